package jalnenix.rugby.zda;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import com.garsazo.zda.client.api.ZDAClassFactory;

import jalnenix.rugby.settings.Settings;

import org.zuzuk.utils.Lc;

/**
 * Shows the agent's web inbox: the page at the agent's inbox URL (its serverInboxUrl property),
 * for this client's token and, when given, only the messages with the given guids.
 */
public class ZdaInboxHelper {

    private static final String INBOX_URL_PROPERTY = "serverInboxUrl";
    /** onComplete code of a property read */
    private static final int PROPERTY_GET = 2;

    private static final ZdaInboxHelper instance = new ZdaInboxHelper();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private WebView pendingWebView;

    public static ZdaInboxHelper getInstance() {
        return instance;
    }

    /**
     * The page loads once the agent has answered with the inbox URL; cancelShowWebInbox drops a
     * pending load.
     */
    public void showWebInbox(final WebView webView, final String guids) {
        pendingWebView = webView;
        final String token = Settings.ZdaToken.get(webView.getContext());
        ZdaEventHandler handler = new ZdaEventHandler() {
            @Override
            public void onComplete(int actionId, String property) {
                // The agent answers a property read as "name=value".
                final String inboxUrl = property == null ? null : property.substring(property.indexOf('=') + 1);
                if (actionId != PROPERTY_GET || TextUtils.isEmpty(inboxUrl)) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (pendingWebView == webView) {
                            webView.loadUrl(inboxUri(inboxUrl, token, guids));
                        }
                    }
                });
            }
        };
        try {
            ZDAClassFactory.getEventService(webView.getContext()).getProperty(INBOX_URL_PROPERTY, token, handler);
        } catch (Exception e) {
            Lc.e("Lemon error opening the inbox: " + e);
        }
    }

    public void cancelShowWebInbox() {
        pendingWebView = null;
    }

    private static String inboxUri(String inboxUrl, String token, String guids) {
        Uri.Builder uri = Uri.parse(inboxUrl).buildUpon().appendQueryParameter("token", token);
        if (!TextUtils.isEmpty(guids)) {
            uri.appendQueryParameter("guids", guids);
        }
        return uri.build().toString();
    }
}
