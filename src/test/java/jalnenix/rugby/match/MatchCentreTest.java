package jalnenix.rugby.match;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import jalnenix.rugby.R;
import jalnenix.rugby.ScreenHost;
import jalnenix.rugby.activities.HomeActivity;
import jalnenix.rugby.adapters.MatchDetailsTabAdapter;
import jalnenix.rugby.fragments.match.MatchDetailsBlogFragment;
import jalnenix.rugby.fragments.match.MatchDetailsFragment;
import jalnenix.rugby.fragments.match.MatchDetailsLatestFragment;
import jalnenix.rugby.fragments.match.MatchDetailsPhotosFragment;
import jalnenix.rugby.fragments.match.MatchDetailsStatsPostFragment;
import jalnenix.rugby.fragments.match.MatchDetailsStatsPreFragment;
import jalnenix.rugby.fragments.match.MatchDetailsTeamFragment;
import jalnenix.rugby.fragments.match.PhotoGalleryFragment;
import jalnenix.rugby.host.HostContext;
import jalnenix.rugby.host.HostWindows;
import jalnenix.rugby.services.event.LiveMatchStatsUpdateBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostContext.class)
public class MatchCentreTest {

    private HomeActivity activity;

    private MatchDetailsFragment open(int matchId) throws Exception {
        activity = ScreenHost.open(MatchDetailsFragment.class, MatchDetailsFragment.createArguments(matchId, null, false));
        return (MatchDetailsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Follows a link rugby://app/LINK as the system would deliver it; returns the tab shown. */
    private Fragment link(String link) throws Exception {
        HostWindows.show();
        activity = Robolectric.buildActivity(HomeActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("rugby://app/" + link))).setup().get();
        ScreenHost.run(2500);
        return tab();
    }

    private Fragment tab() {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager_content_fragment);
        return ((MatchDetailsTabAdapter) pager.getAdapter()).getItemAt(pager.getCurrentItem());
    }

    private static void assertShows(Fragment tab, String text) {
        assertTrue(ScreenHost.text(tab.getView()), ScreenHost.text(tab.getView()).contains(text));
    }

    @Test
    public void aMatchOpensOnItsBlogWhileTheBlogIsOnElseOnTheLatestWithItsHeaderOverTheToolbar() throws Exception {
        open(5003);
        assertSame(MatchDetailsBlogFragment.class, tab().getClass());
        View header = activity.findViewById(R.id.match_header_expanded_view);
        assertTrue(ScreenHost.text(header), ScreenHost.text(header).contains("WAL\n10-12\nLIVE - 2nd half\nAUS"));
        assertTrue(activity.findViewById(R.id.fragment_container).findViewById(R.id.match_header_expanded_view) == null);

        open(5001);
        assertSame(MatchDetailsLatestFragment.class, tab().getClass());
        assertShows(tab(), "England open the tournament with a win over Fiji");
    }

    @Test
    public void eachLinkOpensItsTabOnTheServersData() throws Exception {
        open(5001);
        assertShows(link("MATCHBLOG/5004"), "The live blog starts closer to kick-off");
        assertShows(link("MATCHLATEST/5001"), "Highlights: England v Fiji");
        assertShows(link("MATCHSOCIAL/5001"), "#ENGvFJI");
        Fragment stats = link("MATCHSTATS/5004");
        assertSame(MatchDetailsStatsPreFragment.class, stats.getClass());
        assertShows(stats, "World rankings\n3rd\nEngland\n4th\nWales");
        stats = link("MATCHSTATS/5001");
        assertSame(MatchDetailsStatsPostFragment.class, stats.getClass());
        assertShows(stats, "58%\nPossession\n42%");
        Fragment teams = link("MATCHTEAMS/5001");
        assertSame(MatchDetailsTeamFragment.class, teams.getClass());
        assertShows(teams, "S. Hale\nProp");
        assertShows(teams, "J. Naivalu");
        RecyclerView squads = (RecyclerView) teams.getView().findViewById(R.id.list_root);
        squads.scrollToPosition(4);
        ScreenHost.run(300);
        assertTrue(ScreenHost.text(squads).contains("Nigel Marsh\nReferee"));
        squads.scrollToPosition(0);
        ScreenHost.run(300);
        squads.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.partial_squad_list_item_home_photo).performClick();
        ScreenHost.run(300);
        assertEquals("http://www.rugby.example/england/player/9002/webview",
                activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getArguments().getString("URL_ARG"));

        // A photo opens the gallery at that photo.
        Fragment photos = link("MATCHPHOTOS/5001");
        assertSame(MatchDetailsPhotosFragment.class, photos.getClass());
        RecyclerView list = (RecyclerView) photos.getView().findViewById(R.id.recyclerView);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ScreenHost.run(1500);
        assertNotNull(photos.getChildFragmentManager().findFragmentByTag(PhotoGalleryFragment.class.getSimpleName()));
    }

    @Test
    public void liveStatsFollowTheMatchOnlyWhileItIsLive() throws Exception {
        open(5001);
        link("MATCHSTATS/5001");
        assertEquals(0, statsBinders());
        link("MATCHSTATS/5003");
        assertEquals(1, statsBinders());
    }

    @Test
    public void listenLiveStartsThenStopsTheMatchAudio() throws Exception {
        ScreenHost.testAudioStream();
        open(5003);
        final List<String> broadcasts = new ArrayList<>();
        IntentFilter filter = new IntentFilter("PLAYER_ACTION_STARTED");
        filter.addAction("PLAYER_ACTION_STOPPED");
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, filter);

        shadowOf(activity).clickMenuItem(R.id.action_listen_live);
        ScreenHost.run(500);
        shadowOf(activity).clickMenuItem(R.id.action_listen_live);
        ScreenHost.run(500);
        assertEquals("[PLAYER_ACTION_STARTED, PLAYER_ACTION_STOPPED]", broadcasts.toString());
    }

    private static int statsBinders() {
        int count = 0;
        for (Object connection : shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections()) {
            count += connection instanceof LiveMatchStatsUpdateBinder ? 1 : 0;
        }
        return count;
    }
}
