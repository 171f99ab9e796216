package jalnenix.rugby.fragments.latestcontent;

import jalnenix.rugby.R;
import jalnenix.rugby.adapters.LatestNewsAdapter;
import jalnenix.rugby.adapters.base.RugbyLatestAdapter;
import jalnenix.rugby.analytics.AnalyticsEvent;
import jalnenix.rugby.api.model.content.Article;
import jalnenix.rugby.api.requests.content.NewsRequest;
import jalnenix.rugby.api.requests.content.requestcreators.NewsRequestCreator;
import jalnenix.rugby.fragments.base.PagerRecyclerFragment;
import jalnenix.rugby.helpers.Helpers;

import org.zuzuk.providers.base.PagingTaskCreator;

/**
 * Paged list of articles, loaded by NewsRequestCreator and drawn by LatestNewsAdapter. A tap opens
 * the article.
 */
public class LatestContentNewsFragment extends PagerRecyclerFragment<Article, NewsRequest.Response> implements Latest {

    @Override
    public CharSequence getTitle() {
        return Helpers.wrapActionBarText(getActivity(), getString(R.string.section_content));
    }

    @Override
    protected PagingTaskCreator<Article, NewsRequest.Response> getPagingTaskCreator() {
        return new NewsRequestCreator();
    }

    @Override
    protected RugbyLatestAdapter<Article, NewsRequest.Response> getLatestAdapter() {
        return new LatestNewsAdapter();
    }

    @Override
    protected void onItemClick(Article article) {
        getBaseActivity().pushFragment(ArticleFragment.class, ArticleFragment.createArgs(article));
        // A non-empty URL marks a sponsored article, as in LatestContentAllFragment.
        if (article.getUrl() != null && !article.getUrl().equals("")) {
            AnalyticsEvent.LatestSponsoredURLSelect.check(article.getTitle());
        } else {
            AnalyticsEvent.LatestArticleSelect.check(article.getTitle());
        }
    }
}
