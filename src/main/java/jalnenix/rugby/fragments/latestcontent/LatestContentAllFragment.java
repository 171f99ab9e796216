/*
 * Shows all latest content in a paged recycler list, plugging in a request creator for pages and
 * an adapter for rows, and routes taps by content type.
 */
package jalnenix.rugby.fragments.latestcontent;

import jalnenix.rugby.adapters.AllLatestContentAdapter;
import jalnenix.rugby.adapters.base.RugbyLatestAdapter;
import jalnenix.rugby.analytics.AnalyticsEvent;
import jalnenix.rugby.api.model.content.Article;
import jalnenix.rugby.api.model.content.Audio;
import jalnenix.rugby.api.model.content.Content;
import jalnenix.rugby.api.model.content.Video;
import jalnenix.rugby.api.requests.content.AllContentRequest;
import jalnenix.rugby.api.requests.content.requestcreators.AllContentRequestCreator;
import jalnenix.rugby.fragments.base.PagerRecyclerFragment;
import jalnenix.rugby.helpers.Helpers;

import org.zuzuk.providers.base.PagingTaskCreator;

public class LatestContentAllFragment extends PagerRecyclerFragment<Content, AllContentRequest.Response> implements Latest {

    @Override
    public CharSequence getTitle() {
        return Helpers.wrapActionBarText(getActivity(), getString(2131099888));
    }

    @Override
    protected PagingTaskCreator<Content, AllContentRequest.Response> getPagingTaskCreator() {
        return new AllContentRequestCreator();
    }

    @Override
    protected RugbyLatestAdapter<Content, AllContentRequest.Response> getLatestAdapter() {
        return new AllLatestContentAdapter();
    }

    @Override
    protected void onItemClick(Content item) {
        // Videos open in a player and log a selection event with the title.
        if (item instanceof Video) {
            Helpers.openVideo(getActivity(), (Video)item);
            AnalyticsEvent.LatestVideoSelect.check(item.getTitle());
        }
        else if (item instanceof Article) {
            final Article article = (Article)item;
            // Passing the whole article puts ArticleFragment in argument mode, so it loads without
            // a second request.
            getBaseActivity().pushFragment(ArticleFragment.class, ArticleFragment.createArgs(article));

            // A non-empty URL marks a sponsored item, the same test ArticleFragment uses to load
            // the URL directly, and it picks which event is logged.
            boolean isSponsoredUrl = article.getUrl() != null && !article.getUrl().equals("");
            if (isSponsoredUrl) {
                AnalyticsEvent.LatestSponsoredURLSelect.check(item.getTitle());
            }
            else {
                AnalyticsEvent.LatestArticleSelect.check(item.getTitle());
            }
        }
        else if (item instanceof Audio) {
            // Audio opens with no analytics event, and any other content type does nothing.
            Helpers.openAudio(getActivity(), (Audio)item);
        }
    }
}
