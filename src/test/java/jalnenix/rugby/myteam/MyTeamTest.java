package jalnenix.rugby.myteam;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.content.pm.ResolveInfo;
import android.webkit.WebView;
import android.widget.Spinner;

import jalnenix.rugby.R;
import jalnenix.rugby.ScreenHost;
import jalnenix.rugby.activities.HomeActivity;
import jalnenix.rugby.application.App;
import jalnenix.rugby.fragments.common.WebViewFragment;
import jalnenix.rugby.fragments.myteam.MyTeamMainFragment;
import jalnenix.rugby.fragments.myteam.MyTeamPhotosFragment;
import jalnenix.rugby.fragments.myteam.MyTeamTab;
import jalnenix.rugby.host.HostContext;
import jalnenix.rugby.host.HostWindows;
import jalnenix.rugby.host.LocalServers;
import jalnenix.rugby.settings.Settings;
import jalnenix.rugby.settings.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostContext.class)
public class MyTeamTest {

    private final App app = (App) RuntimeEnvironment.getApplication();

    private HomeActivity start(String link) throws Exception {
        LocalServers.start(app);
        UserInfo userInfo = new UserInfo();
        userInfo.setTeam(1);
        Settings.UserInfo.set(app, userInfo);
        HostWindows.show();
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        ScreenHost.run(5000);
        return activity;
    }

    private static MyTeamMainFragment myTeam(HomeActivity activity) {
        return (MyTeamMainFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void aTeamLinkOpensItsSquadAndAPlayerOpensHisPage() throws Exception {
        HomeActivity activity = start("rugby://app/MYTEAMSQUAD/2");
        assertEquals("Wales", myTeam(activity).getSelectedTeam().getName());
        assertEquals(MyTeamTab.SQUAD.getTabNumber(), ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        RecyclerView squad = (RecyclerView) myTeam(activity).getView().findViewById(R.id.recycle);
        assertEquals("Gareth Lloyd\nHead coach\n", ScreenHost.text(squad.findViewHolderForAdapterPosition(0).itemView));
        assertEquals("Rhys Morgan\nScrum-half\n", ScreenHost.text(squad.findViewHolderForAdapterPosition(1).itemView));

        for (Fragment tab : myTeam(activity).getChildFragmentManager().getFragments()) {
            if (tab instanceof MyTeamPhotosFragment) {
                WebView photos = (WebView) tab.getView().findViewById(R.id.webView);
                assertTrue(shadowOf(photos).getLastLoadDataWithBaseURL().data.contains("13102"));
            }
        }

        squad.findViewHolderForAdapterPosition(1).itemView.performClick();
        ScreenHost.run(300);
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertSame(WebViewFragment.class, page.getClass());
        assertTrue(page.getArguments().getString("URL_ARG").contains("/player/9003/"));
    }

    @Test
    public void theTeamPageShowsRanksFollowsAndSwitchesTeams() throws Exception {
        HomeActivity activity = start("rugby://app/MYTEAM/2");
        String all = ScreenHost.text(activity.findViewById(R.id.listView_matches).getRootView());
        assertTrue(all, all.contains("4th\nWorld rank\n3rd\nSocial rank"));
        assertTrue(all, all.contains("Wales\n10-12\nAustralia"));
        assertTrue(all, all.contains("Wales Rugby\n@team2\n2h\nCaptain's run done: ready for Australia."));

        activity.findViewById(R.id.button_twitter).performClick();
        assertEquals("https://www.twitter.com/team2", shadowOf(activity).getNextStartedActivity().getDataString());
        Intent facebook = new Intent(Intent.ACTION_VIEW, Uri.parse("https://facebook.com/team2"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(facebook, new ResolveInfo());
        activity.findViewById(R.id.button_fb).performClick();
        assertEquals(facebook.getData(), shadowOf(activity).getNextStartedActivity().getData());

        // Another team from the spinner, then the favourite's flag
        ((Spinner) activity.getSupportActionBar().getCustomView()).setSelection(0);
        ScreenHost.run(1000);
        assertEquals("Argentina", myTeam(activity).getSelectedTeam().getName());
        activity.findViewById(R.id.action_my_team).performClick();
        ScreenHost.run(1000);
        assertEquals("England", myTeam(activity).getSelectedTeam().getName());
    }
}
