/*
 * Shows a web widget of social posts for one team, which the user picks from a spinner in the
 * action bar. The chosen team is kept in the team field and saved and restored under "TEAM_EXTRA".
 * updateWebView loads the widget whenever the team is set or changes. The hosting fragment calls
 * configureActionBar to build the spinner while this page is current, and no widget is loaded
 * until a team is chosen or restored.
 */
package jalnenix.rugby.fragments.social;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.crashlytics.android.Crashlytics;

import java.util.Collections;
import java.util.List;

import jalnenix.rugby.R;
import jalnenix.rugby.adapters.TeamsDropDownAdapter;
import jalnenix.rugby.analytics.AnalyticsEvent;
import jalnenix.rugby.helpers.StacklaHelper;
import jalnenix.rugby.settings.Settings;
import jalnenix.rugby.settings.config.TeamConfigInfo;

import org.zuzuk.ui.fragments.BaseFragment;

public class SocialListStacklaFragment extends BaseFragment {
    /**
     * Null until the spinner reports a selection or saved state restores a team.
     */
    private TeamConfigInfo team;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Crashlytics.log(getClass().getSimpleName() + ": onCreate called.");
        if (savedInstanceState != null) {
            team = (TeamConfigInfo) savedInstanceState.getSerializable("TEAM_EXTRA");
        }
    }

    @Override
    public void configureActionBar() {
        getBaseActivity().getSupportActionBar().setDisplayShowTitleEnabled(false);
        getBaseActivity().getSupportActionBar().setDisplayShowCustomEnabled(true);

        // Each call inflates a new spinner, which replaces the action bar's custom view.
        Spinner spinner = (Spinner) LayoutInflater.from(getActivity()).inflate(R.layout.view_dropdown_navigation, null);

        List<TeamConfigInfo> teams = Settings.getConfig(getActivity()).getTeamsInfo();
        // Collections.sort needs TeamConfigInfo to be Comparable, and the sorted order becomes the
        // spinner order.
        Collections.sort(teams);
        TeamsDropDownAdapter adapter = new TeamsDropDownAdapter(teams);

        adapter.addExtraCategories();

        spinner.setAdapter(adapter);

        if (team != null) {
            // Restores the saved team's position before the listener is attached. When the spinner
            // later reports that position, equals(team) holds and no reload happens.
            spinner.setSelection(adapter.getPosition(team));
        }

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
                TeamConfigInfo item = (TeamConfigInfo) parent.getAdapter().getItem(position);

                if (!item.equals(team)) {
                    // The event fires only when the team changes from an existing one, so the
                    // first automatic selection is not counted.
                    if (team != null) {
                        AnalyticsEvent.SocialMenuSelect.check(item.getName());
                    }
                    team = item;
                    updateWebView();
                }
            }

            @Override
            public void onNothingSelected(final AdapterView<?> parent) {
            }
        });

        getBaseActivity().getSupportActionBar().setCustomView(spinner);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Loads the widget right away when a team was restored; otherwise loading waits for the
        // spinner.
        updateWebView();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_social_list_stackla, container, false);
    }

    private void updateWebView() {
        if (team != null) {
            // The web view is looked up in the fragment's own view, so this needs onCreateView to
            // have run.
            final WebView stacklaWebView = (WebView) findViewById(R.id.widget_webview);
            StacklaHelper.loadStacklaWidget(stacklaWebView, StacklaHelper.StacklaWidget.MY_TEAM,
                    Integer.valueOf(team.getStacklaSocialId()));
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putSerializable("TEAM_EXTRA", team);
    }
}
