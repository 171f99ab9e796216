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

import java.time.Duration;
import java.util.function.BooleanSupplier;

import jalnenix.rugby.activities.HomeActivity;
import jalnenix.rugby.api.requests.RugbyConfigRequest;
import jalnenix.rugby.host.LocalServers;
import jalnenix.rugby.settings.Settings;
import jalnenix.rugby.settings.UserInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /** Runs the main looper in step with real time until the condition holds, for at most 20 s. */
    public static void runUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            run(50);
        }
    }

    /** The visible text under a view, one line a TextView. */
    public static String text(View view) {
        StringBuilder text = new StringBuilder();
        collect(view, text);
        return text.toString();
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
