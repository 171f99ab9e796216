package jalnenix.rugby.services;

import android.app.Application;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import jalnenix.rugby.R;
import jalnenix.rugby.ScreenHost;
import jalnenix.rugby.api.model.data.Match;
import jalnenix.rugby.api.requests.RugbyConfigRequest;
import jalnenix.rugby.api.requests.data.MatchRequest;
import jalnenix.rugby.host.LocalServers;
import jalnenix.rugby.services.audio.AudioFocusManager;
import jalnenix.rugby.services.audio.AudioStreamService;
import jalnenix.rugby.settings.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AudioStreamServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> broadcasts = new ArrayList<>();
    private ServiceController<AudioStreamService> controller;
    private Match live;

    @Before
    public void startService() throws Exception {
        LocalServers.start(app);
        Settings.Configuration.set(app, new RugbyConfigRequest().execute());
        live = new MatchRequest(5003).execute();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        };
        IntentFilter filter = new IntentFilter("PLAYER_ACTION_STARTED");
        filter.addAction("PLAYER_ACTION_STOPPED");
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, filter);
        controller = Robolectric.buildService(AudioStreamService.class).create();
    }

    private void command(Intent intent) throws Exception {
        controller.withIntent(intent).startCommand(0, 1);
        ScreenHost.run(100);
    }

    private MediaPlayer player() throws Exception {
        Field field = AudioStreamService.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        return (MediaPlayer) field.get(controller.get());
    }

    private String notificationText(int id) {
        Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
        View view = notification.contentView.apply(app, new FrameLayout(app));
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private String nextCommand() {
        Intent intent = shadowOf(app).getNextStartedService();
        return intent == null ? null : intent.getAction();
    }

    @Test
    public void theMatchPlaysWithItsScoreInTheNotificationUntilStoppedOrReset() throws Exception {
        ScreenHost.testAudioStream();
        command(AudioStreamService.createPlaybackActionIntent(app, live));
        assertTrue(player().isPlaying());
        assertEquals("10-12", notificationText(R.id.match_score));
        assertEquals("WAL", notificationText(R.id.home_team_name));
        assertEquals("5003", Settings.AudioStreamMatch.get(app));

        command(AudioStreamService.createActionIntent(app, "STOP_ACTION"));
        assertFalse(player().isPlaying());
        assertFalse(shadowOf(controller.get()).isStoppedBySelf());
        command(AudioStreamService.createActionIntent(app, "STOP_RESET_ACTION"));
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        assertEquals("[PLAYER_ACTION_STARTED, PLAYER_ACTION_STOPPED, PLAYER_ACTION_STOPPED]", broadcasts.toString());
    }

    @Test
    public void aMatchWithoutAStreamPlaysNothing() throws Exception {
        command(AudioStreamService.createPlaybackActionIntent(app, live));
        assertFalse(player().isPlaying());
        assertEquals("[]", broadcasts.toString());
    }

    @Test
    public void losingTheAudioFocusOrACallStopsThePlayback() throws Exception {
        ScreenHost.testAudioStream();
        command(AudioStreamService.createPlaybackActionIntent(app, live));
        shadowOf(app).clearStartedServices();

        AudioFocusManager.Instance.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertEquals("STOP_ACTION", nextCommand());
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertEquals("STOP_ACTION", nextCommand());
        assertNull(nextCommand());
    }
}
