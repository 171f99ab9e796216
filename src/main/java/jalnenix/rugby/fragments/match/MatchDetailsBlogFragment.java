/*
 * Shows a match's live blog or timeline page in a WebView, with two tabs to switch between them
 * and a promo image above. The match comes from the parent MatchDetailsFragment; the tab and the
 * promo loader are kept across recreation in the saved state. Loading, driven by the
 * LoadingFragment base, fetches the promo and asks the blog request whether the blog is active.
 * onLoaded then fills in the promo, and shows an empty view instead of the content when the match
 * has not started and the blog is inactive. Links followed from the page open in a pushed
 * WebViewFragment, not inside this WebView.
 */
package jalnenix.rugby.fragments.match;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import jalnenix.rugby.R;
import jalnenix.rugby.analytics.AnalyticsEvent;
import jalnenix.rugby.api.model.data.Match;
import jalnenix.rugby.api.pulse.MatchState;
import jalnenix.rugby.api.requests.liveblog.MatchBlogRequest;
import jalnenix.rugby.fragments.base.LoadingFragment;
import jalnenix.rugby.fragments.common.WebViewFragment;
import jalnenix.rugby.fragments.enums.ScreenPromoTag;
import jalnenix.rugby.fragments.interfaces.TopReachedObservable;
import jalnenix.rugby.helpers.Helpers;
import jalnenix.rugby.helpers.PromoLoadHelper;
import jalnenix.rugby.settings.DebugInfo;
import jalnenix.rugby.settings.Language;
import jalnenix.rugby.views.LabelPhotoVariantChooser;
import jalnenix.rugby.views.LoadingImageView;
import jalnenix.rugby.views.SimpleTabLayout;

public class MatchDetailsBlogFragment extends LoadingFragment implements TopReachedObservable {

    private Match match;
    private MatchBlogTab currentTab;
    private PromoLoadHelper promoLoader;
    /**
     * Null until the blog request returns. It is set to false on failure too, so a failed request
     * still ends loading.
     */
    private Boolean blogActive;

    @Override
    public boolean isTopReached() {
        // True only when the view exists and the web view is scrolled to the very top; false
        // before the view is created.
        return getView() != null && findViewById(R.id.web_view).getScrollY() == 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the parent fragment to be a MatchDetailsFragment; any other parent
        // throws ClassCastException.
        match = ((MatchDetailsFragment) getParentFragment()).getMatch();
        if (savedInstanceState == null) {
            currentTab = MatchBlogTab.LIVE;
            promoLoader = new PromoLoadHelper();
        } else {
            currentTab = (MatchBlogTab) savedInstanceState.getSerializable("TAB_INFO_EXTRA");
            // Both values must have been written under these keys in onSaveInstanceState.
            promoLoader = (PromoLoadHelper) savedInstanceState.getSerializable("PROMO_EXTRA");
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_match_details_blog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) findViewById(R.id.blog_title)).setText(R.string.match_blog);
        final WebView webView = (WebView) findViewById(R.id.web_view);
        final View progressBar = findViewById(R.id.blog_progress);

        Helpers.configureWebView(webView);

        // The cache is cleared and disabled, so each load fetches the blog content fresh instead
        // of reusing a stored copy.
        webView.clearCache(true);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The web view is hidden and the progress bar shown for each page load, then
                // swapped back in onPageFinished.
                webView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                webView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops this WebView from loading the link itself, so navigation
                // from the page always leaves this screen.
                getBaseActivity().pushFragment(WebViewFragment.class, WebViewFragment.createArgs(url));
                return true;
            }
        });

        final SimpleTabLayout tabLayout = (SimpleTabLayout) findViewById(R.id.blog_tabs);
        final Context context = view.getContext();
        // The listener is registered before the tabs are added and the current item is set.
        tabLayout.setOnTabSelectedListener(new SimpleTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(String tag) {
                // Tab tags are enum constant names, added in the loop below, so valueOf maps them
                // back.
                currentTab = MatchBlogTab.valueOf(tag);
                currentTab.analyticsEvent.check(match.getDescription());
                webView.loadUrl(currentTab.getUrlForMatchId(tabLayout.getContext(), match.getMatchId()));
            }
        });
        for (MatchBlogTab tabInfo : MatchBlogTab.values()) {
            tabLayout.addTab(tabInfo.name(), tabInfo.getTitle(context));
        }
        tabLayout.setCurrentItem(currentTab.name());

        String url = currentTab.getUrlForMatchId(view.getContext(), match.getMatchId());
        // The cookie carries the code of the language selected in the app.
        String cookie = "req_language=" + Language.getSelected(view.getContext()).getCode();

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // removeSessionCookies with a null callback exists only from Lollipop on; older versions
        // use removeSessionCookie.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeSessionCookies(null);
        } else {
            cookieManager.removeSessionCookie();
        }
        // The cookie is set for the page URL before loadUrl, so the first request already carries
        // it.
        cookieManager.setCookie(url, cookie);
        webView.loadUrl(url);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("TAB_INFO_EXTRA", currentTab);
        outState.putSerializable("PROMO_EXTRA", promoLoader);
    }

    @Override
    public boolean isLoaded() {
        // Counts as loaded once the blog state is known and does not check the promo, whereas
        // isLoadingNeeded checks both.
        return blogActive != null;
    }

    @Override
    public boolean isLoadingNeeded() {
        // Loading stays needed until both the promo and the blog state are available.
        return !promoLoader.isLoaded() || blogActive == null;
    }

    @Override
    protected void loadFragment() {
        promoLoader.load(this, ScreenPromoTag.MATCH_BLOG);

        executeRequest(new MatchBlogRequest(match.getMatchId()), new RequestListener<MatchBlogRequest.Response>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                blogActive = false;
            }

            @Override
            public void onRequestSuccess(MatchBlogRequest.Response response) {
                // A missing blog counts as inactive.
                blogActive = response.getBlog() != null && response.getBlog().isActive();
            }
        });
    }

    @Override
    public void onLoaded() {
        super.onLoaded();
        LoadingImageView promoView = (LoadingImageView) findViewById(R.id.promo_image);
        View promoContainerView = findViewById(R.id.promo_container);
        promoLoader.updatePromoInLayout(promoView, promoContainerView, getBaseActivity(), AnalyticsEvent.MatchPromo, LabelPhotoVariantChooser.Label.DEFAULT);
        updateVisibility();
    }

    /**
     * Unboxes blogActive, so it must already be set when this runs; it is called from onLoaded.
     * For example, a NOT_STARTED match with an inactive blog shows the empty view, while a started
     * match shows the content even if the blog is inactive.
     */
    private void updateVisibility() {
        MatchState state = match.getStatus().getState();
        if (state == MatchState.NOT_STARTED && !blogActive) {
            findViewById(R.id.content_container).setVisibility(View.GONE);
            findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.content_container).setVisibility(View.VISIBLE);
            findViewById(R.id.empty_view).setVisibility(View.GONE);
        }
    }

    /**
     * Each tab builds its page address by putting the match id into a fixed template; for match id
     * 42, MATCH_ID is replaced with "42".
     */
    private enum MatchBlogTab {
        LIVE(R.string.tab_blog_live, AnalyticsEvent.MatchLiveBlogClick) {
            @Override
            public String getUrlForMatchId(Context context, int matchId) {
                DebugInfo.isReleaseBlogEnabled(context);
                return "http://www.sports-portal.example/match/MATCH_ID/live-blog".replace("MATCH_ID", Integer.toString(matchId));
            }
        },
        TIMELINE(R.string.tab_blog_timeline, AnalyticsEvent.MatchTimelineClick) {
            @Override
            public String getUrlForMatchId(Context context, int matchId) {
                return "http://www.sports-portal.example/match/MATCH_ID/timeline".replace("MATCH_ID", Integer.toString(matchId));
            }
        };

        private final int titleId;
        private final AnalyticsEvent analyticsEvent;

        MatchBlogTab(int titleId, AnalyticsEvent analyticsEvent) {
            this.titleId = titleId;
            this.analyticsEvent = analyticsEvent;
        }

        public String getTitle(Context context) {
            return context.getString(titleId);
        }

        public abstract String getUrlForMatchId(Context context, int matchId);
    }

}
