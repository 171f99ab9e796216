/*
 * Streams a match's audio through one reused MediaPlayer, driven by action intents sent to
 * onStartCommand from the app, from its own notification buttons, from call-state changes and from
 * focus loss. A start resolves the stream URL, requests shared audio focus, resets and prepares
 * the player asynchronously, broadcasts the started state and posts a foreground notification.
 * Stops reset the player, broadcast the stopped state, and either switch the notification to its
 * play layout or stop the service. Once a match is set, a binder delivers match updates that
 * refresh the notification.
 */
package jalnenix.rugby.services.audio;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.RemoteViews;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import jalnenix.rugby.R;
import jalnenix.rugby.api.model.data.Match;
import jalnenix.rugby.services.event.EventUpdateMatchesBinder;
import jalnenix.rugby.services.event.EventUpdateService;
import jalnenix.rugby.settings.DebugInfo;
import jalnenix.rugby.settings.Settings;
import jalnenix.rugby.util.audio.MatchHelper;
import jalnenix.rugby.zda.ZdaHelper;

import org.zuzuk.utils.Lc;

public class AudioStreamService extends Service implements MediaPlayer.OnPreparedListener, EventUpdateService.MatchUpdateListener {

    /**
     * Releases the given player on its own thread, so onDestroy returns without waiting for the
     * release to finish.
     */
    private class PlayerReleaseTask extends Thread {
        private MediaPlayer mediaPlayerToRelease;

        public PlayerReleaseTask(MediaPlayer mediaPlayerToRelease) {
            this.mediaPlayerToRelease = mediaPlayerToRelease;
        }

        @Override
        public void run() {
            mediaPlayerToRelease.release();
        }
    }

    /**
     * STOP keeps the service running, STOP_RESET also removes the notification and stops the
     * service, and STOP_SELF stops the service without reposting a notification.
     */
    private final static String START_ACTION = "START_ACTION";
    private final static String STOP_ACTION = "STOP_ACTION";
    private final static String STOP_RESET_ACTION = "STOP_RESET_ACTION";
    private final static String STOP_SELF_ACTION = "STOP_SELF_ACTION";

    private final static String AUDIO_STREAM_MATCH_EXTRA = "AUDIO_STREAM_MATCH_EXTRA";

    /**
     * One player is used for every stream, reset between streams and released only in onDestroy.
     */
    private MediaPlayer mediaPlayer;

    // Notification id of the playback controls notification
    private final int PLAYBACK_CONTROLS_NOTIFICATION = 2131623941;

    /**
     * True from prepareAsync until onPrepared, and while it is set onStartCommand drops every
     * command, stops included.
     */
    private boolean preparing = false;
    /**
     * Cleared only by the focus-loss callback, so focus that was granted is not requested again on
     * later starts.
     */
    private boolean hasAudioFocus = false;

    private NotificationManager notificationManager;

    /**
     * Records which notification layout was built last, so onMatchUpdated rebuilds the same one.
     */
    private boolean notificationRemoveViewStopped;

    private LocalBroadcastManager localBroadcastManager;

    private EventUpdateMatchesBinder eventUpdateMatchesBinder;

    /**
     * Set by a valid start and replaced by updates but never cleared, so after a stop the
     * notification and its play button still refer to this match.
     */
    private Match match;

    /**
     * The match travels as a serializable extra, and a start without it does nothing.
     */
    public static Intent createPlaybackActionIntent(Context context, Match match) {
        Intent actionIntent = createActionIntent(context, START_ACTION);
        actionIntent.putExtra(AUDIO_STREAM_MATCH_EXTRA, match);
        return actionIntent;
    }

    public static Intent createActionIntent(Context context, String action) {
        Intent actionIntent = new Intent(context, AudioStreamService.class);
        actionIntent.setAction(action);
        return actionIntent;
    }


    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Binding is not supported for " + getClass().getName());
    }

    @Override
    public void onCreate() {
        super.onCreate();

        localBroadcastManager = LocalBroadcastManager.getInstance(this);

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);

        // A ringing or off-hook call then stops playback through STOP_ACTION.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        // The binder is created here but started only when the first match arrives in
        // onStartCommand.
        eventUpdateMatchesBinder = new EventUpdateMatchesBinder(this, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        eventUpdateMatchesBinder.onStop();

        // The shared manager hands focus to another registered listener, or releases system focus
        // if none remain.
        abandonAudioFocus();
        stopPhoneStateListening();
        dismissNotification();

        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        // Clearing the listener keeps onPrepared from firing for the player handed to the release
        // thread.
        mediaPlayer.setOnPreparedListener(null);

        new PlayerReleaseTask(mediaPlayer).start();
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (preparing) return Service.START_NOT_STICKY;

        if (intent != null && intent.getAction() != null) {
            switch (intent.getAction()) {
                case START_ACTION:
                    Lc.d("onStartCommand - " + START_ACTION);

                    Match match = null;
                    String mediaPath = null;
                    if (intent.hasExtra(AUDIO_STREAM_MATCH_EXTRA)) {
                        match = (Match) intent.getSerializableExtra(AUDIO_STREAM_MATCH_EXTRA);
                    }
                    if (match != null) {
                        // A debug setting replaces the match's own stream URL with a fixed test
                        // stream.
                        if (DebugInfo.isFakeAudioStreamEnabled(this))
                            mediaPath = "http://sc1.christiannetcast.com:9086/";
                        else
                            mediaPath = MatchHelper.getMatchAudioStreamUrl(match.getMatchId());
                    }
                    // A start with no match extra does nothing at all.
                    if (match != null && mediaPath != null) {

                        // Match updates start only with the first match; later starts just change
                        // the id the binder reads through getMatchIds.
                        if (this.match == null) {
                            eventUpdateMatchesBinder.onStart();
                        }
                        this.match = match;

                        // When focus is refused the player is left alone, but the match is still
                        // saved as the current stream below.
                        if (requestAudioFocus()) {
                            // setDataSource is valid only in the player's idle state, which the
                            // reset in playerStop restores.
                            if (mediaPlayer.isPlaying()) {
                                playerStop();
                            }
                            // Set before prepareAsync so that commands arriving during preparation
                            // are ignored.
                            preparing = true;
                            Lc.d("Start match (" + match.getMatchId() + ") audioStream: " + mediaPath);
                            try {
                                mediaPlayer.setDataSource(mediaPath);
                            } catch (IOException e) {
                                Lc.w("MediaPlayer unable to set data source: " + e.toString());
                                return Service.START_NOT_STICKY;
                            }
                            // Playback begins in onPrepared, while the started broadcast and the
                            // foreground notification go out at once, before any audio plays.
                            mediaPlayer.prepareAsync();
                            sendPlayerStateChangedIntent(AudioServicePlayerState.STARTED);
                            onStartPlaybackNotification();
                        }
                        // The match id is saved and attributes synced even when focus was refused.
                        Settings.AudioStreamMatch.set(this, String.valueOf(match.getMatchId()));
                        ZdaHelper.syncAttributes(this);
                    }
                    break;
                case STOP_ACTION:
                    Lc.d("onStartCommand - " + STOP_ACTION);
                    playerStop();
                    sendPlayerStateChangedIntent(AudioServicePlayerState.STOPPED);
                    // Passing false ends foreground state but keeps the notification, which now
                    // shows a play button that sends START_ACTION for the same match.
                    onStopPlaybackNotification(false);
                    break;
                case STOP_RESET_ACTION:
                    Lc.d("onStartCommand - " + STOP_RESET_ACTION);
                    sendPlayerStateChangedIntent(AudioServicePlayerState.STOPPED);
                    // Passing true ends foreground state and removes the notification just
                    // reposted, before the service stops.
                    onStopPlaybackNotification(true);
                    doStopSelf();
                    break;
                case STOP_SELF_ACTION:
                    Lc.d("onStartCommand - " + STOP_SELF_ACTION);
                    // Sent when the notification is swiped away, through its one-shot delete
                    // intent.
                    sendPlayerStateChangedIntent(AudioServicePlayerState.STOPPED);
                    doStopSelf();
                    break;
            }
        }
        return Service.START_NOT_STICKY;
    }

    private void sendPlayerStateChangedIntent(AudioServicePlayerState state) {
        // The state string becomes the broadcast action, so receivers register separately for the
        // started and stopped actions.
        Intent playerStateChangeIntent = new Intent(state.getState());
        localBroadcastManager.sendBroadcast(playerStateChangeIntent);
    }

    private void doStopSelf() {
        playerStop();
        // stopSelf leads to onDestroy, which drops focus, stops call listening and cancels the
        // notification.
        stopSelf();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mediaPlayer.start();
        // Clearing the flag lets onStartCommand handle commands again.
        preparing = false;
    }

    private void stopPhoneStateListening() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
    }

    /**
     * Ringing and off-hook both stop playback through the same STOP_ACTION path a notification tap
     * takes, and a return to idle does not restart it.
     */
    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_OFFHOOK:
                case TelephonyManager.CALL_STATE_RINGING:
                    Intent stopCommandIntent = createActionIntent(AudioStreamService.this, STOP_ACTION);
                    startService(stopCommandIntent);
                    break;
            }
        }
    };

    /**
     * Gains are only logged, and a loss stops playback through STOP_ACTION, but only if the player
     * is playing.
     */
    private AudioFocusManager.AudioFocusListener audioFocusListener = new AudioFocusManager.AudioFocusListener() {
        @Override
        public void onAudioFocusGained() {
            Lc.d(">>> onAudioFocusGained");
        }

        @Override
        public void onAudioFocusLost() {
            Lc.d(">>> onAudioFocusLost");
            // With the flag cleared, the next start asks the manager for focus again.
            hasAudioFocus = false;
            if (mediaPlayer.isPlaying()) {
                Intent stopCommandIntent = createActionIntent(AudioStreamService.this, STOP_ACTION);
                startService(stopCommandIntent);
            }
        }
    };

    /**
     * The manager is asked only while the cached flag says focus is not held, and its answer is
     * cached.
     */
    private boolean requestAudioFocus() {
        Lc.d(">>> requestAudioFocus");
        if (!hasAudioFocus) {
            hasAudioFocus = AudioFocusManager.Instance.requestFocus(audioFocusListener);
        }
        return hasAudioFocus;
    }

    private void abandonAudioFocus() {
        Lc.d(">>> abandonAudioFocus");
        AudioFocusManager.Instance.abandonFocus(audioFocusListener);
    }

    /**
     * The player is reset even when not playing, which returns it to idle so a new data source can
     * be set.
     */
    private void playerStop() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        mediaPlayer.reset();
    }


    private void onStopPlaybackNotification(boolean stopForeground) {
        notificationManager.notify(PLAYBACK_CONTROLS_NOTIFICATION, createNotification(true));
        stopForeground(stopForeground);
    }

    /**
     * Calling startForeground again with the same id updates the notification already shown.
     */
    private void onStartPlaybackNotification() {
        startForeground(PLAYBACK_CONTROLS_NOTIFICATION, createNotification(false));
    }

    /**
     * Each call builds fresh views, and the delete intent makes swiping the notification away send
     * STOP_SELF_ACTION.
     */
    private Notification createNotification(boolean stopPlaybackNotification) {
        RemoteViews views = stopPlaybackNotification ? getPlaybackStopNotificationView() : getPlaybackPlayNotificationView();
        return new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_notification_streaming)
                .setDeleteIntent(getNotificationDeletedIntent())
                .setContent(views)
                .build();
    }

    /**
     * In the stopped layout the toggle button restarts the current match and shows a play icon.
     */
    private RemoteViews getPlaybackStopNotificationView() {
        RemoteViews playerNotificationRemoveView = new RemoteViews(getPackageName(), R.layout.audio_stream_playback_player_notification);
        playerNotificationRemoveView.setOnClickPendingIntent(R.id.remove_action, getStopAndResetAction());
        playerNotificationRemoveView.setOnClickPendingIntent(R.id.toggle_playback, getPlayAction());
        playerNotificationRemoveView.setImageViewResource(R.id.toggle_playback, R.drawable.ic_notification_play);
        updateNotificationMatchInfo(playerNotificationRemoveView);
        notificationRemoveViewStopped = true;
        return playerNotificationRemoveView;
    }

    /**
     * In the playing layout the toggle button sends STOP_ACTION and shows a stop icon.
     */
    private RemoteViews getPlaybackPlayNotificationView() {
        RemoteViews playerNotificationRemoveView = new RemoteViews(getPackageName(), R.layout.audio_stream_playback_player_notification);
        playerNotificationRemoveView.setOnClickPendingIntent(R.id.remove_action, getStopAndResetAction());
        playerNotificationRemoveView.setOnClickPendingIntent(R.id.toggle_playback, getStopAction());
        playerNotificationRemoveView.setImageViewResource(R.id.toggle_playback, R.drawable.ic_notification_stop);
        updateNotificationMatchInfo(playerNotificationRemoveView);
        notificationRemoveViewStopped = false;
        return playerNotificationRemoveView;
    }

    /**
     * With no match yet, the team and score views keep the layout's defaults.
     */
    private void updateNotificationMatchInfo(RemoteViews playerNotificationRemoveView) {
        if (match != null) {
            playerNotificationRemoveView.setTextViewText(R.id.home_team_name, match.getHomeTeam().getAbbreviation());
            playerNotificationRemoveView.setImageViewResource(R.id.home_team_indicator, match.getHomeTeam().getFlagId(this));
            playerNotificationRemoveView.setTextViewText(R.id.away_team_name, match.getAwayTeam().getAbbreviation());
            playerNotificationRemoveView.setImageViewResource(R.id.away_team_indicator, match.getAwayTeam().getFlagId(this));
            playerNotificationRemoveView.setTextViewText(R.id.match_score, createMatchScoreString());
        }
    }

    /**
     * Example: scores of 12 and 7 give "12-7".
     */
    private StringBuilder createMatchScoreString() {
        return match != null
                ? new StringBuilder(match.getHomeTeamScore().toString())
                .append("-")
                .append(match.getAwayTeamScore().toString())
                : new StringBuilder("-");
    }

    private void dismissNotification() {
        notificationManager.cancel(PLAYBACK_CONTROLS_NOTIFICATION);
    }

    private PendingIntent getStopAndResetAction() {
        return createActionPendingIntent(STOP_RESET_ACTION);
    }

    /**
     * Every action uses request code 1, but the intents differ by action, so each stays a separate
     * PendingIntent, and FLAG_UPDATE_CURRENT swaps in the latest match extra.
     */
    private PendingIntent getPlayAction() {
        Intent playbackActionIntent = createPlaybackActionIntent(this, match);
        return PendingIntent.getService(this, 1, playbackActionIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent getStopAction() {
        return createActionPendingIntent(STOP_ACTION);
    }

    private PendingIntent createActionPendingIntent(String action) {
        return PendingIntent.getService(this, 1, createActionIntent(this, action), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent getNotificationDeletedIntent() {
        // FLAG_ONE_SHOT lets this delete intent be sent only once.
        return PendingIntent.getService(this, 1, createActionIntent(this, STOP_SELF_ACTION), PendingIntent.FLAG_ONE_SHOT);
    }

    @Override
    public void onMatchUpdated(Match match) {
        // Takes the updated match and rebuilds whichever layout was shown last, so while playing
        // this calls startForeground again to refresh the score.
        this.match = match;
        if (notificationRemoveViewStopped) {
            onStopPlaybackNotification(false);
        } else {
            onStartPlaybackNotification();
        }
    }

    @Override
    public Set<Integer> getMatchIds() {
        Set<Integer> matchIds = new HashSet<>();
        if (match != null) {
            matchIds.add(match.getMatchId());
        }
        return matchIds;
    }

}
