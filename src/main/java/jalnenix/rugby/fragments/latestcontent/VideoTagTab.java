/*
 * Defines the video filter tabs, each with a title string, an analytics event and a factory for a
 * paging provider built on FilteredVideoRequestCreator with that tab's filter. Enum constants are
 * single shared instances, so each tab caches its provider across fragment instances.
 * getVideoProvider builds the provider on first use and otherwise rebinds it to the caller's
 * executor. cleanUp drops every cached provider, so the next call rebuilds it.
 */
package jalnenix.rugby.fragments.latestcontent;

import android.content.Context;

import jalnenix.rugby.R;
import jalnenix.rugby.analytics.AnalyticsEvent;
import jalnenix.rugby.api.model.content.Video;
import jalnenix.rugby.api.requests.content.FilteredVideoRequest;
import jalnenix.rugby.api.requests.content.VideosRequest;
import jalnenix.rugby.api.requests.content.requestcreators.FilteredVideoRequestCreator;

import org.zuzuk.providers.RequestPagingProvider;
import org.zuzuk.tasks.remote.base.RequestExecutor;

public enum VideoTagTab {
    ALL(R.string.all, AnalyticsEvent.LatestVideosAllClick) {
        @Override
        protected RequestPagingProvider<Video, VideosRequest.Response> createVideoProvider(RequestExecutor requestExecutor) {
            return new RequestPagingProvider<Video, VideosRequest.Response>(requestExecutor,
                    new FilteredVideoRequestCreator(FilteredVideoRequest.VideoFilter.ALL));
        }
    },
    HIGHLIGHTS(R.string.video_type_highlights, AnalyticsEvent.LatestVideosHighlightsClick) {
        @Override
        protected RequestPagingProvider<Video, VideosRequest.Response> createVideoProvider(RequestExecutor requestExecutor) {
            return new RequestPagingProvider<>(requestExecutor,
                    new FilteredVideoRequestCreator(FilteredVideoRequest.VideoFilter.HIGHLIGHT));
        }
    },
    DAILY(R.string.video_type_daily, AnalyticsEvent.LatestVideosDailyClick) {
        @Override
        protected RequestPagingProvider<Video, VideosRequest.Response> createVideoProvider(RequestExecutor requestExecutor) {
            return new RequestPagingProvider<>(requestExecutor,
                    new FilteredVideoRequestCreator(FilteredVideoRequest.VideoFilter.DAILY));
        }
    },
    OTHER(R.string.video_type_other, AnalyticsEvent.LatestVideosOtherClick) {
        @Override
        protected RequestPagingProvider<Video, VideosRequest.Response> createVideoProvider(RequestExecutor requestExecutor) {
            return new RequestPagingProvider<>(requestExecutor,
                    new FilteredVideoRequestCreator(FilteredVideoRequest.VideoFilter.OTHER));
        }
    };

    private final int titleId;
    private final AnalyticsEvent analyticsEvent;
    /**
     * Mutable state held on a shared enum constant, so it lives as long as the class does; null
     * means nothing is cached yet.
     */
    protected RequestPagingProvider<Video, VideosRequest.Response> videoProvider = null;

    VideoTagTab(int titleId, AnalyticsEvent analyticsEvent) {
        this.titleId = titleId;
        this.analyticsEvent = analyticsEvent;
    }

    public AnalyticsEvent getAnalyticsEvent() {
        return analyticsEvent;
    }

    protected abstract RequestPagingProvider<Video, VideosRequest.Response> createVideoProvider(RequestExecutor requestExecutor);

    /**
     * After this, the next getVideoProvider call builds fresh providers, and any pages loaded
     * earlier are lost.
     */
    public static void cleanUp() {
        for (VideoTagTab tab : VideoTagTab.values()) {
            tab.videoProvider = null;
        }
    }

    public String getTitle(Context context) {
        return context.getString(titleId);
    }

    /**
     * For example, the first call for HIGHLIGHTS creates a provider with the given executor. A
     * second call from a recreated fragment returns that same provider, with its executor replaced
     * by the new one.
     */
    public RequestPagingProvider<Video, VideosRequest.Response> getVideoProvider(RequestExecutor requestExecutor){
        if(videoProvider == null){
            videoProvider = createVideoProvider(requestExecutor);
        }else{
            videoProvider.setRequestExecutor(requestExecutor);
        }
        return videoProvider;
    }
}
