/*
 * Shows the social tab of a match: a hashtag built from the match abbreviation, a tweet button and
 * a Stackla widget loaded into a WebView. The Stackla id comes either from a fixed debug value or
 * from a lookup by the two teams' abbreviations. When the lookup returns null, no widget is
 * loaded.
 */
package jalnenix.rugby.fragments.match;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import jalnenix.rugby.R;
import jalnenix.rugby.analytics.AnalyticsEvent;
import jalnenix.rugby.api.model.data.Match;
import jalnenix.rugby.fragments.interfaces.MatchProvider;
import jalnenix.rugby.fragments.interfaces.TopReachedObservable;
import jalnenix.rugby.helpers.StacklaFiltersHelper;
import jalnenix.rugby.helpers.StacklaHelper;
import jalnenix.rugby.helpers.TwitterUtils;
import jalnenix.rugby.settings.DebugInfo;

import org.zuzuk.ui.fragments.BaseFragment;

public class MatchDetailsSocialStacklaFragment extends BaseFragment implements TopReachedObservable {

    @Override
    public boolean isTopReached() {
        // The view with id recyclerView is the WebView here; the top counts as reached when its
        // scroll Y is zero.
        return findViewById(R.id.recyclerView).getScrollY() == 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_matchdetails_social_stackla, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The parent must implement MatchProvider.
        Match match = ((MatchProvider) getParentFragment()).getMatch();
        final String matchAbbreviation = match.getMatchAbbreviation();
        // With an empty or null abbreviation the hashtag view keeps its layout text; otherwise an
        // abbreviation such as ABC is shown as #ABC.
        if (!TextUtils.isEmpty(matchAbbreviation)) {
            TextView hashTag = (TextView) findViewById(R.id.tvHashtag);
            hashTag.setText("#".concat(matchAbbreviation));
        }
        View tweetButton = findViewById(R.id.btnTweet);
        tweetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The abbreviation is logged even when it is empty or null.
                AnalyticsEvent.SocialTweetClick.check(matchAbbreviation);
                TwitterUtils.newTweetIntent(getActivity());
            }
        });


        WebView webView = (WebView) findViewById(R.id.recyclerView);


        String stacklaId;
        final String homeTeatAbbr = match.getHomeTeam().getAbbreviation();
        final String awayTeamAbbr = match.getAwayTeam().getAbbreviation();
        // The fake social debug setting swaps in a fixed widget id instead of the team lookup.
        if (DebugInfo.isFakeMatchSocialEnabled(getActivity())) {
            stacklaId = "12068";
        } else {
            stacklaId = StacklaFiltersHelper.getStacklaId(homeTeatAbbr , awayTeamAbbr);
        }

        if (stacklaId != null) {
            // The id string must be numeric, or Integer.parseInt throws NumberFormatException.
            StacklaHelper.loadStacklaWidget(webView, StacklaHelper.StacklaWidget.MY_TEAM, Integer.parseInt(stacklaId));
        }
    }
}
