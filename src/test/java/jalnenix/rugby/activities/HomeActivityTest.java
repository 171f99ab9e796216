package jalnenix.rugby.activities;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.garsazo.zda.agent.ZdaAgent;

import jalnenix.rugby.R;
import jalnenix.rugby.ScreenHost;
import jalnenix.rugby.adapters.SidebarItemsAdapter;
import jalnenix.rugby.application.App;
import jalnenix.rugby.fragments.fixtures.FixturesFragment;
import jalnenix.rugby.fragments.latestcontent.LatestContentFragment;
import jalnenix.rugby.fragments.settings.SurveyFragment;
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
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostContext.class)
public class HomeActivityTest {

    private final App app = (App) RuntimeEnvironment.getApplication();

    @Before
    public void startServers() throws Exception {
        LocalServers.start(app);
    }

    private HomeActivity start(Intent intent) throws Exception {
        HostWindows.show();
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        long end = System.currentTimeMillis() + 15000;
        while (screen(activity) == null && System.currentTimeMillis() < end) {
            ScreenHost.run(50);
        }
        ScreenHost.run(500);
        return activity;
    }

    /** What a finished survey stores: the team page can't be skipped. */
    private void surveyDone() {
        UserInfo userInfo = new UserInfo();
        userInfo.setTeam(1);
        Settings.UserInfo.set(app, userInfo);
    }

    private static Fragment screen(HomeActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void theLauncherGetsTheConfigurationThenShowsTheSurveyOrTheLatestContent() throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ZdaAgent.getInstance().stop(); // a new install: the agent has not run yet

        assertSame(SurveyFragment.class, screen(start(launcher)).getClass());
        assertTrue("the agent signs in on the first start", ScreenHost.waitFor(() -> Settings.ZdaToken.get(app) != null));

        surveyDone();
        assertSame(LatestContentFragment.class, screen(start(launcher)).getClass());
    }

    @Test
    public void eachDrawerRowOpensItsScreen() throws Exception {
        surveyDone();
        HomeActivity activity = start(new Intent(app, HomeActivity.class));
        ListView drawer = (ListView) activity.findViewById(R.id.drawer_list);
        SidebarItemsAdapter rows = (SidebarItemsAdapter) drawer.getAdapter();

        for (int i = 0; i < rows.getCount(); i++) {
            drawer.performItemClick(null, i, i);
            ScreenHost.run(300);
            assertSame(rows.get(i).title, rows.get(i).fragmentClass, screen(activity).getClass());
        }
    }

    @Test
    public void aLinkOpensItsScreenAndABadLinkShowsTheError() throws Exception {
        surveyDone();
        String scheme = app.getString(R.string.rugby_schema);

        HomeActivity activity = start(new Intent(Intent.ACTION_VIEW, Uri.parse(scheme + "://app/FIXTURES")));
        assertSame(FixturesFragment.class, screen(activity).getClass());

        activity = start(new Intent(Intent.ACTION_VIEW, Uri.parse(scheme + "://app/NO_SUCH_SCREEN")));
        assertEquals(app.getString(R.string.oops_error_occurred), ShadowToast.getTextOfLatestToast());
    }
}
