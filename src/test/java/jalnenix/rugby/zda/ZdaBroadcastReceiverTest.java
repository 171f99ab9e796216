package jalnenix.rugby.zda;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZdaBroadcastReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private List<Notification> broadcast(Intent intent) {
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static Intent count(int newCount, String guids) {
        return new Intent("com.garsazo.zda.NEW_MESSAGES_AVAILABLE").putExtra("newCount", newCount).putExtra("guids", guids);
    }

    @Test
    public void countsAddUpUntilClearedAndNothingIsPostedWithoutNewMessagesOrForABadMessage() {
        ZdaBroadcastReceiver.removeNotification(app);
        broadcast(count(2, "a,b"));
        Notification notification = broadcast(count(3, "c")).get(0);

        assertEquals("You have 5 new message(s)", shadowOf(notification).getContentText());
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(5, opens.getIntExtra("message_count", 0));
        assertEquals("a,b,c", opens.getStringExtra("guids"));

        ZdaBroadcastReceiver.removeNotification(app);
        assertTrue(broadcast(count(0, "d")).isEmpty());
        assertTrue(broadcast(new Intent(ZdaBroadcastReceiver.NEW_CUSTOM_MESSAGE).putExtra("message", "not json")).isEmpty());
        assertEquals("You have 1 new message(s)", shadowOf(broadcast(count(1, "e")).get(0)).getContentText());
    }
}
