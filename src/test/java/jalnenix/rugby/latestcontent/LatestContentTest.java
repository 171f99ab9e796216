package jalnenix.rugby.latestcontent;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import jalnenix.rugby.R;
import jalnenix.rugby.ScreenHost;
import jalnenix.rugby.activities.HomeActivity;
import jalnenix.rugby.activities.PlayerActivity;
import jalnenix.rugby.fragments.common.WebViewFragment;
import jalnenix.rugby.fragments.latestcontent.ArticleFragment;
import jalnenix.rugby.fragments.latestcontent.LatestContent;
import jalnenix.rugby.fragments.latestcontent.LatestContentFragment;
import jalnenix.rugby.host.HostContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostContext.class)
public class LatestContentTest {

    /** The page of the tab, with its list of the server's items. */
    private static Fragment tab(HomeActivity activity, LatestContent tab) throws Exception {
        Fragment latest = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        for (Fragment page : latest.getChildFragmentManager().getFragments()) {
            if (page.getClass() == tab.getFragmentClass()) {
                return page;
            }
        }
        throw new AssertionError("no page " + tab);
    }

    /** Scrolls down the list, as far as its pages go, to the row whose text holds the title, and taps it. */
    private static void tap(Fragment page, String title) throws Exception {
        RecyclerView list = (RecyclerView) page.getView().findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            RecyclerView.ViewHolder row = null;
            for (int wait = 0; wait < 20 && (row == null || ScreenHost.text(row.itemView).isEmpty()); wait++) {
                ScreenHost.run(50);
                row = list.findViewHolderForAdapterPosition(i);
            }
            if (row != null && ScreenHost.text(row.itemView).contains(title)) {
                row.itemView.performClick();
                ScreenHost.run(500);
                return;
            }
        }
        throw new AssertionError("no row " + title + " in " + ScreenHost.text(list));
    }

    @Test
    public void allTabOpensVideoAudioAndArticleAndLoadsMorePagesOnScroll() throws Exception {
        HomeActivity activity = ScreenHost.open(LatestContentFragment.class, LatestContentFragment.createArguments(LatestContent.ALL));
        Fragment all = tab(activity, LatestContent.ALL);

        tap(all, "Highlights: England v Fiji");
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertTrue(player.hasExtra("VIDEO_ARG"));

        tap(all, "Podcast: the opening weekend");
        player = shadowOf(activity).getNextStartedActivity();
        assertTrue(player.hasExtra("AUDIO_ARG"));

        // The 21st item: on the second page of 20.
        tap(all, "Warm-up round-up 1\n");
        Fragment top = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertSame(ArticleFragment.class, top.getClass());
        assertTrue(ScreenHost.text(top.getView()).contains("Warm-up round-up 1"));
    }

    @Test
    public void newsTabOpensTheArticleAndASponsoredOneLoadsItsUrl() throws Exception {
        HomeActivity activity = ScreenHost.open(LatestContentFragment.class, LatestContentFragment.createArguments(LatestContent.NEWS));
        Fragment news = tab(activity, LatestContent.NEWS);
        tap(news, "England open the tournament");
        Fragment article = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(ScreenHost.text(article.getView()).contains("England open the tournament with a win over Fiji"));

        activity.onBackPressed();
        ScreenHost.run(500);
        tap(tab(activity, LatestContent.NEWS), "Ticket update");
        article = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals(View.GONE, article.getView().findViewById(R.id.header_layout).getVisibility());
        WebView page = ScreenHost.find(article.getView(), WebView.class);
        assertEquals("http://content.example/pages/en/tickets.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void videosSubTabsFilterTheVideos() throws Exception {
        HomeActivity activity = ScreenHost.open(LatestContentFragment.class, LatestContentFragment.createArguments(LatestContent.VIDEOS));
        Fragment videos = tab(activity, LatestContent.VIDEOS);
        View list = videos.getView().findViewById(R.id.recycler_view);
        assertTrue(ScreenHost.text(list).contains("Inside the Wales camp"));

        list.findViewWithTag("HIGHLIGHTS").performClick();
        ScreenHost.run(1000);
        assertTrue(ScreenHost.text(list).contains("Highlights: England v Fiji"));
        assertFalse(ScreenHost.text(list).contains("Inside the Wales camp"));
        tap(videos, "Highlights: England v Fiji");
        assertTrue(shadowOf(activity).getNextStartedActivity().hasExtra("VIDEO_ARG"));
    }

    @Test
    public void photosTabOpensTheGalleryAndShowAll() throws Exception {
        HomeActivity activity = ScreenHost.open(LatestContentFragment.class, LatestContentFragment.createArguments(LatestContent.PHOTOS));
        Fragment photos = tab(activity, LatestContent.PHOTOS);
        tap(photos, "Gallery: England v Fiji");
        DialogFragment gallery = (DialogFragment) photos.getChildFragmentManager().findFragmentByTag("PhotoGalleryFragment");
        ScreenHost.run(1500);
        String shown = ScreenHost.text(gallery.getDialog().getWindow().getDecorView());
        assertTrue(shown, shown.contains("England celebrate a try"));
        gallery.dismiss();
        ScreenHost.run(300);

        photos.getView().findViewById(R.id.button_show_all).performClick();
        ScreenHost.run(300);
        assertSame(WebViewFragment.class, activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getClass());
    }
}
