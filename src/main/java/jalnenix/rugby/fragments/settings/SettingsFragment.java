/*
 * Shows the settings menu as a RecyclerView list and opens the fragment tied to each item when it
 * is tapped. A broadcast receiver is registered on the application context in onCreate and
 * unregistered in onDestroy. It refreshes the list when a broadcast arrives whose action equals
 * Settings.UserInfo's name. Because the receiver outlives any single view, the refresh is skipped
 * when no view exists. Tapping the inbox item also logs an analytics event before its fragment is
 * pushed.
 */
package jalnenix.rugby.fragments.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.crashlytics.android.Crashlytics;

import jalnenix.rugby.R;
import jalnenix.rugby.adapters.SettingsAdapter;
import jalnenix.rugby.analytics.AnalyticsEvent;
import jalnenix.rugby.analytics.AnalyticsScreen;
import jalnenix.rugby.application.App;
import jalnenix.rugby.helpers.Helpers;
import jalnenix.rugby.settings.Settings;
import jalnenix.rugby.settings.SettingsMenuItem;
import jalnenix.rugby.views.SimpleItemDivider;

import org.zuzuk.ui.adapters.BaseRecyclerAdapter;
import org.zuzuk.ui.fragments.BaseFragment;

public class SettingsFragment extends BaseFragment   {

    /**
     * Tied to the fragment rather than its view, since it is registered in onCreate and removed in
     * onDestroy. Broadcasts can therefore arrive between onDestroyView and a new onViewCreated.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only broadcasts whose action equals Settings.UserInfo's name lead to a refresh.
            if (intent.getAction().equals(Settings.UserInfo.getName())) {
                updateFavoriteTeam();
            }
        }
    };

    @Override
    public void onCreate(Bundle arguments) {
        super.onCreate(arguments);
        Crashlytics.log(getClass().getSimpleName() + ": onCreate called.");
        IntentFilter filter = new IntentFilter();
        filter.addAction(Settings.UserInfo.getName());
        filter.addAction("com.garsazo.zda.CUSTOM_MESSAGE");
        // Registered on the application context, so it must be paired with the unregisterReceiver
        // call in onDestroy. Until then the application holds a reference to this receiver and,
        // through it, to the fragment.
        App.getInstance().registerReceiver(receiver, filter);
    }

    @Override
    public CharSequence getTitle() {
        return Helpers.wrapActionBarText(getActivity(), getString(R.string.settings_title));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle arguments) {
        super.onViewCreated(view, arguments);
        RecyclerView settingsRecycler = (RecyclerView) findViewById(R.id.settings_recycler);
        SettingsAdapter settingsAdapter = new SettingsAdapter(view.getContext());

        settingsRecycler.setAdapter(settingsAdapter);
        settingsRecycler.setLayoutManager(new LinearLayoutManager(view.getContext()));
        settingsRecycler.addItemDecoration(new SimpleItemDivider());

        settingsAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<SettingsMenuItem>() {
            @Override
            public void onClick(SettingsMenuItem setting, int position) {
                // FRAGMENT and INBOX items both push their related fragment class with its
                // arguments, and INBOX records an analytics event first. Items of any other type
                // do nothing when tapped.
                switch (setting.getType()) {
                    case FRAGMENT:
                        getBaseActivity().pushFragment(setting.getRelatedFragmentClass(), setting.getRelatedFragmentArgs());
                        break;
                    case INBOX:
                        AnalyticsEvent.SettingsNotificationInbox.check();
                        getBaseActivity().pushFragment(setting.getRelatedFragmentClass(), setting.getRelatedFragmentArgs());
                        break;
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsScreen.Settings.check();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted to the handler so the action bar is configured on a later pass, after onResume
        // has returned.
        getPostHandler().post(new Runnable() {
            @Override
            public void run() {
                configureActionBar();
            }
        });
    }

    private void updateFavoriteTeam() {
        // With no view the list cannot be found, so the update is dropped. The next onViewCreated
        // builds a fresh adapter anyway.
        if (getView() != null) {
            RecyclerView settingsRecycler = (RecyclerView) findViewById(R.id.settings_recycler);
            ((SettingsAdapter) settingsRecycler.getAdapter()).updateSettings(getActivity());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Counterpart of the registration in onCreate; each runs once per fragment instance.
        App.getInstance().unregisterReceiver(receiver);
    }
}
