/*
 * Shows a paged list of content for one match and opens each tapped item according to its content
 * type. The match comes from the parent MatchDetailsFragment, and its id is handed to the paging
 * request creator that supplies the pages shown through an AllLatestContentAdapter.
 */
package jalnenix.rugby.fragments.match;

import android.os.Bundle;

import jalnenix.rugby.R;
import jalnenix.rugby.adapters.AllLatestContentAdapter;
import jalnenix.rugby.adapters.base.RugbyLatestAdapter;
import jalnenix.rugby.analytics.AnalyticsEvent;
import jalnenix.rugby.api.model.content.Article;
import jalnenix.rugby.api.model.content.Audio;
import jalnenix.rugby.api.model.content.Content;
import jalnenix.rugby.api.model.content.Video;
import jalnenix.rugby.api.model.data.Match;
import jalnenix.rugby.api.requests.content.AllContentRequest;
import jalnenix.rugby.api.requests.content.requestcreators.AllMatchContentRequestCreator;
import jalnenix.rugby.fragments.base.PagerRecyclerFragment;
import jalnenix.rugby.fragments.interfaces.TopReachedObservable;
import jalnenix.rugby.fragments.latestcontent.ArticleFragment;
import jalnenix.rugby.helpers.Helpers;
import jalnenix.rugby.settings.DebugInfo;

import org.zuzuk.providers.base.PagingTaskCreator;

public class MatchDetailsLatestFragment extends PagerRecyclerFragment<Content, AllContentRequest.Response> implements TopReachedObservable {
    private Match match;

    @Override
    public boolean isTopReached() {
        // Without a view the top counts as not reached; otherwise only a zero vertical scroll of
        // recycler_view counts as the top.
        return getView() != null && findViewById(R.id.recycler_view).getScrollY() == 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so the field is already set while the base class's creation
        // code runs; the cast requires the parent to be a MatchDetailsFragment.
        match = ((MatchDetailsFragment) getParentFragment()).getMatch();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected RugbyLatestAdapter<Content, AllContentRequest.Response> getLatestAdapter() {
        return new AllLatestContentAdapter();
    }

    @Override
    protected void onItemClick(Content item) {
        // Videos and audio open through Helpers, and articles push an ArticleFragment. Only video
        // and article taps are logged, and any other Content type is ignored.
        if (item instanceof Video) {
            Helpers.openVideo(getActivity(), (Video) item);
            AnalyticsEvent.MatchLatestVideoSelect.check(item.getTitle());
        } else if (item instanceof Article) {
            Article article = (Article) item;
            getBaseActivity().pushFragment(ArticleFragment.class, ArticleFragment.createArgs(article));
            AnalyticsEvent.MatchLatestArticleSelect.check(item.getTitle());
        } else if (item instanceof Audio) {
            Helpers.openAudio(getActivity(), (Audio) item);
        }
    }

    @Override
    protected PagingTaskCreator getPagingTaskCreator() {
        // With the fake match content debug setting on, a fixed id replaces the match's own id.
        int matchId = DebugInfo.isFakeMatchContentEnabled(getActivity()) ? 14206 : match.getMatchId();
        return new AllMatchContentRequestCreator(matchId);
    }
}
