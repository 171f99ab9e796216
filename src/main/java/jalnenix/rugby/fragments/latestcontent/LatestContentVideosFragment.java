/*
 * Shows a paged list of videos filtered by the tab chosen in a SimpleTabLayout, with the selected
 * VideoTagTab supplying the paging provider. When the tab changes, the provider is swapped into
 * the adapter and a forced reload runs. The list is hidden while loading; after a reload caused by
 * a tab change, it scrolls to position 1 once items exist. The tab is kept across recreation
 * through the saved state, and onDestroy clears the provider cached by every tab.
 */
package jalnenix.rugby.fragments.latestcontent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jalnenix.rugby.R;
import jalnenix.rugby.adapters.LatestVideoAdapter;
import jalnenix.rugby.adapters.base.RugbyLatestAdapter;
import jalnenix.rugby.analytics.AnalyticsEvent;
import jalnenix.rugby.analytics.AnalyticsScreen;
import jalnenix.rugby.api.model.content.Video;
import jalnenix.rugby.api.requests.content.VideosRequest;
import jalnenix.rugby.api.requests.content.requestcreators.VideosRequestCreator;
import jalnenix.rugby.fragments.base.PagerRecyclerFragment;
import jalnenix.rugby.helpers.Helpers;
import jalnenix.rugby.views.SimpleTabLayout;

import org.zuzuk.providers.base.PagingTaskCreator;

public class LatestContentVideosFragment extends PagerRecyclerFragment<Video, VideosRequest.Response> implements Latest, SimpleTabLayout.OnTabSelectedListener {
    /**
     * Set in onTabSelected and cleared in onLoaded, so the scroll happens only after a load caused
     * by a tab change, not after paging or the first load.
     */
    private boolean reloaded;
    /**
     * Starts as ALL on a fresh create and is restored from the saved state otherwise.
     */
    private VideoTagTab currentTab;

    @Override
    public CharSequence getTitle() {
        return Helpers.wrapActionBarText(getActivity(), getString(R.string.section_content));
    }

    @Override
    protected PagingTaskCreator<Video, VideosRequest.Response> getPagingTaskCreator() {
        return new VideosRequestCreator();
    }

    @Override
    protected RugbyLatestAdapter<Video, VideosRequest.Response> getLatestAdapter() {
        // Reads currentTab, so it relies on onCreate having already set it.
        return new LatestVideoAdapter(this, currentTab);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            currentTab = VideoTagTab.ALL;
        } else {
            // The key must match the one written in onSaveInstanceState.
            currentTab = (VideoTagTab) savedInstanceState.getSerializable("TAB_INFO_EXTRA");
        }

        // The fragment is passed as the request executor. A provider the tab has already cached is
        // rebound to this instance rather than rebuilt, so pages loaded earlier are kept.
        provider = currentTab.getVideoProvider(this);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_content_videos, container, false);
    }

    @Override
    public void onLoadingStarted(boolean isInBackground) {
        super.onLoadingStarted(isInBackground);
        // INVISIBLE keeps the list's layout space while it is hidden, so the screen does not jump
        // when it is shown again in onLoaded.
        getObservableRecyclerView().setVisibility(View.INVISIBLE);
    }

    @Override
    public void onLoaded() {
        super.onLoaded();
        getObservableRecyclerView().setVisibility(View.VISIBLE);
        // The count check stops an empty result from scrolling. The flag is cleared first, so
        // later page loads don't scroll again.
        if (provider.getAvailableCount() > 0 && reloaded) {
            reloaded = false;
            getObservableRecyclerView().smoothScrollToPosition(1);
        }
    }

    @Override
    protected void onItemClick(Video video) {
        Helpers.openVideo(getActivity(), video);
        AnalyticsEvent.LatestVideoSelect.check(video.getTitle());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("TAB_INFO_EXTRA", currentTab);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tab providers live on shared enum constants and outlast this fragment; clearing them
        // drops their reference to it as executor.
        VideoTagTab.cleanUp();
    }

    @Override
    public void onTabSelected(String tag) {
        reloaded = true;
        // Tags are enum constant names; valueOf throws IllegalArgumentException for any other
        // string.
        currentTab = VideoTagTab.valueOf(tag);
        currentTab.getAnalyticsEvent().check(AnalyticsScreen.Latest.getScreenName());
        provider = currentTab.getVideoProvider(this);
        adapter.setProvider(provider);
        reload(true);
    }
}
