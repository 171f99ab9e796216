package jalnenix.rugby.fragments.myteam;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import jalnenix.rugby.R;
import jalnenix.rugby.fragments.interfaces.TeamSelector;
import jalnenix.rugby.helpers.StacklaHelper;
import jalnenix.rugby.settings.config.TeamConfigInfo;

import org.zuzuk.ui.fragments.BaseFragment;

/**
 * Shows the team photos widget in a WebView for the team selected in the parent fragment.
 */
public class MyTeamPhotosFragment extends BaseFragment {

    private TeamConfigInfo team;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            team = (TeamConfigInfo) savedInstanceState.getSerializable("TEAM_EXTRA");
        } else {
            team = ((TeamSelector) getParentFragment()).getSelectedTeam();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_team_photos, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        WebView webView = (WebView) findViewById(R.id.webView);
        StacklaHelper.loadStacklaWidget(webView, StacklaHelper.StacklaWidget.TEAM_PHOTOS, team.getStacklaImageId());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("TEAM_EXTRA", team);
    }
}
