package jalnenix.rugby.trophytour;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import jalnenix.rugby.R;
import jalnenix.rugby.ScreenHost;
import jalnenix.rugby.activities.HomeActivity;
import jalnenix.rugby.adapters.TrophyTourEventListAdapter;
import jalnenix.rugby.fragments.common.WebViewFragment;
import jalnenix.rugby.fragments.enums.DeepLink;
import jalnenix.rugby.fragments.latestcontent.LatestContentFragment;
import jalnenix.rugby.fragments.trophytour.TrophyTourEventListMainFragment;
import jalnenix.rugby.settings.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TrophyTourTest {

    /** The event ids a tab lists (null: the "no events" row), without the photos footer. */
    static List<Integer> tab(HomeActivity activity, int position) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.main_trophy_tour_view_pager);
        if (pager == null || pager.getChildCount() <= position) {
            return null;
        }
        RecyclerView list = (RecyclerView) pager.getChildAt(position).findViewById(R.id.recycler);
        TrophyTourEventListAdapter adapter = (TrophyTourEventListAdapter) list.getAdapter();
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount() - 1; i++) {
            ids.add(adapter.getItem(i) == null ? null : adapter.getItem(i).getId());
        }
        return ids;
    }

    /** Searches as the keyboard's search key does; the ALL tab then lists the events found. */
    static void assertSearchFinds(HomeActivity activity, String query, List<Integer> expected) throws InterruptedException {
        EditText field = (EditText) activity.findViewById(R.id.search_edit_text).findViewById(R.id.edit_text);
        field.setText(query);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ScreenHost.waitFor(() -> expected.equals(tab(activity, 2)));
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.main_trophy_tour_view_pager)).getCurrentItem());
        assertEquals(expected, tab(activity, 2));
    }

    @Test
    public void tabsListUpcomingEventsNearestByTheAgentsLocationAndSearchFindsByTitleOrCity() throws Exception {
        ScreenHost.startAgent();
        HomeActivity activity = ScreenHost.open(LatestContentFragment.class, null);
        ScreenHost.waitFor(() -> Settings.LastLocationShot.get(activity) != null);
        activity.setFragment(TrophyTourEventListMainFragment.class);
        ScreenHost.waitFor(() -> tab(activity, 2) != null && tab(activity, 2).size() == 3);

        // Now: the first two upcoming; near me: public events within 50 km of the agent's shot
        // (Wembley first, then London; not Brighton); all: every upcoming event of the tour's group.
        assertEquals(List.of(803, 804), tab(activity, 0));
        assertEquals(List.of(805, 803), tab(activity, 1));
        assertEquals(List.of(803, 804, 805), tab(activity, 2));

        assertSearchFinds(activity, "coin toss", List.of(805));
        assertSearchFinds(activity, " brighton ", List.of(804));
        assertSearchFinds(activity, "", List.of(803, 804, 805));
    }

    @Test
    public void aLinkOpensTheEventPageWithItsMapDetailsDescriptionAndDirections() throws Exception {
        ScreenHost.startAgent();
        HomeActivity activity = ScreenHost.open(LatestContentFragment.class, null);
        assertTrue(ScreenHost.waitFor(() -> Settings.LastLocationShot.get(activity) != null));
        DeepLink.prepareAndLaunch(activity, "rugby://app/TROPHYTOUR/805", true);
        View page = activity.findViewById(R.id.fragment_container);
        ScreenHost.waitFor(() -> ScreenHost.text(page).contains("Directions"));
        String text = ScreenHost.text(page);
        assertTrue(text, text.contains("Trophy tour: coin toss ceremony"));
        assertTrue(text, text.contains("The trophy visits"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.trophy_tour_event_direction_view).getVisibility());
        LatLng target = ((MapView) page.findViewById(R.id.trophy_tour_event_map)).getMap().getCameraPosition().target;
        assertEquals(51.556, target.latitude, 1e-6);
    }

    @Test
    public void eventsComePageByPageAndThePhotosFooterOpensTheGallery() throws Exception {
        // A tour of 150 upcoming events: two pages of 100.
        File data = Files.createTempDirectory("tour").toFile();
        Path from = Paths.get("stubs/server/data");
        for (Path file : (Iterable<Path>) Files.walk(from)::iterator) {
            Files.copy(file, data.toPath().resolve(from.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
        }
        JsonObject events = JsonParser.parseString(new String(Files.readAllBytes(new File(data, "events.json").toPath()), "UTF-8")).getAsJsonObject();
        JsonObject template = events.getAsJsonArray("events").get(2).getAsJsonObject();
        JsonArray tour = new JsonArray();
        for (int id = 1; id <= 150; id++) {
            JsonObject event = template.deepCopy();
            event.addProperty("id", id);
            tour.add(event);
        }
        events.add("events", tour);
        Files.write(new File(data, "events.json").toPath(), events.toString().getBytes("UTF-8"));
        System.setProperty("server.data", data.getPath());
        HomeActivity activity;
        try {
            activity = ScreenHost.open(TrophyTourEventListMainFragment.class, null);
            HomeActivity shown = activity;
            ScreenHost.waitFor(() -> tab(shown, 2) != null && tab(shown, 2).size() == 150);
        } finally {
            System.clearProperty("server.data");
        }
        assertEquals(150, tab(activity, 2).size());

        RecyclerView list = (RecyclerView) ((ViewPager) activity.findViewById(R.id.main_trophy_tour_view_pager)).getChildAt(0).findViewById(R.id.recycler);
        list.scrollToPosition(2);
        ScreenHost.waitFor(() -> list.findViewHolderForAdapterPosition(2) != null);
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.button_stackla).performClick();
        ScreenHost.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof WebViewFragment);
        assertSame(WebViewFragment.class, activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getClass());
    }
}
