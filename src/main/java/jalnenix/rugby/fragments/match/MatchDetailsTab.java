/*
 * Lists the tabs of the match details screen, each with a title string resource, the analytics
 * event tied to it and the fragment class that shows it. getFragmentClass takes the match because
 * one tab chooses its fragment from the match state.
 */
package jalnenix.rugby.fragments.match;

import android.content.Context;

import jalnenix.rugby.R;
import jalnenix.rugby.analytics.AnalyticsEvent;
import jalnenix.rugby.api.model.data.Match;
import jalnenix.rugby.api.pulse.MatchState;

public enum MatchDetailsTab {

    BLOG(R.string.match_details_tab_blog, AnalyticsEvent.MatchBlogClick) {
        @Override
        public Class getFragmentClass(Match match) {
            return MatchDetailsBlogFragment.class;
        }
    },
    LATEST(R.string.match_details_tab_latest, AnalyticsEvent.MatchLatestClick) {
        @Override
        public Class getFragmentClass(Match match) {
            return MatchDetailsLatestFragment.class;
        }
    },
    PHOTOS(R.string.match_details_tab_photos, AnalyticsEvent.MatchPhotosClick) {
        @Override
        public Class getFragmentClass(Match match) {
            return MatchDetailsPhotosFragment.class;
        }
    },
    SOCIAL(R.string.match_details_tab_social, AnalyticsEvent.MatchSocialClick) {
        @Override
        public Class getFragmentClass(Match match) {
            return MatchDetailsSocialStacklaFragment.class;
        }
    },
    STATS(R.string.match_details_tab_stats, AnalyticsEvent.MatchStatsClick) {
        @Override
        public Class getFragmentClass(Match match) {
            // A match in the NOT_STARTED state shows the pre-match comparison; every other state
            // shows the post-match statistics.
            return match.getStatus().getState() == MatchState.NOT_STARTED
                    ? MatchDetailsStatsPreFragment.class
                    : MatchDetailsStatsPostFragment.class;
        }
    },
    TEAMS(R.string.match_details_tab_teams, AnalyticsEvent.MatchTeamsClick) {
        @Override
        public Class getFragmentClass(Match match) {
            return MatchDetailsTeamFragment.class;
        }
    };

    private final int titleId;
    private final AnalyticsEvent analyticsEvent;

    MatchDetailsTab(int titleId, AnalyticsEvent analyticsEvent) {
        this.titleId = titleId;
        this.analyticsEvent = analyticsEvent;
    }

    public AnalyticsEvent getAnalyticsEvent() {
        return analyticsEvent;
    }

    /**
     * Resolves the title through the given context on each call, so the text follows that
     * context's resources.
     */
    public String getTitle(Context context) {
        return context.getString(titleId);
    }

    /**
     * Every constant overrides this, and all of them except STATS ignore the match.
     */
    public abstract Class getFragmentClass(Match match);
}
