package jalnenix.rugby.common;

import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;

import jalnenix.rugby.R;
import jalnenix.rugby.ScreenHost;
import jalnenix.rugby.activities.HomeActivity;
import jalnenix.rugby.fragments.fixtures.FixturesFragment;
import jalnenix.rugby.host.HostContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostContext.class)
public class ScreenPromoTest {

    @Test
    public void theFixturesPromoShowsAndOpensItsPage() throws Exception {
        HomeActivity activity = ScreenHost.open(FixturesFragment.class, null);
        View promo = activity.findViewById(R.id.promo);
        assertEquals(View.VISIBLE, promo.getVisibility());

        promo.performClick();
        ScreenHost.run(500);
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals("http://content.example/pages/en/tickets.html",
                shadowOf(ScreenHost.find(page.getView(), WebView.class)).getLastLoadedUrl());
    }
}
