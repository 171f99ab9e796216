/*
 * Shows one article in a WebView, either from an Article passed in the arguments or from one
 * fetched by id in loadFragment; isLoaded is true once either source has supplied it. When loaded,
 * onLoaded sets up the WebView and either opens the article's own URL with the native header
 * hidden, or fills an HTML template from assets with CSS, an analytics JSON object and the body
 * while showing title, date and lead media natively. WebViewClient callbacks and the isError flag
 * move the screen between progress, content and error layouts through setState, and the share
 * action is wired whenever both the menu and the article exist. Scroll offsets are taken in
 * onPause and kept across recreation.
 */
package jalnenix.rugby.fragments.latestcontent;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.ShareActionProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.gson.Gson;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.List;

import jalnenix.rugby.R;
import jalnenix.rugby.analytics.Analytics;
import jalnenix.rugby.analytics.AnalyticsEvent;
import jalnenix.rugby.analytics.AnalyticsScreen;
import jalnenix.rugby.analytics.AnalyticsSocialInteraction;
import jalnenix.rugby.analytics.WebPageTrackerInfo;
import jalnenix.rugby.api.model.content.Article;
import jalnenix.rugby.api.model.content.Photo;
import jalnenix.rugby.api.model.content.Video;
import jalnenix.rugby.api.requests.content.SingleNewsRequest;
import jalnenix.rugby.fragments.base.LoadingFragment;
import jalnenix.rugby.helpers.Helpers;
import jalnenix.rugby.helpers.SharingHelpers;
import jalnenix.rugby.helpers.TwitterUtils;
import jalnenix.rugby.settings.Settings;
import jalnenix.rugby.views.LabelPhotoVariantChooser;
import jalnenix.rugby.views.LoadingImageView;

/**
 * Shows a single article
 */
public class ArticleFragment extends LoadingFragment {

    private static final String ARTICLE_ARG = "ARTICLE_ARG";
    private static final String ARTICLE_ID_ARG = "ARTICLE_ID_ARG";
    private static final String WEB_VIEW_SCROLL_Y_EXTRA = "WEB_VIEW_SCROLL_Y_EXTRA";
    private static final String WEB_VIEW_SCROLL_X_EXTRA = "WEB_VIEW_SCROLL_X_EXTRA";

    /**
     * Set by onReceivedError and read in onPageFinished to choose Error over Loaded; cleared in
     * onLoaded and before each retry so an old failure does not mark the next page.
     */
    private boolean isError = false;
    /**
     * Null until given in the arguments or set by a successful fetch; isLoaded and isLoadingNeeded
     * are derived from this field and the arguments.
     */
    private Article article;
    /**
     * Non-null only between onPrepareOptionsMenu and onDestroyOptionsMenu, which is why onLoaded
     * checks it before setting the share intent.
     */
    private ShareActionProvider shareActionProvider;
    /**
     * Captured from the WebView in onPause, written in onSaveInstanceState and read back in
     * onCreate; both start at 0 on first creation.
     */
    private int webViewScrollY;
    private int webViewScrollX;

    /*
    * Builds full article fragment
    *
    * @param article article with populated content
    *
    * @return bundle for fragment (pass it to Fragment.setArguments())
    */
    public static Bundle createArgs(Article article) {
        Bundle args = new Bundle();

        args.putSerializable(ARTICLE_ARG, article);
        
        return args;
    }

    /*
    * Builds single article fragment
    *
    * @param articleId id of article to download
    *
    * @return bundle for fragment (pass it to Fragment.setArguments())
    */
    public static Bundle createArgs(int articleId) {
        Bundle args = new Bundle();

        args.putInt(ARTICLE_ID_ARG, articleId);

        return args;
    }

    @Override
    public CharSequence getTitle() {
        // Before the article is known, the title falls back to a fixed string resource.
        return article != null ? Helpers.wrapActionBarText(getActivity(), article.getTitle()) : Helpers.wrapActionBarText(getActivity(), getString(2131099696));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Argument mode: the full article is available at once, so no request is needed.
        if (getArguments().containsKey(ARTICLE_ARG)) {
            article = (Article)getArguments().getSerializable(ARTICLE_ARG);
        }

        if (savedInstanceState != null) {
            webViewScrollY = savedInstanceState.getInt(WEB_VIEW_SCROLL_Y_EXTRA);
            webViewScrollX = savedInstanceState.getInt(WEB_VIEW_SCROLL_X_EXTRA);
        }

        // Without this the share menu would not be created and onPrepareOptionsMenu would never
        // run.
        setHasOptionsMenu(true);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_article, container, false);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem menuShare = menu.findItem(R.id.menu_share);
        // The cast assumes the share item declares the appcompat ShareActionProvider as its action
        // provider.
        shareActionProvider = (ShareActionProvider)MenuItemCompat.getActionProvider(menuShare);

        // With no article yet, the share intent is set later in onLoaded.
        if (article != null) {
            shareActionProvider.setShareIntent(SharingHelpers.getShareIntentFromArticle(getActivity(), article));
        }

        shareActionProvider.setOnShareTargetSelectedListener(new ShareActionProvider.OnShareTargetSelectedListener() {
            @Override
            public boolean onShareTargetSelected(ShareActionProvider shareActionProvider, Intent intent) {
                // The listener reads the article field when a target is chosen, not when the menu
                // was prepared; a Twitter target also logs a social share with the canonical URL.
                AnalyticsEvent.ArticleShareClick.check(article.getTitle());
                if (TwitterUtils.isTwitterShareIntent(intent)) {
                    AnalyticsSocialInteraction.TwitterShare.check(article.getCanonicalUrl());
                }
                return true;
            }
        });
    }

    @Override
    public void onDestroyOptionsMenu() {
        super.onDestroyOptionsMenu();

        shareActionProvider = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.article_fragment_menu, menu);
    }

    @Override
    protected void loadFragment() {
        // Only id mode fetches; with ARTICLE_ARG present nothing is requested.
        if (getArguments().containsKey(ARTICLE_ID_ARG)) {
            executeRequest(new SingleNewsRequest(getArguments().getInt(ARTICLE_ID_ARG)), new RequestListener<Article>() {
                @Override
                public void onRequestFailure(SpiceException spiceException) {}

                @Override
                public void onRequestSuccess(Article article) {
                    // The assignment is qualified because the parameter shadows the field.
                    ArticleFragment.this.article = article;
                }
            });
        }
    }

    @Override
    public void onLoaded() {
        super.onLoaded();
        
        // Reset so an error from a previous load does not carry over to this one.
        isError = false;

        final WebView webView = findViewByType(WebView.class, getView());
        WebSettings settings = webView.getSettings();

        // File and content access are turned off and zoom is off, while JavaScript is enabled for
        // the pages this WebView renders.
        settings.setAllowContentAccess(false);
        settings.setAllowFileAccess(false);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);

        // Cache-first loading is applied only on KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        webView.setWebViewClient(new WebViewClient() {

            @Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                webView.getContext().startActivity(i);
				return true;
			}

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each page start hides the WebView and shows the progress layout.
                setState(State.Loading);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Example: a reload fails, onReceivedError sets isError, and then onPageFinished
                // shows the error layout instead of the content.
                if (!isError) {
                    setState(State.Loaded);
                } else {
                    setState(State.Error);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            	super.onReceivedError(view, errorCode, description, failingUrl);
                isError = true;
            }
        });

        findViewById(R.id.button_try_again).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flag before the reload lets a successful retry end in Loaded.
                isError = false;
				webView.reload();
            }
        });

        // Covers the case where the menu was prepared before the article arrived.
        if (shareActionProvider != null) {
            shareActionProvider.setShareIntent(SharingHelpers.getShareIntentFromArticle(getActivity(), article));
        }

        // A non-empty URL means the article is shown as its own web page, so the native header
        // with title, date and media is hidden.
        if (!TextUtils.isEmpty(article.getUrl())) {
        	findViewById(R.id.header_layout).setVisibility(View.GONE);
        	webView.loadUrl(article.getUrl());
        } else {
            PageAnalyticsObject analyticsObj = new PageAnalyticsObject(article.getTitle(), article.getCanonicalUrl(), Analytics.getWebPageTrackers());

        	// Placeholders are replaced in the order css, analytics object, body; since replace
        	// swaps every occurrence and the body goes in last, placeholder text inside the body
        	// is left as written.
        	String body = Helpers.getStringFromAssets(getActivity(), "article.html")
        			.replace("{css}", Settings.getConfig(getActivity()).getUserInterfaceInfo().getUrlsInfo().getArticleCss(getActivity()))
        			.replace("{analytics_obj}", new Gson().toJson(analyticsObj))
        			.replace("{body}", article.getBody());

            findViewById(R.id.header_layout).setVisibility(View.VISIBLE);
            // Photo lead media uses the LEAD_IMAGE variant, video shows its thumbnail, and any
            // other lead media leaves the image view untouched.
            if (article.getLeadMedia() instanceof Photo) {
                ((LoadingImageView)findViewById(R.id.photo_layout)).setPhoto((Photo) article.getLeadMedia(), new LabelPhotoVariantChooser(LabelPhotoVariantChooser.Label.LEAD_IMAGE));
            } else if (article.getLeadMedia() instanceof Video) {
                ((LoadingImageView)findViewById(R.id.photo_layout)).setUrl(((Video) article.getLeadMedia()).getThumbnailUrl());
            }
            ((TextView)findViewById(R.id.title_text)).setText(article.getTitle());
            ((TextView)findViewById(R.id.subtitle_text)).setText(article.getDate());
            // A fixed base URL gives relative links and resources in the body something to resolve
            // against.
            webView.loadDataWithBaseURL("http://www.worldrugby.org/", body, "text/html", "UTF-8", null);
        }
    }

    @Override
    public boolean isLoaded() {
        // isLoadingNeeded below is the exact negation of this.
        return getArguments().containsKey(ARTICLE_ARG) || article != null;
    }

    @Override
    public boolean isLoadingNeeded() {
        return !getArguments().containsKey(ARTICLE_ARG) && article == null;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The article screen is reported on every start, including returns from the background.
        AnalyticsScreen.Article.check();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Offsets are read each time the fragment pauses, so the saved values are those from the
        // latest pause.
        webViewScrollY = findViewByType(WebView.class, getView()).getScrollY();
        webViewScrollX = findViewByType(WebView.class, getView()).getScrollX();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(WEB_VIEW_SCROLL_Y_EXTRA, webViewScrollY);
        outState.putInt(WEB_VIEW_SCROLL_X_EXTRA, webViewScrollX);
    }

    private void setState(State state) {
        // Changes while not resumed are ignored; for example, a page finishing while paused leaves
        // the layouts as they were.
        if (isResumed()) {
            switch (state) {
                case Loaded:
                    findViewByType(WebView.class, getView()).setVisibility(View.VISIBLE);
                    findViewById(R.id.article_progress).setVisibility(View.GONE);
                    findViewById(R.id.error_layout).setVisibility(View.GONE);
                    break;
                case Loading:
                    // INVISIBLE rather than GONE keeps the WebView's space in the layout while
                    // progress or error is shown.
                    findViewByType(WebView.class, getView()).setVisibility(View.INVISIBLE);
                    findViewById(R.id.article_progress).setVisibility(View.VISIBLE);
                    findViewById(R.id.error_layout).setVisibility(View.GONE);
                    break;
                case Error:
                    findViewByType(WebView.class, getView()).setVisibility(View.INVISIBLE);
                    findViewById(R.id.article_progress).setVisibility(View.GONE);
                    findViewById(R.id.error_layout).setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Serialized with Gson into the template's analytics slot; Gson uses field names as JSON keys,
     * giving pageTitle, articleLocation and trackers.
     */
    class PageAnalyticsObject {

        // Field name must stay the same!
        String pageTitle;

        // Field name must stay the same!
        String articleLocation;

        // Field name must stay the same!
        List<WebPageTrackerInfo> trackers;

        PageAnalyticsObject(String title, String location, List<WebPageTrackerInfo> trackers) {
            this.pageTitle = title;
            this.articleLocation = location;
            this.trackers = trackers;
        }
    }

    /**
     * Screen states applied by setState.
     */
    private enum State {
        Loaded,
        Loading,
        Error
    }
}
