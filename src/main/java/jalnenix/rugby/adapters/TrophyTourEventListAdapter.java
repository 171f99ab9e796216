/*
 * Shows one filtered list of trophy-tour events in a RecyclerView, followed by a single footer row
 * holding a Stackla photo widget. Events come from a shared raw ListProvider passed to
 * setRawProvider. A listener on that provider re-runs the filter and writes the result into
 * filteredProvider, the adapter's own provider. When the filter yields nothing, a placeholder row
 * stands in for the events, so the list always has two rows or more. Event rows are bound with the
 * locale and location given at construction, and a details click opens a single-event fragment.
 */
package jalnenix.rugby.adapters;

import android.content.Context;
import android.location.Location;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.Locale;

import jalnenix.rugby.R;
import jalnenix.rugby.activities.HomeActivity;
import jalnenix.rugby.analytics.AnalyticsEvent;
import jalnenix.rugby.api.model.events.Event;
import jalnenix.rugby.fragments.trophytour.TrophyTourEventsFilterType;
import jalnenix.rugby.fragments.trophytour.TrophyTourSingleEventFragment;
import jalnenix.rugby.helpers.StacklaHelper;
import jalnenix.rugby.views.trophytour.EventDirectionView;
import jalnenix.rugby.views.trophytour.TrophyTourEventCard;

import org.zuzuk.providers.ListProvider;
import org.zuzuk.providers.base.DataSetChangedListener;
import org.zuzuk.providers.base.ItemsProvider;
import org.zuzuk.ui.adapters.RecyclerProviderAdapter;

public class TrophyTourEventListAdapter extends RecyclerProviderAdapter<Event, ItemsProvider<Event>, RecyclerView.ViewHolder> {

    private final Context context;

    private Locale currentLocale;
    private Location currentLocation;
    private ListProvider<Event> rawProvider;
    private TrophyTourEventsFilterType filter;
    /**
     * Holds the events this adapter shows; view types, items and counts are read from it.
     */
    private ListProvider<Event> filteredProvider;
    private DataSetChangedListener rawProviderDataSetChangedListener;
    private TrophyTourPagerAdapter.OnCheckOutAllPhotosClickListener onCheckOutAllPhotosClickListener;

    public TrophyTourEventListAdapter(final Locale currentLocale, final Location currentLocation, final Context context) {

        this.currentLocale = currentLocale;
        this.currentLocation = currentLocation;
        filteredProvider = new ListProvider<>();
        setProvider(filteredProvider);

        // Runs on each change of the raw provider and skips changes that leave it with no items.
        // filter is assigned before this listener is registered in setRawProvider, so it is set
        // whenever this runs.
        rawProviderDataSetChangedListener = new DataSetChangedListener() {
            @Override
            public void onDataSetChanged() {
                if (rawProvider.getItems() != null) {
                    filteredProvider.setItems(filter.getFilteredEvents(rawProvider.getItems(), context));
                }
            }
        };
        this.context = context.getApplicationContext();
    }

    public void setOnCheckOutAllPhotosClickListener(TrophyTourPagerAdapter.OnCheckOutAllPhotosClickListener onCheckOutAllPhotosClickListener) {
        this.onCheckOutAllPhotosClickListener = onCheckOutAllPhotosClickListener;
    }

    // view type 0 is an event (or the "no events" placeholder), view type 1 is the Stackla footer
    @Override
    public int getItemViewType(int position) {

        // With no filtered events the count is 2: position 0 gives 0 for the placeholder and
        // position 1 gives 1 for the footer. With three events, positions 0 to 2 give 0 and
        // position 3 gives 1. The position != 0 guard stops position 0 from matching a count of 0
        // and being taken as the footer.
        return position == 1 && filteredProvider.getTotalCount() == 0 ||
                (position != 0 && position == filteredProvider.getTotalCount()) ?
                1 :
                0;
    }

    @Override
    public Event getItem(int position) {

        // Returns null for the footer and for the placeholder, so callers must handle a null
        // Event.
        return filteredProvider.getTotalCount() != 0 && position < filteredProvider.getTotalCount() ? super.getItem(position) : null;
    }

    @Override
    public int getItemCount() {

        // Two rows when empty (placeholder and footer); otherwise the events plus one footer.
        return filteredProvider.getTotalCount() == 0 ?
                2 :
                super.getItemCount() + 1;//add Stackla item
    }

    public void setRawProvider(ListProvider<Event> provider, TrophyTourEventsFilterType filter) {

        this.filter = filter;
        this.rawProvider = provider;

        // Fills the filtered list here only when it is still empty and the provider already has
        // items. Later changes arrive through the listener registered next.
        if (filteredProvider.getItems() == null && provider.getItems() != null) {

            filteredProvider.setItems(filter.getFilteredEvents(provider.getItems(), context));
        }

        provider.addOnDataSetChangedListener(rawProviderDataSetChangedListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;
        // The footer uses an anonymous subclass because RecyclerView.ViewHolder is abstract.
        if (viewType == 1) {

            View stacklaView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_trophy_tour_stackla, parent, false);
            holder = new RecyclerView.ViewHolder(stacklaView) {
            };
        } else {

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            holder = new TrophyTourHolder(inflater.inflate(R.layout.item_trophy_tour_event, parent, false));
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        super.onBindViewHolder(holder, position);

        // Each bind of the footer reloads the widget and replaces the button's click listener.
        // Clicks are ignored while no photos listener is set.
        if (getItemViewType(position) == 1) {

            final View rootView = holder.itemView;
            WebView stacklaWebView = (WebView) rootView.findViewById(R.id.widget);
            StacklaHelper.loadStacklaWidget(stacklaWebView, StacklaHelper.StacklaWidget.TROPHY_TOUR_PHOTOS);

            rootView.findViewById(R.id.button_stackla).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (onCheckOutAllPhotosClickListener != null) {
                        onCheckOutAllPhotosClickListener.onClick();
                    }
                }
            });
        } else {

            final TrophyTourHolder tourHolder = (TrophyTourHolder) holder;
            final Event event = getItem(position);

            // A non-empty result binds the card and hides the no-events group. An empty result
            // means this row is the placeholder, where event is null, so only visibility changes.
            if (filteredProvider.getTotalCount() != 0) {
                tourHolder.eventCard.setLocale(currentLocale);
                tourHolder.eventCard.setCurrentLocation(currentLocation);
                tourHolder.eventCard.setEvent(event);
                tourHolder.eventCard.setOnDetailsClickListener(new TrophyTourEventCard.OnDetailsClickListener() {
                    @Override
                    public void onClick(Event event) {
                        // The next call casts the row's context to HomeActivity, so the list must
                        // be shown inside that activity.
                        AnalyticsEvent.TrophyTourEventClick.check(String.valueOf(event.getId()));
                        ((HomeActivity) tourHolder.itemView.getContext()).pushFragment(TrophyTourSingleEventFragment.class,
                                TrophyTourSingleEventFragment.createArguments(event.getId()));
                    }
                });
                tourHolder.eventCard.setVisibility(View.VISIBLE);
                tourHolder.eventCard.setOnGetDirectionClickListener(new EventDirectionView.OnGetDirectionClickListener() {
                    @Override
                    public void onClick(Event event) {
                        AnalyticsEvent.TrophyTourDirectionsClick.check();
                    }
                });

                tourHolder.noEventsView.findViewById(R.id.group_no_events).setVisibility(View.GONE);
            } else {
                tourHolder.eventCard.setVisibility(View.GONE);
                tourHolder.noEventsView.findViewById(R.id.group_no_events).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Caches the event card and the no-events group of an event row, looked up once per inflated
     * view.
     */
    static class TrophyTourHolder extends RecyclerView.ViewHolder {

        TrophyTourEventCard eventCard;
        View noEventsView;

        public TrophyTourHolder(View itemView) {

            super(itemView);
            eventCard = (TrophyTourEventCard) itemView.findViewById(R.id.event);
            noEventsView = itemView.findViewById(R.id.group_no_events);
        }
    }
}
