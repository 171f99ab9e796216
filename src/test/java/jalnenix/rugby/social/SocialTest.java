package jalnenix.rugby.social;

import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.Spinner;

import jalnenix.rugby.R;
import jalnenix.rugby.ScreenHost;
import jalnenix.rugby.activities.HomeActivity;
import jalnenix.rugby.fragments.social.SocialFragment;
import jalnenix.rugby.host.HostContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostContext.class)
public class SocialTest {

    @Test
    public void socialShowsATeamsWidgetTheTweetsRankingAndTweets() throws Exception {
        HomeActivity activity = ScreenHost.open(SocialFragment.class, null);
        Spinner teams = (Spinner) activity.getSupportActionBar().getCustomView();
        assertEquals(7, teams.getCount());
        assertEquals("#RWC2015\n", ScreenHost.text(teams));
        WebView widget = (WebView) activity.findViewById(R.id.widget_webview);
        assertTrue(shadowOf(widget).getLastLoadDataWithBaseURL().data.contains("13202"));
        teams.setSelection(3);
        ScreenHost.run(300);
        assertEquals("MY TEAM\nENGLAND\n", ScreenHost.text(teams));
        assertTrue(shadowOf(widget).getLastLoadDataWithBaseURL().data.contains("13001"));

        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        ScreenHost.run(500);
        assertTrue(ScreenHost.text(activity.findViewById(R.id.pager)).contains("Tweets per team\nNew Zealand\n2,210\nEngland\n1,520\n"));
        activity.findViewById(R.id.action_tweet).performClick();
        assertEquals("https://www.twitter.com/intent/tweet?text=", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
