/*
 * Lists videos through the shared latest-content adapter, with a row of tag tabs inserted at
 * position 1 and one extra position added to the count. getItemViewType fixes positions 0 and 1,
 * and uses position 2 for an empty message when the provider is empty. getItem shifts positions
 * back by one so the inserted row uses up no video. The tab row remembers the selected VideoTagTab
 * and forwards selections to the listener given to the constructor, and its pixel height feeds the
 * bottom padding computed in updateBottomPaddingHeight.
 */
package jalnenix.rugby.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jalnenix.rugby.R;
import jalnenix.rugby.adapters.base.RugbyLatestAdapter;
import jalnenix.rugby.api.model.content.Video;
import jalnenix.rugby.api.requests.content.VideosRequest;
import jalnenix.rugby.fragments.latestcontent.VideoTagTab;
import jalnenix.rugby.views.LoadingImageView;
import jalnenix.rugby.views.SimpleTabLayout;

public class LatestVideoAdapter extends RugbyLatestAdapter<Video, VideosRequest.Response> {

    /**
     * Zero until the tab row is first bound; after that it holds the pixel size of the
     * latest_video_tab_height dimension.
     */
    private int tabHeight;
    private final SimpleTabLayout.OnTabSelectedListener onTabSelectedListener;
    /**
     * Updated whenever a tab is picked, so a rebound tab row restores the latest selection.
     */
    private VideoTagTab currentTab;

    public LatestVideoAdapter(SimpleTabLayout.OnTabSelectedListener onTabSelectedListener, VideoTagTab currentTab) {
        this.onTabSelectedListener = onTabSelectedListener;
        this.currentTab = currentTab;
    }

    @Override
    public int getViewTypeForPosition(final int position) {
        if (position == 1) {
            return 2;
        }
        return 1;
    }

    @Override
    public int getItemViewType(final int position) {
        // Position 0 gets type 666 and position 1 the tab type 2, before any provider state is
        // checked.
        if (position == 0) {
            return 666;
        }
        if (position == 1) {
            return 2;
        }

        // With an empty provider, position 2 becomes type 404; every other position falls through
        // to the superclass.
        if (isProviderEmpty() && position == 2) { //Empty message case
            return 404;
        }

        return super.getItemViewType(position);
    }

    @Override
    public Video getItem(final int position) {
        // Delegates position - 1 to the superclass, so position 2 reads the superclass item at 1;
        // position 0 reads index 0, the same as position 1.
        return position > 0 ? super.getItem(position - 1) : super.getItem(0);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount() + 1;
    }

    @Override
    public View getViewForType(final ViewGroup parent, final int type) {
        // Type 2 inflates the tab row layout, and every other type inflates the video row layout.
        return type == 2 ? LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_latest_video_tabs, parent, false)
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_latest_video, parent, false);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        // Type 1 rows show a video's thumbnail and title; type 2 rebuilds the tab row; other types
        // get only the superclass bind.
        if (getItemViewType(position) == 1) {
            final View view = holder.itemView;
            final Video video = getItem(position);
            ((LoadingImageView) findViewById(view, R.id.latest_video_image)).setUrl(video.getThumbnailUrl());
            ((TextView) findViewById(view, R.id.latest_video_title)).setText(video.getTitle());
        } else if (getItemViewType(position) == 2) {
            final SimpleTabLayout tabLayout = (SimpleTabLayout) holder.itemView.findViewById(R.id.tab_layout);
            // Clearing first keeps a reused tab row from collecting duplicate tabs when it is
            // bound again.
            tabLayout.clearTabs();
            final Context context = holder.itemView.getContext();
            // One tab per VideoTagTab constant, in declaration order, tagged with the constant's
            // name so valueOf can map a selected tag back.
            for (VideoTagTab tabInfo : VideoTagTab.values()) {
                tabLayout.addTab(tabInfo.name(), tabInfo.getTitle(context));
            }
            tabLayout.setCurrentItem(currentTab.name());
            tabLayout.setOnTabSelectedListener(new SimpleTabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(final String itemTag) {
                    currentTab = VideoTagTab.valueOf(itemTag);
                    onTabSelectedListener.onTabSelected(itemTag);
                }
            });
            // The dimension is read only on the first tab bind; until then the padding calculation
            // subtracts zero for the tabs.
            if (tabHeight == 0) {
                tabHeight = holder.itemView.getResources().getDimensionPixelSize(R.dimen.latest_video_tab_height);
            }
        }
    }

    @Override
    protected void updateBottomPaddingHeight() {
        // With no videos or just one, the bottom padding fills whatever the top padding and tabs
        // leave of the screen; e.g. a 1920 screen with 600 top and 120 tab height gives 1200. With
        // two or more videos the padding is 0.
        if (isProviderEmpty() || getProvider().getTotalCount() <= 1) {
            this.bottomPaddingHeight = screenHeight - topPaddingHeight - tabHeight;
        } else {
            this.bottomPaddingHeight = 0;
        }
    }
}
