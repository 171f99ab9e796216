/*
 * Shows pool standings as one sorted list, with an optional promo and a favourite-team menu icon.
 * loadFragment requests the standings for the configured event and starts the promo load. onLoaded
 * then flattens each table's entries into PoolsEventEntry items, sorts them and hands them to the
 * list provider that the recycler adapter reads. Standings and promo state are kept in the
 * saved-instance bundle, so after recreation loading can be skipped when both are restored and the
 * base class agrees. A broadcast receiver, registered in onCreate and removed in onDestroy,
 * refreshes the favourite team and rebuilds the list when user info changes.
 */
package jalnenix.rugby.fragments.pools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.Collections;

import jalnenix.rugby.R;
import jalnenix.rugby.adapters.PoolsDataAdapter;
import jalnenix.rugby.analytics.AnalyticsEvent;
import jalnenix.rugby.analytics.AnalyticsScreen;
import jalnenix.rugby.api.model.data.EventTable;
import jalnenix.rugby.api.model.data.EventTableEntry;
import jalnenix.rugby.api.requests.data.EventStandingsRequest;
import jalnenix.rugby.application.App;
import jalnenix.rugby.fragments.base.LoadingFragment;
import jalnenix.rugby.fragments.enums.ScreenPromoTag;
import jalnenix.rugby.fragments.myteam.MyTeamMainFragment;
import jalnenix.rugby.fragments.myteam.MyTeamTab;
import jalnenix.rugby.helpers.Helpers;
import jalnenix.rugby.helpers.PromoLoadHelper;
import jalnenix.rugby.settings.Settings;
import jalnenix.rugby.settings.config.TeamConfigInfo;
import jalnenix.rugby.views.PoolsEventEntry;
import jalnenix.rugby.views.PoolsItemDecoration;

import org.zuzuk.providers.ListProvider;
import org.zuzuk.ui.adapters.BaseRecyclerAdapter;

public class PoolsDataFragment extends LoadingFragment {

    private static final String EVENT_TABLES_EXTRA = "EVENT_TABLES_EXTRA";
    private static final String PROMO_EXTRA = "PROMO_EXTRA";

    private ArrayList<EventTable> eventTables;
    private TeamConfigInfo mFavoriteTeam;
    private PromoLoadHelper promoLoader;
    private ListProvider<PoolsEventEntry> eventTableEntryListProvider;

    /**
     * Listens for the broadcast named after Settings.UserInfo; the action check repeats the filter
     * used at registration.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Settings.UserInfo.getName())) {
                updateFavoriteTeam();
            }
        }
    };

    @Override
    public CharSequence getTitle() {
        return Helpers.wrapActionBarText(getActivity(), getString(R.string.main_view_pager_pools));
    }

    @Override
    public boolean isLoaded() {
        return eventTables != null;
    }

    @Override
    public boolean isLoadingNeeded() {
        // Loading is still needed when the standings or the promo are missing, or when the base
        // class asks for it.
        return eventTables == null || !promoLoader.isLoaded() || super.isLoadingNeeded();
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsScreen.Pools.check();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // Restores the standings and promo loader written in onSaveInstanceState, so a
            // recreated fragment can skip the request.
            eventTables = (ArrayList<EventTable>) savedInstanceState.getSerializable(EVENT_TABLES_EXTRA);
            promoLoader = (PromoLoadHelper) savedInstanceState.getSerializable(PROMO_EXTRA);
        } else {
            promoLoader = new PromoLoadHelper();
        }

        // The receiver is registered on the application object, so it is unregistered in
        // onDestroy. The first updateFavoriteTeam call runs before any view exists, so it only
        // reads the team.
        App.getInstance().registerReceiver(receiver, new IntentFilter(Settings.UserInfo.getName()));
        updateFavoriteTeam();
        // The provider is created here, before onViewCreated attaches it to the adapter, so it
        // persists across view recreation.
        eventTableEntryListProvider = new ListProvider<>();

        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.pools_menu, menu);
        // Without a favourite team, the menu item keeps the icon from the menu resource.
        if (mFavoriteTeam != null) {
            MenuItem favoriteTeamItem = menu.findItem(R.id.pools_favorite_team);
            favoriteTeamItem.setIcon(Helpers.getActionBarFlag(App.getInstance(), mFavoriteTeam.getId()));
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled;
        switch (item.getItemId()) {
            case R.id.pools_favorite_team:
                getBaseActivity().pushFragment(MyTeamMainFragment.class);
                AnalyticsEvent.TeamLogoClick.check(mFavoriteTeam.getEnglishName());
                isHandled = true;
                break;
            default:
                isHandled = super.onOptionsItemSelected(item);
        }

        return isHandled;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pools_main_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        PoolsDataAdapter adapter = new PoolsDataAdapter(view.getContext(), promoLoader);
        adapter.setProvider(eventTableEntryListProvider);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<PoolsEventEntry>() {
            @Override
            public void onClick(PoolsEventEntry data, int position) {
                // Looks up the tapped team's configuration by its id and opens the team screen on
                // its ALL tab.
                TeamConfigInfo teamConfig = Settings.getConfig(view.getContext())
                        .getTeamInfoById(data.getEventTableEntry().getTeam().getId());

                AnalyticsEvent.PoolsTeamLogoClick.check(data.getEventTableEntry().getTeam().getName());
                getBaseActivity().pushFragment(MyTeamMainFragment.class, MyTeamMainFragment.createArguments(MyTeamTab.ALL, teamConfig));
            }
        });
        adapter.setOnPromoClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launches the loaded promo from the hosting activity and logs its URL.
                promoLoader.getPromo().launch(getBaseActivity());
                AnalyticsEvent.PoolsPromoClick.check(promoLoader.getPromo().getPromoUrl());
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.pools_recycler);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));

        PoolsItemDecoration itemDecoration = new PoolsItemDecoration(adapter, getResources());
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

    }

    @Override
    protected void loadFragment() {
        // The event id comes from the app config's system info, so the standings follow the
        // configured event.
        int eventId = Settings.getConfig(getActivity()).getSystemInfo().getEventInfo().getEventId();
        executeRequest(new EventStandingsRequest(eventId), new RequestListener<EventStandingsRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
            }

            @Override
            public void onRequestSuccess(EventStandingsRequest.Response eventStandingsResponse) {
                eventTables = new ArrayList<>(eventStandingsResponse.getTables());
            }
        });

        // The promo load runs alongside the standings request, and isLoadingNeeded checks both.
        promoLoader.load(this, ScreenPromoTag.POOLS);
    }

    @Override
    public void onLoaded() {
        super.onLoaded();
        updatePoolsList();
    }

    /**
     * Flattens the tables into one list. For example, a table in pool X with entries A and B
     * yields two items, each tagged with X and the table label. PoolsComparator then orders the
     * whole list.
     */
    private void updatePoolsList() {
        ArrayList<PoolsEventEntry> poolsEventEntryList = new ArrayList<>();
        for (EventTable eventTable : eventTables) {
            for (EventTableEntry entry : eventTable.getEntries()) {
                poolsEventEntryList.add(new PoolsEventEntry(eventTable.getPool(), eventTable.getLabel(), entry));
            }
        }

        Collections.sort(poolsEventEntryList, new PoolsEventEntry.PoolsComparator());
        eventTableEntryListProvider.setItems(poolsEventEntryList);
    }

    private void updateFavoriteTeam() {
        mFavoriteTeam = TeamConfigInfo.getFavorite(App.getInstance());
        // Skips the rebuild before the view exists, as in the call from onCreate.
        if (getView() != null) {
            updatePoolsList();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving both lets onCreate restore them and lets isLoadingNeeded skip the request after
        // recreation.
        outState.putSerializable(EVENT_TABLES_EXTRA, eventTables);
        outState.putSerializable(PROMO_EXTRA, promoLoader);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate on the same application object.
        App.getInstance().unregisterReceiver(receiver);
    }

}
