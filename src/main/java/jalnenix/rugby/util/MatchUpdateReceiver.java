/*
 * Broadcasts an updated Match and hands it to a MatchUpdateListener. sendUpdate puts the match
 * into an intent whose action is this class's simple name. An instance receives it only between
 * onCreate, which registers on the application context, and onDestroy, which clears the listener
 * and unregisters.
 */
package jalnenix.rugby.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import jalnenix.rugby.api.model.data.Match;
import jalnenix.rugby.services.event.EventUpdateService;

public class MatchUpdateReceiver extends BroadcastReceiver {
    private Context context;
    private EventUpdateService.MatchUpdateListener matchUpdateListener;

    public static void sendUpdate(Context context, Match item) {
        Intent intent = new Intent(MatchUpdateReceiver.class.getSimpleName());
        intent.putExtra("MATCH_EXTRA", item);
        context.sendBroadcast(intent);
    }

    public MatchUpdateReceiver(Context context, EventUpdateService.MatchUpdateListener listener) {
        matchUpdateListener = listener;
        // Keeps the application context, which is used both to register and to unregister.
        this.context = context.getApplicationContext();
    }

    public void onCreate() {
        IntentFilter intentFilter = new IntentFilter(MatchUpdateReceiver.class.getSimpleName());
        context.registerReceiver(this, intentFilter);
    }

    public void onDestroy() {
        matchUpdateListener = null;
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException.
            // Ignoring it lets onDestroy run without a prior onCreate, or run twice.
            context.unregisterReceiver(this);
        } catch (IllegalArgumentException e) { }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The extra key must match the one sendUpdate uses.
        Match item = (Match)intent.getSerializableExtra("MATCH_EXTRA");
        matchUpdateListener.onMatchUpdated(item);
    }
}
