/*
 * Pages through trophy-tour event lists, one page per entry in filterTypeList, all reading the
 * same event ListProvider. Each bound page gets a vertical RecyclerView with a new
 * TrophyTourEventListAdapter that applies that page's filter and passes on the photos click
 * listener. The locale and last known location are read from settings once, in the constructor,
 * and handed to every page.
 */
package jalnenix.rugby.adapters;

import android.content.Context;
import android.location.Location;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Locale;

import jalnenix.rugby.R;
import jalnenix.rugby.adapters.base.BasePagerAdapter;
import jalnenix.rugby.api.model.events.Event;
import jalnenix.rugby.fragments.trophytour.TrophyTourEventsFilterType;
import jalnenix.rugby.settings.Settings;

import org.zuzuk.providers.ListProvider;

public class TrophyTourPagerAdapter extends BasePagerAdapter {

    private Context context;
    private OnCheckOutAllPhotosClickListener onCheckOutAllPhotosClickListener;

    /**
     * Callback for the photos button in each list's Stackla footer row.
     */
    public interface OnCheckOutAllPhotosClickListener {
        void onClick();
    }

    private final List<TrophyTourEventsFilterType> filterTypeList;
    private final ListProvider<Event> eventListProvider;

    private Locale currentLocale;
    private Location currentLocation;

    public TrophyTourPagerAdapter(final List<TrophyTourEventsFilterType> filterTypeList,
                                  final ListProvider<Event> eventListProvider, final Context context) {

        this.context = context.getApplicationContext();
        this.filterTypeList = filterTypeList;
        this.eventListProvider = eventListProvider;
        currentLocale = Settings.Language.get(context).getLocale();

        // Location stays null when no last location is stored, and that null is passed on to each
        // event card.
        if (Settings.LastLocationShot.get(context) != null) {

            currentLocation = Settings.LastLocationShot.get(context).getLocation();
        }
    }

    @Override
    protected View newView(ViewGroup container, int position) {

        return LayoutInflater.from(container.getContext()).inflate(R.layout.item_trophy_tour, container, false);
    }

    /**
     * Only pages bound after this call get the new listener, because bindView hands the current
     * value to each new list adapter.
     */
    public void setOnCheckOutAllPhotosClickListener(final OnCheckOutAllPhotosClickListener onCheckOutAllPhotosClickListener) {

        this.onCheckOutAllPhotosClickListener = onCheckOutAllPhotosClickListener;
    }

    @Override
    protected void bindView(View view, final int position) {

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));

        // Each bind creates a fresh adapter, which registers one more listener on the shared
        // provider through setRawProvider.
        TrophyTourEventListAdapter adapter = new TrophyTourEventListAdapter(currentLocale, currentLocation, view.getContext());
        adapter.setRawProvider(eventListProvider, filterTypeList.get(position));
        adapter.setOnCheckOutAllPhotosClickListener(onCheckOutAllPhotosClickListener);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public int getCount() {

        return filterTypeList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {

        return filterTypeList.get(position).getTitle(context);
    }
}
