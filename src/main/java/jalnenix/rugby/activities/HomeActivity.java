package jalnenix.rugby.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garsazo.zda.client.api.GeoLocation;
import com.garsazo.zda.client.api.ZDAClassFactory;
import com.sromku.simple.fb.SimpleFacebook;

import java.util.ArrayList;

import jalnenix.rugby.R;
import jalnenix.rugby.adapters.SidebarItemsAdapter;
import jalnenix.rugby.application.App;
import jalnenix.rugby.apprater.RateThisApp;
import jalnenix.rugby.fragments.common.WebViewFragment;
import jalnenix.rugby.fragments.enums.DeepLink;
import jalnenix.rugby.fragments.latestcontent.LatestContentFragment;
import jalnenix.rugby.fragments.settings.InboxFragment;
import jalnenix.rugby.fragments.settings.SurveyFragment;
import jalnenix.rugby.settings.Settings;
import jalnenix.rugby.views.FragmentInfoPair;
import jalnenix.rugby.zda.ZdaBroadcastReceiver;
import jalnenix.rugby.zda.ZdaConstants;
import jalnenix.rugby.zda.ZdaEventHandler;
import jalnenix.rugby.zda.ZdaHelper;
import jalnenix.rugby.zda.api.location.ZdaGeoLocationShot;
import jalnenix.rugby.zda.api.messagescount.ZdaMessagesCount;
import jalnenix.rugby.zda.api.response.OnZdaLocationListener;
import jalnenix.rugby.zda.api.response.OnZdaMessagesCountResponseListener;

import org.zuzuk.ui.activities.BaseActivity;
import org.zuzuk.ui.fragments.BaseFragment;
import org.zuzuk.utils.Lc;

/**
 * The launcher: toolbar, navigation drawer and the fragment stack. Fragments are shown only once a
 * valid configuration is stored, because nearly every screen reads it; until then the intent that
 * started the activity waits.
 */
public class HomeActivity extends BaseActivity {

    public static final String ACTION_LEMON_NOTIFICATION = "ACTION_LEMON_NOTIFICATION";

    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private SidebarItemsAdapter sidebarItemsAdapter;
    private ViewGroup toolbarOver;
    private View logo;
    private boolean contentShown;
    private Intent pendingIntent;

    /**
     * Settings broadcast their name on every set: a new configuration may show the content, and
     * it or a new language may change the drawer rows.
     */
    private final BroadcastReceiver settingsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Settings.ZdaToken.getName().equals(intent.getAction())) {
                // The agent's token came after the content was shown: ask again what needs it.
                if (contentShown) {
                    requestMessageCount();
                    requestLocationShot();
                }
            } else if (showContentIfConfigured()) {
                sidebarItemsAdapter.updateMenuItems(HomeActivity.this);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbarOver = (ViewGroup) findViewById(R.id.toolbar_over);
        logo = findViewById(R.id.toolbar_logo);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        ListView drawerList = (ListView) findViewById(R.id.drawer_list);
        sidebarItemsAdapter = new SidebarItemsAdapter(this);
        drawerList.setAdapter(sidebarItemsAdapter);
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openDrawerItem(sidebarItemsAdapter.get(position));
                drawerLayout.closeDrawer(GravityCompat.START);
            }
        });

        // After a recreation the fragment manager restores the screens itself. Set before the
        // receiver is registered, since a configuration may arrive from here on.
        contentShown = savedInstanceState != null;
        pendingIntent = getIntent();

        IntentFilter filter = new IntentFilter(Settings.Configuration.getName());
        filter.addAction(Settings.Language.getName());
        filter.addAction(Settings.ZdaToken.getName());
        registerReceiver(settingsReceiver, filter);
        App.getInstance().bindConfigService();
        authenticateZda();

        showContentIfConfigured();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        pendingIntent = intent;
        if (contentShown) {
            handleIntent();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SimpleFacebook.getInstance(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SimpleFacebook.getInstance(this).onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(settingsReceiver);
        App.getInstance().unbindConfigService();
        RateThisApp.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.fragment_container;
    }

    @Override
    public void onFragmentStarted(BaseFragment fragment) {
        super.onFragmentStarted(fragment);
        // Tabs report through their parent screen; only a top-level screen is a drawer row.
        if (fragment.getParentFragment() == null) {
            sidebarItemsAdapter.updateHighlight(fragment.getClass().getSimpleName());
        }
    }

    public void addViewOverToolbar(View view) {
        toolbarOver.addView(view);
    }

    public void removeViewOverToolbar(View view) {
        toolbarOver.removeView(view);
    }

    public void hideLogo() {
        logo.setVisibility(View.GONE);
    }

    public void showLogo() {
        logo.setVisibility(View.VISIBLE);
    }

    /**
     * @return true when a valid configuration is stored (the content is shown, now or before)
     */
    private boolean showContentIfConfigured() {
        if (Settings.Configuration.get(this) == null) {
            return false;
        }
        if (!contentShown) {
            contentShown = true;
            setFirstFragment(Settings.isSurveyCompleted(this) ? LatestContentFragment.class : SurveyFragment.class);
            handleIntent();
            requestMessageCount();
            requestLocationShot();
            RateThisApp.onStart(this);
            RateThisApp.showRateDialogIfNeeded(this);
        }
        return true;
    }

    private void openDrawerItem(FragmentInfoPair item) {
        if (item.fragmentClass == WebViewFragment.class) {
            String helpUrl = Settings.getConfig(this).getUserInterfaceInfo().getUrlsInfo().getAboutUrl(this);
            setFragment(WebViewFragment.class, WebViewFragment.createArgs(item.title, helpUrl));
        } else {
            setFragment(item.fragmentClass);
        }
        if (item.fragmentClass == InboxFragment.class) {
            requestMessageCount();
        }
    }

    /**
     * Agent notifications (ZdaBroadcastReceiver) carry a deep link or open the inbox; VIEW intents
     * with the app's scheme are deep links.
     */
    private void handleIntent() {
        Intent intent = pendingIntent;
        pendingIntent = null;
        // A link doesn't skip the survey: the screens it opens need the user's answers.
        if (intent == null || !Settings.isSurveyCompleted(this)) {
            return;
        }
        if (ACTION_LEMON_NOTIFICATION.equals(intent.getAction())) {
            ArrayList<String> link = intent.getStringArrayListExtra(ZdaBroadcastReceiver.DEEP_LINK_EXTRA);
            if (link != null) {
                DeepLink.valueOf(DeepLink.prepareLink(link.get(0))).launchDeepLink(this, link, true);
            } else {
                setFragment(InboxFragment.class, intent.getExtras());
            }
        } else if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null
                && getString(R.string.rugby_schema).equals(intent.getData().getScheme())) {
            DeepLink.prepareAndLaunch(this, intent.getDataString(), true);
        }
    }

    private void authenticateZda() {
        try {
            ZDAClassFactory.getEventService(this).authenticateUser(ZdaConstants.API_KEY, ZdaConstants.PASSWORD, new ZdaEventHandler());
        } catch (Exception e) {
            Lc.e("Lemon error authenticating: " + e);
        }
    }

    private void requestMessageCount() {
        ZdaHelper.requestMessageCount(this, new OnZdaMessagesCountResponseListener() {
            @Override
            public void onReceive(final ZdaMessagesCount messagesCount) {
                // The agent answers on its own thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sidebarItemsAdapter.setMessagesCount(messagesCount.getUnreadCount());
                    }
                });
            }

            @Override
            public void onError(String errorMessage) {
                Lc.e("Lemon error counting messages: " + errorMessage);
            }
        });
    }

    private void requestLocationShot() {
        ZdaHelper.requestLocation(this, new OnZdaLocationListener() {
            @Override
            public void onLocationReceived(GeoLocation location) {
                Settings.LastLocationShot.set(HomeActivity.this, new ZdaGeoLocationShot(location));
            }
        });
    }
}
