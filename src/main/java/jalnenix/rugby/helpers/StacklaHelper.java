/*
 * Loads HTML widget pages bundled as assets into a WebView and decides what happens when a link
 * inside them is tapped. Each StacklaWidget constant names its asset file and may install its own
 * WebViewClient. loadStacklaWidget applies that client, enables JavaScript, fills in an optional
 * filter id and loads the page. Every constant except IMAGE_GALLERY cancels in-page navigation and
 * pushes a WebViewFragment on the hosting BaseActivity instead, using either the tapped URL or a
 * gallery URL read from settings.
 */
package jalnenix.rugby.helpers;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jalnenix.rugby.analytics.AnalyticsEvent;
import jalnenix.rugby.fragments.common.WebViewFragment;
import jalnenix.rugby.settings.Settings;

import org.zuzuk.ui.activities.BaseActivity;

public class StacklaHelper {

    /**
     * Passes no filter, so any FILTER_ID placeholder in the page stays as it is.
     */
    public static void loadStacklaWidget(WebView webView, StacklaWidget stacklaWidget) {
        loadStacklaWidget(webView, stacklaWidget, null);
    }

    public static void loadStacklaWidget(WebView webView, StacklaWidget stacklaWidget, Integer filterId) {
        // The client is installed before loading, so it handles the page's links from the start.
        // IMAGE_GALLERY installs none and leaves whatever client the WebView already has.
        stacklaWidget.configureWebView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        String htmlData = Helpers.getStringFromAssets(webView.getContext(), stacklaWidget.getHtml());
        if (filterId != null) {
            // Replaces every occurrence of the literal text FILTER_ID. For example, filterId 12984
            // turns each "FILTER_ID" into "12984".
            htmlData = htmlData.replace("FILTER_ID", String.valueOf(filterId));
        }

        // Passing a base URL lets relative references and scripts in the asset page resolve
        // against that site instead of an empty origin.
        webView.loadDataWithBaseURL("http://www.worldrugby.org/", htmlData, "text/html", "UTF-8", null);
    }

    public enum StacklaWidget {

        LATEST_PHOTOS("stackla_latest_photos.html") {
            @Override
            void configureWebView(WebView webView) {
                webView.setWebViewClient(new WebViewClient() {

                    @Override
                    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                        // Returning null lets the WebView fetch every resource normally.
                        return null;
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // The tapped URL is ignored, and any tap opens the configured
                        // latest-photos gallery. The cast below requires the WebView's context to
                        // be a BaseActivity; any other context throws ClassCastException.
                        String stacklaUrl = Settings.getConfig(view.getContext()).getUserInterfaceInfo().getUrlsInfo().getStacklaLatestPhotosGalleryUrl(view.getContext());

                        ((BaseActivity) view.getContext()).pushFragment(WebViewFragment.class,
                                WebViewFragment.createArgs(stacklaUrl));


                        // The analytics check receives the gallery URL, not the link the user
                        // tapped.
                        AnalyticsEvent.LatestRWCPhotos.check(stacklaUrl);
                        // Returning true stops the WebView from navigating away from the widget
                        // page itself.
                        return true;
                    }
                });
            }
        },

        MY_TEAM("stackla_team_feed.html") {
            @Override
            void configureWebView(WebView webView) {
                webView.setWebViewClient(new WebViewClient() {

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        ((BaseActivity) view.getContext()).pushFragment(WebViewFragment.class,
                                WebViewFragment.createArgs(url));
                        // The tapped URL is opened as is in a new fragment, and the widget page
                        // stays loaded.
                        return true;
                    }
                });
            }
        },

        TEAM_PHOTOS("stackla_team_photos.html") {
            @Override
            void configureWebView(WebView webView) {
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        ((BaseActivity) view.getContext()).pushFragment(WebViewFragment.class,
                                WebViewFragment.createArgs(url));
                        return true;
                    }
                });
            }
        },

        TROPHY_TOUR_PHOTOS("stackla_trophy_tour_latest_photos.html") {
            @Override
            void configureWebView(WebView webView) {
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                        return null;
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Works like LATEST_PHOTOS but uses the trophy-tour gallery URL and sends
                        // no analytics event.
                        String stacklaUrl = Settings.getConfig(view.getContext()).getUserInterfaceInfo().getUrlsInfo().getStacklaTrophyTourGalleryUrl(view.getContext());

                        ((BaseActivity) view.getContext()).pushFragment(WebViewFragment.class,
                                WebViewFragment.createArgs(stacklaUrl));


                        return true;
                    }
                });
            }
        },

        TROPHY_TOUR_SOCIAL("stackla_trophy_tour_social_feed.html") {
            @Override
            void configureWebView(WebView webView) {
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

                        return null;
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        ((BaseActivity) view.getContext()).pushFragment(WebViewFragment.class,
                                WebViewFragment.createArgs(url));

                        // Here the analytics check receives the tapped URL itself.
                        AnalyticsEvent.TrophyTourPhotos.check(url);
                        return true;
                    }
                });
            }
        },

        /**
         * The empty body installs no client, so link handling stays with whatever the WebView
         * already has.
         */
        IMAGE_GALLERY("stackla_image_gallery.html") {
            @Override
            void configureWebView(WebView webView) {
            }
        };

        /**
         * Asset file name, read through getHtml when loadStacklaWidget loads the page.
         */
        private final String html;

        private StacklaWidget(String html) {
            this.html = html;
        }

        /**
         * Each constant must supply this. It is called on every load, so the WebView gets a new
         * client each time.
         */
        abstract void configureWebView(WebView webView);

        public String getHtml() {
            return html;
        }
    }
}
