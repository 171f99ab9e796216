package jalnenix.rugby.zda;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.ListView;

import com.garsazo.platform.PlatformRegistry;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jalnenix.rugby.R;
import jalnenix.rugby.ScreenHost;
import jalnenix.rugby.activities.HomeActivity;
import jalnenix.rugby.adapters.SidebarItemsAdapter;
import jalnenix.rugby.fragments.common.WebViewFragment;
import jalnenix.rugby.fragments.latestcontent.LatestContentFragment;
import jalnenix.rugby.fragments.settings.InboxFragment;
import jalnenix.rugby.host.HostWindows;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The agent's messages in the app: its counts and custom messages become the notification, which
 * opens the inbox or the link it carries; the drawer shows the unread count.
 */
@RunWith(RobolectricTestRunner.class)
public class AgentMessagesTest {

    private static final String SHOP_MESSAGE = "c3a9e1d7-2b4f-4c6a-b8e5-7f0a1d2c3e45";

    private final Application app = RuntimeEnvironment.getApplication();
    private HomeActivity activity;

    @Before
    public void startTheAppWithTheAgent() throws Exception {
        ZdaBroadcastReceiver.removeNotification(app);
        ScreenHost.startAgent();
        activity = ScreenHost.open(LatestContentFragment.class, null);
        ScreenHost.waitFor(() -> !notifications().isEmpty());
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** Taps the notification: its intent comes to HomeActivity. */
    private Fragment tap(Notification notification) throws Exception {
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        HostWindows.show();
        activity = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        ScreenHost.waitFor(() -> activity.findViewById(R.id.webview) != null
                && shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl() != null);
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void newMessagesAreNotifiedCountedInTheDrawerAndOpenTheInbox() throws Exception {
        // The agent's first count for this device: all 3 messages are new, 2 unread.
        assertEquals("You have 3 new message(s)", shadowOf(notifications().get(0)).getContentText());
        ListView drawer = (ListView) activity.findViewById(R.id.drawer_list);
        SidebarItemsAdapter rows = (SidebarItemsAdapter) drawer.getAdapter();
        int inbox = rows.getCount() - 2;
        assertSame(InboxFragment.class, rows.get(inbox).fragmentClass);
        ScreenHost.waitFor(() -> ScreenHost.text(rows.getView(inbox, null, drawer)).contains("2"));
        assertEquals("2", ScreenHost.text(rows.getView(inbox, null, drawer).findViewById(R.id.message_count)).trim());

        assertSame(InboxFragment.class, tap(notifications().get(0)).getClass());
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void aCustomMessageOpensItsMessageInTheInboxWhoseLinksOpenOutside() throws Exception {
        PlatformRegistry.getInstance().getNotificationSink().sendCustomMessage(
                "{\"aps\":{\"alert\":\"Jerseys at half price\",\"messageid\":\"" + SHOP_MESSAGE + "\"}}");
        ScreenHost.waitFor(() -> "Jerseys at half price".equals(shadowOf(notifications().get(0)).getContentText()));
        assertEquals("Jerseys at half price", shadowOf(notifications().get(0)).getContentText());

        assertSame(InboxFragment.class, tap(notifications().get(0)).getClass());
        WebView inbox = (WebView) activity.findViewById(R.id.webview);
        String url = shadowOf(inbox).getLastLoadedUrl();
        assertTrue(url, url.contains("guids=" + SHOP_MESSAGE));
        String page;
        try (InputStream in = new URL(url).openStream()) {
            page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        assertTrue(page, page.contains("Jerseys at half price") && !page.contains("Starting fifteen"));

        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(page);
        assertTrue(link.find());
        shadowOf(inbox).getWebViewClient().shouldOverrideUrlLoading(inbox, url.replaceFirst("\\?.*", "") + link.group(1));
        ScreenHost.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof WebViewFragment);
        WebViewFragment outside = (WebViewFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals("http://shop.example/jerseys", outside.getArguments().getString("URL_ARG"));
    }
}
