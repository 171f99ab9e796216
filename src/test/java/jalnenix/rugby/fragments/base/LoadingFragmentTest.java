package jalnenix.rugby.fragments.base;

import android.support.v4.app.Fragment;

import jalnenix.rugby.R;
import jalnenix.rugby.ScreenHost;
import jalnenix.rugby.activities.HomeActivity;
import jalnenix.rugby.fragments.latestcontent.ArticleFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoadingFragmentTest {

    private static String shown(HomeActivity activity) {
        Fragment screen = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        return ScreenHost.text(screen.getView());
    }

    @Test
    public void aScreenShowsWhatItsRequestsLoadedOrTheErrorWhenOneFailed() throws Exception {
        HomeActivity loaded = ScreenHost.open(ArticleFragment.class, ArticleFragment.createArgs(101));
        assertTrue(ScreenHost.waitFor(() -> shown(loaded).contains("England open the tournament with a win over Fiji")));
        assertFalse(shown(loaded).contains(loaded.getString(R.string.oops_error_occurred)));

        HomeActivity failed = ScreenHost.open(ArticleFragment.class, ArticleFragment.createArgs(999));
        assertTrue(ScreenHost.waitFor(() -> shown(failed).contains(failed.getString(R.string.oops_error_occurred))));
    }
}
