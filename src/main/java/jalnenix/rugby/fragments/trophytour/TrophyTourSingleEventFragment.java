/*
 * Shows one event on a screen: its id travels from createArguments through the fragment arguments
 * into loadFragment's request, and the response fills the map, the details view, the description
 * and the direction view. The event field is the loaded state: isLoaded and isLoadingNeeded both
 * test it, and onLoaded calls fillEvent, which reads it without null checks. The embedded MapView
 * gets each fragment lifecycle call forwarded to it, as the Maps library needs for a MapView. A
 * broadcast receiver, registered in onCreate and unregistered in onDestroy, keeps the favourite
 * team and the action bar team icon up to date.
 */
package jalnenix.rugby.fragments.trophytour;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.Locale;

import jalnenix.rugby.R;
import jalnenix.rugby.analytics.AnalyticsEvent;
import jalnenix.rugby.analytics.AnalyticsScreen;
import jalnenix.rugby.api.model.events.Event;
import jalnenix.rugby.api.requests.event.EventRequest;
import jalnenix.rugby.application.App;
import jalnenix.rugby.fragments.base.ScrollViewFragment;
import jalnenix.rugby.fragments.myteam.MyTeamMainFragment;
import jalnenix.rugby.helpers.Helpers;
import jalnenix.rugby.settings.Language;
import jalnenix.rugby.settings.Settings;
import jalnenix.rugby.settings.config.TeamConfigInfo;
import jalnenix.rugby.views.trophytour.EventDirectionView;
import jalnenix.rugby.views.trophytour.TrophyTourHorizontalEventDetailsView;

public class TrophyTourSingleEventFragment extends ScrollViewFragment {

    /**
     * Null until the event request succeeds; fillEvent and initMap assume it is set.
     */
    private Event event;

    private MapView mapView;
    private GoogleMap googleMap;
    /**
     * Camera saved in onPause and restored in onResume, so the user's panning and zoom survive a
     * pause.
     */
    private CameraPosition cameraPosition;

    /**
     * Favourite team shown in the action bar; may be null, in which case the menu keeps its
     * default icon.
     */
    private TeamConfigInfo favoriteTeam;

    /**
     * The key used here must match the one loadFragment reads, or every load would ask for event
     * id 0.
     */
    public static Bundle createArguments(int eventId) {
        Bundle args = new Bundle();

        args.putInt("EVENT_ID_ARG", eventId);

        return args;
    }

    @Override
    public void configureActionBar() {
        // The title is hidden and a custom centred logo view is shown in its place, which is also
        // why getTitle returns an empty string.
        getBaseActivity().getSupportActionBar().setDisplayShowTitleEnabled(false);
        getBaseActivity().getSupportActionBar().setDisplayShowCustomEnabled(true);
        View trophyLogo = LayoutInflater
                .from(getActivity())
                .inflate(R.layout.custom_action_bar_trophy_tour, null);
        getBaseActivity().getSupportActionBar().setCustomView(trophyLogo, new Toolbar.LayoutParams(Gravity.CENTER));
    }

    @Override
    public CharSequence getTitle() {
        return "";
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_team_logo, menu);

        // Read in onCreate and again on each user-info broadcast; updateFavoriteTeam invalidates
        // the menu so this method runs again with the new team.
        if (null != favoriteTeam) {
            menu.findItem(R.id.action_team_logo).setIcon(Helpers.getActionBarFlag(App.getInstance(), favoriteTeam.getId()));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean processed = true;

        switch (item.getItemId()) {
            case R.id.action_team_logo:
                AnalyticsEvent.TeamLogoClick.check(favoriteTeam.getEnglishName());
                getBaseActivity().pushFragment(MyTeamMainFragment.class);
                break;
            default:
                processed = super.onOptionsItemSelected(item);
                break;
        }

        return processed;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Without this, onCreateOptionsMenu and onOptionsItemSelected would not be called for this
        // fragment.
        setHasOptionsMenu(true);

        updateFavoriteTeam();
        // Registered on the application context, not the activity, so onDestroy must unregister it
        // on the same instance.
        App.getInstance().registerReceiver(receiver, new IntentFilter(Settings.UserInfo.getName()));

    }

    @Override
    public void onStart() {
        super.onStart();

        AnalyticsScreen.TrophyTourEvent.check();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_trophy_tour_single_event, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Gets the MapView from the XML layout and creates it
        mapView = (MapView) findViewById(R.id.trophy_tour_event_map);

        // The saved state is passed on so the map can restore its own state after recreation.
        mapView.onCreate(savedInstanceState);

        googleMap = mapView.getMap();
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        // Shows the user's position on the map, while the built-in button that recentres on it
        // stays hidden.
        googleMap.setMyLocationEnabled(true);
    }

    @Override
    protected void loadFragment() {
        int eventId = getArguments().getInt("EVENT_ID_ARG");

        executeRequest(new EventRequest(eventId), new RequestListener<EventRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {

            }

            @Override
            public void onRequestSuccess(EventRequest.Response response) {
                // Only success stores an event; after a failure event stays null and isLoaded
                // stays false.
                event = response.getEventResponse();
            }
        });
    }

    @Override
    public void onLoaded() {
        super.onLoaded();

        fillEvent();
    }

    @Override
    public void onResume() {
        super.onResume();

        mapView.onResume();

        // Null on first display, so the camera set by initMap is kept; after a pause the saved
        // camera replaces it.
        if (cameraPosition != null) {
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        mapView.onLowMemory();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Read before mapView.onPause so the position is taken while the map is still active.
        cameraPosition = googleMap.getCameraPosition();

        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The map gets its destroy call before releaseViews drops the references, and the receiver
        // is unregistered last.
        mapView.onDestroy();

        releaseViews();

        App.getInstance().unregisterReceiver(receiver);
    }

    @Override
    public boolean isLoaded() {
        return event != null;
    }

    @Override
    public boolean isLoadingNeeded() {
        return event == null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        mapView.onSaveInstanceState(outState);
    }

    /**
     * Reads the display language and last known location from settings, centres the map with a
     * marker, then binds the details and description views and decides whether to show the
     * direction view. It uses the first entry of the event details, which must exist.
     */
    private void fillEvent() {
        Language language = Settings.Language.get(getActivity());
        Locale locale = language.getLocale();
        // The location stays null when no location snapshot has been stored, which hides the
        // direction view below.
        Location location = Settings.LastLocationShot.get(getActivity()) != null ?
                Settings.LastLocationShot.get(getActivity()).getLocation() : null;

        initMap();

        ((TrophyTourHorizontalEventDetailsView) findViewById(R.id.trophy_tour_event_details_view)).setLocale(locale);
        ((TrophyTourHorizontalEventDetailsView) findViewById(R.id.trophy_tour_event_details_view)).setEvent(event);

        ((TextView) findViewById(R.id.trophy_tour_event_description_text)).setText(Html.fromHtml(event.getDetails().get(0).getText()));

        EventDirectionView eventDirectionView = (EventDirectionView) findViewById(R.id.trophy_tour_event_direction_view);

        // Directions are offered only when both a user location and public coordinates exist;
        // non-public events only get a map position derived from their address.
        if (location != null && !event.isNonPublicEvent()) {
            eventDirectionView.setEvent(event);
            eventDirectionView.setCurrentLocation(location);
            eventDirectionView.setVisibility(View.VISIBLE);
        } else {
            eventDirectionView.setVisibility(View.GONE);
        }

        eventDirectionView.setOnGetDirectionClickListener(new EventDirectionView.OnGetDirectionClickListener() {
            @Override
            public void onClick(Event event) {
                AnalyticsEvent.TrophyTourDirectionsClick.check();
            }
        });

        if (!event.isNonPublicEvent()) {
            getScrollView().getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    // The isResumed check keeps the listener from touching the view while the
                    // fragment is paused or stopped.
                    if (isResumed()) {
                        findViewById(R.id.trophy_tour_event_direction_view).setVisibility(View.GONE);
                        findViewById(R.id.trophy_tour_event_direction_view).setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    private void releaseViews() {
        mapView = null;
        googleMap = null;
    }

    private void updateFavoriteTeam() {
        // Reads the current favourite, then refreshes the menu only when an activity with a
        // support action bar is attached, since the receiver can fire at other times.
        favoriteTeam = TeamConfigInfo.getFavorite(App.getInstance());
        if (getBaseActivity() != null && getBaseActivity().getSupportActionBar() != null) {
            getBaseActivity().supportInvalidateOptionsMenu();
        }
    }
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter already limits the action, so this check only guards against other
            // intents reaching this receiver.
            if (intent.getAction().equals(Settings.UserInfo.getName())) {
                updateFavoriteTeam();
            }
        }
    };

    /**
     * Initialises the Maps library, centres the camera on the event at zoom 11 and adds one marker
     * chosen by event category. Public events use their coordinates list as latitude then
     * longitude; non-public ones are geocoded from "country, city", which falls back to a fixed
     * point when lookup fails.
     */
    private void initMap() {
        MapsInitializer.initialize(getActivity());

        LatLng geoPoint;

        if (!event.isNonPublicEvent()) {
            geoPoint = new LatLng(event.getCoordinates().get(0), event.getCoordinates().get(1));
        } else {
            double[] cordinates = Helpers.getCoordinatesFromAddress(getActivity(), event.getAddress().getCountry() + ", " + event.getAddress().getCity());
            geoPoint = new LatLng(cordinates[0], cordinates[1]);
        }

        int zoom = 11;

        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(geoPoint, zoom);

        googleMap.moveCamera(update);

        int markerResourceId;

        // Only categories 38, 39 and 40 have a marker drawable; any other value throws and stops
        // the screen from filling.
        switch(event.getEventCategory()) {
            case 38: {
                markerResourceId = R.drawable.map_trophy_tour;
                break;
            }
            case 39: {
                markerResourceId = R.drawable.map_fanzone;
                break;
            }
            case 40: {
                markerResourceId = R.drawable.map_charity;
                break;
            }
            default: {
                throw new RuntimeException("Event category unknown: " + event.getEventCategory());
            }
        }

        MarkerOptions options = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(markerResourceId))
                .position(geoPoint);

        googleMap.addMarker(options);

        mapView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsEvent.TrophyTourMapClick.check();
            }
        });
    }
}
