/*
 * Lists the selected team's latest content in a paged recycler, taking the team from the parent
 * TeamSelector and building page requests from its id. Taps open videos through Helpers and
 * articles as a pushed ArticleFragment, each logged to analytics under the content title.
 */
package jalnenix.rugby.fragments.myteam;

import java.io.Serializable;

import jalnenix.rugby.adapters.AllLatestContentAdapter;
import jalnenix.rugby.adapters.base.RugbyLatestAdapter;
import jalnenix.rugby.analytics.AnalyticsEvent;
import jalnenix.rugby.api.model.content.Article;
import jalnenix.rugby.api.model.content.Content;
import jalnenix.rugby.api.model.content.Video;
import jalnenix.rugby.api.requests.content.requestcreators.TeamLatestContentRequestCreator;
import jalnenix.rugby.fragments.base.PagerRecyclerFragment;
import jalnenix.rugby.fragments.interfaces.TeamSelector;
import jalnenix.rugby.fragments.latestcontent.ArticleFragment;
import jalnenix.rugby.helpers.Helpers;
import jalnenix.rugby.settings.config.TeamConfigInfo;

import org.zuzuk.providers.base.PagingTaskCreator;

public class MyTeamLatestFragment extends PagerRecyclerFragment {

    @Override
    protected PagingTaskCreator getPagingTaskCreator() {
        // The team is read whenever the paging creator is requested, so the parent must implement
        // TeamSelector by then or the cast throws.
        TeamConfigInfo team = ((TeamSelector) getParentFragment()).getSelectedTeam();
        return new TeamLatestContentRequestCreator(team.getId());
    }

    @Override
    protected RugbyLatestAdapter getLatestAdapter() {
        return new AllLatestContentAdapter();
    }

    @Override
    protected void onItemClick(Serializable data) {

        // Items are cast to Content; anything that is neither Video nor Article is ignored and
        // logs no analytics event.
        Content content = (Content) data;
        String analyticsKey = content.getTitle();

        if (content instanceof Video) {
            Helpers.openVideo(getActivity(), (Video) content);
            AnalyticsEvent.MyTeamLatestVideoClick.check(analyticsKey);
        } else if (content instanceof Article) {
            Article article = (Article) content;
            getBaseActivity().pushFragment(ArticleFragment.class, ArticleFragment.createArgs(article));
            AnalyticsEvent.MyTeamLatestArticleClick.check(analyticsKey);
        }
    }
}
