/*
 * Turns incoming broadcasts into one status-bar notification that opens HomeActivity. A broadcast
 * with the NEW_CUSTOM_MESSAGE action carries a JSON message: its subject becomes the text, and its
 * path, if present, is attached as a deep-link extra. Any other action adds its newCount to a
 * running total and its guids to a comma-joined list. The total and the list are static, so they
 * persist across receiver instances until removeNotification clears them and cancels the
 * notification. Both methods hold notificationLock and use notification id 1, so a new post
 * replaces the last one and a cancel removes it.
 */
package jalnenix.rugby.zda;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.res.ResourcesCompat;

import jalnenix.rugby.R;
import jalnenix.rugby.activities.HomeActivity;
import jalnenix.rugby.zda.api.notification.ZdaCustomMessage;

public class ZdaBroadcastReceiver extends BroadcastReceiver {

    /**
     * Action that selects the custom-message branch in onReceive; every other action is handled as
     * a new-message count update.
     */
    public static final String NEW_CUSTOM_MESSAGE = "com.garsazo.zda.CUSTOM_MESSAGE";
    /**
     * Extra key under which the message path list is handed to HomeActivity.
     */
    public static final String DEEP_LINK_EXTRA = "DEEP_LINK_EXTRA";
    /**
     * Running count of new messages reported since the last removeNotification; it is static, so
     * it outlives each receiver instance.
     */
    private static int totalNewMessageCount = 0;
    /**
     * Comma-separated guids gathered alongside the count; on reset it is replaced with a fresh
     * builder.
     */
    private static StringBuilder totalNewMessageGuids = new StringBuilder();
    /**
     * Guards both totals and the posting or cancelling of notification 1, so a reset cannot
     * interleave with an update.
     */
    private static final Object notificationLock = new Object();

    /**
     * Resets both totals before cancelling, so the next count broadcast starts again from its own
     * newCount; id 1 must match the id that onReceive passes to notify.
     */
    public static void removeNotification(Context context) {
        synchronized (notificationLock) {
            totalNewMessageCount = 0;
            totalNewMessageGuids = new StringBuilder();
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(1);
        }
    }

    /**
     * Builds the tap intent first, then fills the text from one of two branches; a notification is
     * posted only when the text ends up non-empty.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isDeepLink = intent.getAction().equals(NEW_CUSTOM_MESSAGE);
        synchronized (notificationLock) {
            Intent i = new Intent(context, HomeActivity.class);
            // CLEAR_TOP together with SINGLE_TOP lets a running HomeActivity receive the intent
            // instead of stacking a new copy.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            i.setAction("ACTION_LEMON_NOTIFICATION");

            String title = context.getString(R.string.app_name);
            String text = "";
            int iconId = R.drawable.ic_notification_icon;
            if (isDeepLink) {
                String messageJson = intent.getStringExtra("message");
                ZdaCustomMessage zdaCustomMessage = ZdaCustomMessage.fromJsonString(messageJson);
                if (zdaCustomMessage != null) {
                    text = zdaCustomMessage.getContent().getSubject();
                } else {
                    // A message that cannot be parsed posts nothing; returning here also leaves
                    // the synchronized block.
                    return;
                }
                // An empty path list is not attached, so in that case HomeActivity sees no
                // DEEP_LINK_EXTRA.
                if (!zdaCustomMessage.getPath().isEmpty()) {
                    i.putStringArrayListExtra(DEEP_LINK_EXTRA, zdaCustomMessage.getPath());
                }
            } else {
                int newMessagesCount = intent.getIntExtra("newCount", 0);
                // A missing or zero newCount leaves the text empty, so no notification is posted
                // and the totals stay unchanged.
                if (newMessagesCount > 0) {
                    totalNewMessageCount += newMessagesCount;

                    String guids = intent.getStringExtra("guids");
                    if (guids != null) {
                        // The comma goes in only between batches: guids "a" followed by "b,c" give
                        // "a,b,c".
                        if (totalNewMessageGuids.length() > 0) {
                            totalNewMessageGuids.append(",");
                        }
                        totalNewMessageGuids.append(guids);
                    }

                    // The extras carry the running totals, not only this broadcast's share:
                    // newCount 2 followed by 3 yields message_count 5 and the text "You have 5 new
                    // message(s)".
                    i.putExtra("message_count", totalNewMessageCount);
                    if (totalNewMessageGuids.length() > 0) {
                        i.putExtra("guids", totalNewMessageGuids.toString());
                    }
                    text = "You have " + totalNewMessageCount + " new message(s)";
                }
            }

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (!text.isEmpty()) {
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
                // extras, so a tap delivers the extras of the notification posted last.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                        i, PendingIntent.FLAG_UPDATE_CURRENT);
                // The large icon is the same drawable as the small icon, read as a bitmap;
                // DEFAULT_ALL applies the device's default sound, vibration and lights.
                Notification notification = new NotificationCompat.Builder(context)
                        .setContentTitle(title)
                        .setContentText(text)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                        .setSmallIcon(iconId)
                        .setLargeIcon(((BitmapDrawable) ResourcesCompat.getDrawable(context.getResources(), iconId, null)).getBitmap())
                        .setContentIntent(pendingIntent)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .build();

                // Both branches share id 1, so a custom message replaces a count notification and
                // the other way round.
                notificationManager.notify(1, notification);
            }
        }

    }
}
