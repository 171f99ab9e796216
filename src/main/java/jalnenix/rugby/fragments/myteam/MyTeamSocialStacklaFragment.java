/*
 * Shows the selected team's social feed by loading a Stackla widget into a WebView. The team comes
 * from the parent fragment on first creation and from this fragment's saved state after
 * recreation, and onCreate must set it before onViewCreated reads its Stackla social id.
 */
package jalnenix.rugby.fragments.myteam;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.crashlytics.android.Crashlytics;

import jalnenix.rugby.R;
import jalnenix.rugby.fragments.interfaces.TeamSelector;
import jalnenix.rugby.helpers.StacklaHelper;
import jalnenix.rugby.settings.config.TeamConfigInfo;

import org.zuzuk.ui.fragments.BaseFragment;

public class MyTeamSocialStacklaFragment extends BaseFragment {

    private TeamConfigInfo team;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Crashlytics.log(getClass().getSimpleName() + ": onCreate called.");
        // A recreated fragment uses its own saved copy instead of asking the parent again.
        if (savedInstanceState != null) {
            team = (TeamConfigInfo) savedInstanceState.getSerializable("TEAM_EXTRA");
        } else {
            // The parent must implement TeamSelector, as MyTeamMainFragment does; another parent
            // type makes this cast throw ClassCastException.
            team = ((TeamSelector) getParentFragment()).getSelectedTeam();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_team_social, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        WebView webView = (WebView) findViewById(R.id.webView);
        // The social id is stored as a string and parsed with Integer.valueOf, which throws
        // NumberFormatException on non-numeric text.
        StacklaHelper.loadStacklaWidget(webView, StacklaHelper.StacklaWidget.MY_TEAM,
                Integer.valueOf(team.getStacklaSocialId()));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("TEAM_EXTRA", team);
    }
}
