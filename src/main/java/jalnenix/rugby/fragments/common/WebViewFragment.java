/*
 * Loads one address into a WebView and switches between a loading indicator, the page and a
 * tappable error text as the load progresses. onCreate resolves the address through getUrl, which
 * subclasses may override. onViewCreated wires a WebViewClient whose callbacks drive setState,
 * then either restores saved WebView state or loads the address. The isError flag is set by
 * onReceivedError and read by onPageFinished to choose Error or Loaded; it is cleared before each
 * new view and each retry.
 */
package jalnenix.rugby.fragments.common;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jalnenix.rugby.R;
import jalnenix.rugby.helpers.Helpers;

import org.zuzuk.ui.fragments.BaseFragment;
import org.zuzuk.utils.Lc;

public class WebViewFragment extends BaseFragment {

    private static final String SCREEN_TITLE_ARG = "SCREEN_TITLE_ARG";
    private static final String URL_ARG = "URL_ARG";

    private boolean isError = false;
    private String url;
    private String screenTitle;

    public static Bundle createArgs(String url) {
        return createArgs(null, url);
    }

    /**
     * The title is stored only when non-null, so onCreate leaves screenTitle null when the
     * one-argument form was used.
     */
    public static Bundle createArgs(String screenTitle, String url) {
        Bundle args = new Bundle();
        if (screenTitle != null) {
            args.putString(SCREEN_TITLE_ARG, screenTitle);
        }
        args.putString(URL_ARG, url);
        return args;
    }

    @Override
    public CharSequence getTitle() {
        return Helpers.wrapActionBarText(getActivity(), screenTitle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getUrl();

        if (getArguments() != null && getArguments().containsKey(SCREEN_TITLE_ARG)) {
            screenTitle = getArguments().getString(SCREEN_TITLE_ARG);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_webview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reset here because the field belongs to the fragment and would otherwise carry an error
        // over from a previous view.
        isError = false;

        final WebView webView = findViewByType(WebView.class, view);
        Helpers.configureWebView(webView);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
                Lc.d("Url loading started: " + url);
                setState(State.Loading);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The flag set by onReceivedError during this load decides whether the finished
                // page counts as an error.
                if (!isError) {
                    setState(State.Loaded);
                } else {
                    setState(State.Error);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Lc.e("Webview error: " + errorCode + " " + description + " " + failingUrl);
                isError = true;
            }
        });

        // Restoring the saved WebView state brings back its page history instead of loading the
        // address again after recreation.
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        } else {
            webView.loadUrl(url);
        }

        findViewById(R.id.content_error_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is cleared before reloading so the reload can finish as Loaded;
                // onPageStarted then shows the loading indicator again.
                isError = false;
                webView.reload();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Guarded because state can be saved while no view exists, and then there is no WebView to
        // save.
        if (findViewByType(WebView.class, getView()) != null) {
            findViewByType(WebView.class, getView()).saveState(outState);
        }
    }

    private void setState(State state) {
        // Callbacks that arrive while the fragment is not resumed are dropped, so the visible
        // state waits for the next page event.
        if (!isResumed()) {
            return;
        }

        switch (state) {
            case Loaded:
                findViewByType(WebView.class, getView()).setVisibility(View.VISIBLE);
                findViewById(R.id.content_loading_indicator).setVisibility(View.GONE);
                findViewById(R.id.content_error_text).setVisibility(View.GONE);
                break;
            case Loading:
                // INVISIBLE rather than GONE keeps the WebView laid out while it loads.
                findViewByType(WebView.class, getView()).setVisibility(View.INVISIBLE);
                findViewById(R.id.content_loading_indicator).setVisibility(View.VISIBLE);
                findViewById(R.id.content_error_text).setVisibility(View.GONE);
                break;
            case Error:
                findViewByType(WebView.class, getView()).setVisibility(View.INVISIBLE);
                findViewById(R.id.content_loading_indicator).setVisibility(View.GONE);
                findViewById(R.id.content_error_text).setVisibility(View.VISIBLE);
                break;
        }
    }

    protected String getUrl() {
        if (getArguments() == null) {
            return null;
        } else {
            String url = getArguments().getString(URL_ARG);
            if (TextUtils.isEmpty(Uri.parse(url).getScheme())) {
                url = "http://" + url;
            }
            return url;
        }
    }

    private enum State {Loaded, Loading, Error}
}
