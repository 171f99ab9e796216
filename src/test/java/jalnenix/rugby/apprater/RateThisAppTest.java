package jalnenix.rugby.apprater;

import android.app.Dialog;
import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import jalnenix.rugby.ScreenHost;
import jalnenix.rugby.activities.HomeActivity;
import jalnenix.rugby.api.requests.RugbyConfigRequest;
import jalnenix.rugby.application.App;
import jalnenix.rugby.host.HostContext;
import jalnenix.rugby.host.HostWindows;
import jalnenix.rugby.host.LocalServers;
import jalnenix.rugby.settings.Settings;
import jalnenix.rugby.settings.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostContext.class)
public class RateThisAppTest {

    private final App app = (App) RuntimeEnvironment.getApplication();
    private HomeActivity activity;

    @Before
    public void configured() throws Exception {
        LocalServers.start(app);
        Settings.Configuration.set(app, new RugbyConfigRequest().execute());
        UserInfo userInfo = new UserInfo();
        userInfo.setTeam(1);
        Settings.UserInfo.set(app, userInfo);
    }

    /** Starts the app once; returns the rater's dialog if this start shows it. */
    private MaterialDialog use() throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        HostWindows.show();
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ScreenHost.run(200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != before && dialog instanceof MaterialDialog && dialog.isShowing() ? (MaterialDialog) dialog : null;
    }

    @Test
    public void theRaterAsksOnTheFifthUseAgainAfterLaterAndNeverAfterRating() throws Exception {
        for (int i = 1; i < 5; i++) {
            assertNull("use " + i, use());
        }
        use().getActionButton(DialogAction.NEUTRAL).performClick();
        for (int i = 1; i < 5; i++) {
            assertNull("use " + i + " after later", use());
        }
        use().getActionButton(DialogAction.POSITIVE).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=jalnenix.rugby", store.getDataString());
        assertNull(use());
    }

    @Test
    public void theRaterAsksOnceTheConfiguredDaysHavePassedUntilTheUserSaysNo() throws Exception {
        long fourDaysAgo = System.currentTimeMillis() - 4 * 24 * 3600 * 1000L;
        app.getSharedPreferences("RateThisApp", 0).edit().putLong("rta_install_date", fourDaysAgo).commit();
        MaterialDialog dialog = use();
        assertNotNull(dialog);
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        app.getSharedPreferences("RateThisApp", 0).edit().putInt("rta_launch_times", 10).commit();
        assertNull(use());
    }
}
