package jalnenix.rugby.settings;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.garsazo.zda.client.api.ZDAClassFactory;

import jalnenix.rugby.R;
import jalnenix.rugby.ScreenHost;
import jalnenix.rugby.activities.HomeActivity;
import jalnenix.rugby.application.App;
import jalnenix.rugby.fragments.common.WebViewFragment;
import jalnenix.rugby.fragments.settings.SettingsFragment;
import jalnenix.rugby.fragments.settings.SettingsLanguageFragment;
import jalnenix.rugby.helpers.Helpers;
import jalnenix.rugby.host.HostContext;
import jalnenix.rugby.host.LocalServers;

import java.security.Permission;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostContext.class)
public class SettingsScreenTest {

    private final App app = (App) RuntimeEnvironment.getApplication();

    private static Fragment screen(HomeActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static void tapRow(HomeActivity activity, int row) throws Exception {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.settings_recycler);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        ScreenHost.run(500);
    }

    private static View row(HomeActivity activity, int row) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.settings_recycler);
        return list.findViewHolderForAdapterPosition(row).itemView;
    }

    @Test
    public void settingsChangeTheTeamTheLanguageAndTheLocationToggleAndShowThePages() throws Exception {
        // The agent's service runs (as after an earlier start) before the app signs in to it.
        LocalServers.start(app);
        ZDAClassFactory.getEventService(app).setDeveloperMode(true);
        shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.SECONDS);
        HomeActivity activity = ScreenHost.open(SettingsFragment.class, null);
        assertEquals("My team\nLanguage\nLocation notifications\nTerms of use\nAbout\n",
                ScreenHost.text(activity.findViewById(R.id.settings_recycler)));

        tapRow(activity, 2);
        assertFalse(Settings.ZdaLocation.get(app).isLocalEnabled());
        tapRow(activity, 2);
        assertTrue(Settings.ZdaLocation.get(app).isLocalEnabled());
        ScreenHost.run(1000);
        // The agent took the change: the remote flag follows.
        assertTrue(Settings.ZdaLocation.get(app).isRemoteEnabled());

        tapRow(activity, 0);
        GridView teams = (GridView) activity.findViewById(R.id.team_select);
        assertEquals("Wales", ScreenHost.text(teams.getChildAt(5)).trim());
        teams.getChildAt(5).performClick();
        activity.findViewById(R.id.done).performClick();
        ScreenHost.run(500);
        assertSame(SettingsFragment.class, screen(activity).getClass());
        assertEquals(Integer.valueOf(2), Settings.UserInfo.get(app).getTeamId());
        ImageView flag = (ImageView) row(activity, 0).findViewById(R.id.settings_menu_item_team_image);
        assertEquals(Helpers.getTeamFlag(app, 2), shadowOf(flag.getDrawable()).getCreatedFromResId());

        // Language, applied at the next start
        tapRow(activity, 1);
        assertSame(SettingsLanguageFragment.class, screen(activity).getClass());
        tapRow(activity, 2);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        ScreenHost.run(300);
        assertSame(Language.FRENCH, Settings.Language.get(app));
        assertEquals(View.VISIBLE, row(activity, 2).findViewById(R.id.item_setting_language_highlight).getVisibility());
        assertEquals(View.INVISIBLE, row(activity, 0).findViewById(R.id.item_setting_language_highlight).getVisibility());

        activity.onBackPressed();
        ScreenHost.run(300);
        tapRow(activity, 3);
        assertSame(WebViewFragment.class, screen(activity).getClass());
        assertEquals("http://content.example/pages/en/terms.html", screen(activity).getArguments().getString("URL_ARG"));
    }

    @Test
    public void applyingALanguageNowRestartsTheApp() throws Exception {
        HomeActivity activity = ScreenHost.open(SettingsLanguageFragment.class, null);
        tapRow(activity, 1);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        SecurityManager host = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            dialog.getActionButton(DialogAction.POSITIVE).performClick();
            fail("The app goes on");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(host);
        }
        assertSame(Language.SPANISH, Settings.Language.get(app));
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertTrue(restart.hasCategory(Intent.CATEGORY_LAUNCHER));
    }
}
