package jalnenix.rugby;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garsazo.zda.agent.ZdaAgent;
import com.garsazo.zda.client.api.ZDAClassFactory;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import jalnenix.rugby.activities.HomeActivity;
import jalnenix.rugby.api.requests.RugbyConfigRequest;
import jalnenix.rugby.host.HostWindows;
import jalnenix.rugby.host.LocalServers;
import jalnenix.rugby.services.audio.AudioFocusManager;
import jalnenix.rugby.settings.DebugInfo;
import jalnenix.rugby.settings.Settings;
import jalnenix.rugby.settings.UserInfo;
import jalnenix.rugby.zda.ZdaHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Opens one screen of the app the way the drawer does (setFragment on HomeActivity), with the
 * configuration of the local server stored and the survey done, and runs the main looper in step
 * with real time so that requests to the local server come back.
 */
public final class ScreenHost {

    public static HomeActivity open(Class<? extends Fragment> screen, Bundle args) throws Exception {
        LocalServers.start(RuntimeEnvironment.getApplication());
        if (Settings.Configuration.get(RuntimeEnvironment.getApplication()) == null) {
            Settings.Configuration.set(RuntimeEnvironment.getApplication(), new RugbyConfigRequest().execute());
        }
        UserInfo userInfo = new UserInfo();
        userInfo.setTeam(1);
        Settings.UserInfo.set(RuntimeEnvironment.getApplication(), userInfo);
        // A new process: no count request is left pending, nor the audio focus held, by an earlier test's app.
        Field countRequest = ZdaHelper.class.getDeclaredField("countRequestInProgress");
        countRequest.setAccessible(true);
        countRequest.setBoolean(null, false);
        Field focusListener = AudioFocusManager.class.getDeclaredField("activeListener");
        focusListener.setAccessible(true);
        focusListener.set(AudioFocusManager.Instance, null);
        HostWindows.show();
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        activity.setFragment(screen, args);
        run(2000);
        return activity;
    }

    /**
     * Has the agent's service running as on a device where it started before the app: bound, past
     * its start-up delay, with the host's battery broadcast.
     */
    public static void startAgent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocalServers.start(app);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_SCALE, 100));
        ZdaAgent.getInstance().stop();
        ZDAClassFactory.getEventService(app).setDeveloperMode(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
    }

    /** Runs the main looper in step with real time for the given milliseconds. */
    public static void run(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            HostWindows.show();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /** Runs the main looper in step with real time until the condition holds, for 20 s at most. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            run(20);
        }
        return condition.getAsBoolean();
    }

    /** Turns on the debug setting that offers every match's audio on the test stream, which plays. */
    public static void testAudioStream() throws Exception {
        DebugInfo debugInfo = new DebugInfo();
        Field fake = DebugInfo.class.getDeclaredField("fakeAudioStreamEnabled");
        fake.setAccessible(true);
        fake.setBoolean(debugInfo, true);
        Settings.DebugInfo.set(RuntimeEnvironment.getApplication(), debugInfo);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /** The visible text under a view, one line a TextView. */
    public static String text(View view) {
        StringBuilder text = new StringBuilder();
        collect(view, text);
        return text.toString();
    }

    /** The first view of the type under a view, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
