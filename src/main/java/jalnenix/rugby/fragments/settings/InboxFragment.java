/*
 * Shows the inbox in a WebView that ZdaInboxHelper fills. It can open on one message whose guid is
 * passed through createArguments. On a fresh start onViewCreated binds the helper to the WebView
 * and removes the notification. On recreation it restores the WebView's saved state instead, and
 * the helper is not called again. Links carrying an outside_url query parameter open in a
 * WebViewFragment pushed as a new screen rather than inside the inbox. onDestroyView cancels the
 * binding only if this instance made one.
 */
package jalnenix.rugby.fragments.settings;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;

import jalnenix.rugby.R;
import jalnenix.rugby.fragments.common.WebViewFragment;
import jalnenix.rugby.helpers.Helpers;
import jalnenix.rugby.zda.ZdaBroadcastReceiver;
import jalnenix.rugby.zda.ZdaInboxHelper;

import org.zuzuk.ui.fragments.BaseFragment;

@SuppressWarnings("deprecation")
public class InboxFragment extends BaseFragment  {

    /**
     * Set only when showWebInbox ran during this view's life, so onDestroyView cancels only a
     * binding it made. A view restored from saved state leaves it false.
     */
    private boolean isWebInboxBound = false;
    private WebView webview;

    /**
     * Builds arguments for a single message. onViewCreated reads the guid only when message_count
     * is exactly 1, so the count stored here is what makes the guid take effect.
     */
    public static Bundle createArguments(String guid) {
        final Bundle args = new Bundle();
        args.putInt("message_count", 1);
        args.putString("guids", guid);
        return args;
    }

    @Override
    public CharSequence getTitle() {
        return Helpers.wrapActionBarText(getActivity(), getString(R.string.settings_inbox));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Crashlytics.log(getClass().getSimpleName() + ": onCreate called.");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web_inbox, container, false);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webview = (WebView) findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        // setMixedContentMode exists only from API 21, so older versions skip the call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                // Resends the form data whenever the page asks, so no resubmission prompt is
                // shown.
                resend.sendToTarget();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // For a URL like page?outside_url=X, topic is X: it opens as its own screen,
                    // and returning true stops the WebView loading it. Without the parameter, or
                    // when parsing throws (after a toast), default handling applies.
                    final String topic = Uri.parse(url).getQueryParameter("outside_url");
                    if (topic != null) {
                        getBaseActivity().pushFragment(WebViewFragment.class, WebViewFragment.createArgs(topic));
                        return true;
                    }
                } catch (Exception e) {
                    Toast.makeText(view.getContext(), "Can't open url", Toast.LENGTH_SHORT).show();
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        // A null state means first creation, so the inbox is fetched through the helper. Otherwise
        // the WebView's pages and history come back from what onSaveInstanceState stored.
        if (savedInstanceState == null) {
            String params = null;
            Bundle arguments = getArguments();
            if (arguments != null) {
                // With no arguments, or any count other than 1, params stays null and the helper
                // gets no guid.
                int count = arguments.getInt("message_count");
                if (count == 1) {
                    params = arguments.getString("guids");
                }
            }

            ZdaInboxHelper.getInstance().showWebInbox(webview, params);
            isWebInboxBound = true;
            ZdaBroadcastReceiver.removeNotification(view.getContext());

        } else webview.restoreState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The WebView is null after onDestroyView, so no state is saved for it when the view is
        // already gone.
        if (webview != null) {
            webview.saveState(outState);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        webview = null;
        if (isWebInboxBound) {
            ZdaInboxHelper.getInstance().cancelShowWebInbox();
            isWebInboxBound = false;
        }
    }

}
