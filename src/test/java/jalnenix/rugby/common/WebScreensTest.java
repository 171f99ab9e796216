package jalnenix.rugby.common;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import jalnenix.rugby.R;
import jalnenix.rugby.ScreenHost;
import jalnenix.rugby.activities.HomeActivity;
import jalnenix.rugby.fragments.common.DreamXVFragment;
import jalnenix.rugby.fragments.common.WebViewFragment;
import jalnenix.rugby.fragments.funandgames.FunAndGamesFragment;
import jalnenix.rugby.host.HostContext;
import jalnenix.rugby.settings.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostContext.class)
public class WebScreensTest {

    private static Fragment screen(HomeActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static String loadedUrl(HomeActivity activity) {
        return shadowOf(ScreenHost.find(screen(activity).getView(), WebView.class)).getLastLoadedUrl();
    }

    @Test
    public void aWebPageWithoutSchemeGetsHttp() throws Exception {
        HomeActivity activity = ScreenHost.open(WebViewFragment.class, WebViewFragment.createArgs("Help", "content.example/pages/en/about.html"));
        assertEquals("http://content.example/pages/en/about.html", loadedUrl(activity));
    }

    @Test
    public void funAndGamesPromosOpenTheirWebPageOrTheirLink() throws Exception {
        HomeActivity activity = ScreenHost.open(FunAndGamesFragment.class, null);
        RecyclerView promos = (RecyclerView) screen(activity).getView().findViewById(R.id.list_container);
        assertEquals(2, promos.getAdapter().getItemCount());

        promos.findViewHolderForAdapterPosition(1).itemView.performClick();
        ScreenHost.run(500);
        assertEquals("http://content.example/pages/en/predictor.html", loadedUrl(activity));

        activity.onBackPressed();
        ScreenHost.run(500);
        promos = (RecyclerView) screen(activity).getView().findViewById(R.id.list_container);
        promos.findViewHolderForAdapterPosition(0).itemView.performClick();
        ScreenHost.run(500);
        assertSame(DreamXVFragment.class, screen(activity).getClass());
        assertEquals("http://content.example/pages/en/dreamxv.html", loadedUrl(activity));
    }

    @Test
    public void aLinkPromoDoesNothingBeforeTheSurveyIsDone() throws Exception {
        HomeActivity activity = ScreenHost.open(FunAndGamesFragment.class, null);
        Settings.UserInfo.set(activity, null);
        RecyclerView promos = (RecyclerView) screen(activity).getView().findViewById(R.id.list_container);

        promos.findViewHolderForAdapterPosition(0).itemView.performClick();
        ScreenHost.run(500);
        assertSame(FunAndGamesFragment.class, screen(activity).getClass());
    }
}
