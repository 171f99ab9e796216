package jalnenix.rugby.latestcontent;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.ShareActionProvider;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import jalnenix.rugby.R;
import jalnenix.rugby.ScreenHost;
import jalnenix.rugby.activities.HomeActivity;
import jalnenix.rugby.fragments.latestcontent.ArticleFragment;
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

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostContext.class)
public class ArticleAndGalleryLinkTest {

    @Before
    public void surveyDone() throws Exception {
        LocalServers.start(RuntimeEnvironment.getApplication());
        UserInfo userInfo = new UserInfo();
        userInfo.setTeam(1);
        Settings.UserInfo.set(RuntimeEnvironment.getApplication(), userInfo);
    }

    private static HomeActivity open(String link) throws Exception {
        HostWindows.show();
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("rugby://app/" + link))).setup().get();
        ScreenHost.run(4000);
        return activity;
    }

    @Test
    public void anArticleLinkShowsTheArticleInItsTemplate() throws Exception {
        HomeActivity activity = open("NEWS/101");
        Fragment article = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertSame(ArticleFragment.class, article.getClass());
        assertTrue(ScreenHost.text(article.getView()).contains("England open the tournament with a win over Fiji"));
        String page = shadowOf(ScreenHost.find(article.getView(), WebView.class)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("href=\"http://content.example/pages/article.css\""));
        assertTrue(page, page.contains("\"pageTitle\":\"England open the tournament with a win over Fiji\""));
        assertTrue(page, page.contains("<article><p>England scored four tries"));
        MenuItem share = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_share);
        assertTrue(MenuItemCompat.getActionProvider(share) instanceof ShareActionProvider);
    }

    @Test
    public void aGalleryLinkShowsThePlaylistsPhotos() throws Exception {
        HomeActivity activity = open("PHOTOGALLERY/401");
        DialogFragment gallery = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PhotoGalleryFragment");
        View window = gallery.getDialog().getWindow().getDecorView();
        ScreenHost.waitFor(() -> ScreenHost.text(window).contains("England celebrate a try"));
        String shown = ScreenHost.text(window);
        assertTrue(shown, shown.contains("England celebrate a try"));
    }
}
