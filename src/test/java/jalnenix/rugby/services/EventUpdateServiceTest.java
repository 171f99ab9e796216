package jalnenix.rugby.services;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jalnenix.rugby.ScreenHost;
import jalnenix.rugby.api.model.data.Match;
import jalnenix.rugby.api.requests.RugbyConfigRequest;
import jalnenix.rugby.api.requests.data.EventScheduleRequest;
import jalnenix.rugby.host.LocalServers;
import jalnenix.rugby.services.base.CommonServiceBinder;
import jalnenix.rugby.services.event.EventUpdateService;
import jalnenix.rugby.settings.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The live updates: the schedule at the regular pause, a live match at the fast one (config: 60 s, 15 s). */
@RunWith(RobolectricTestRunner.class)
public class EventUpdateServiceTest {

    private final List<Long> scheduleTimes = new ArrayList<>();
    private final List<Long> matchTimes = new ArrayList<>();
    private long start;

    private long now() {
        return SystemClock.uptimeMillis() - start;
    }

    /** Each answer comes no sooner than the pause after the one before, and within 2 s of it. */
    private static void assertPauses(List<Long> times, long pause) {
        assertTrue(times.toString(), times.size() > 1 && times.get(0) >= 15000);
        for (int i = 1; i < times.size(); i++) {
            long gap = times.get(i) - times.get(i - 1);
            assertTrue(times.toString(), gap >= pause && gap < pause + 2000);
        }
    }

    @Test
    public void theScheduleComesAtTheRegularPauseAndALiveMatchAtTheFastOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocalServers.start(app);
        Settings.Configuration.set(app, new RugbyConfigRequest().execute());
        final EventUpdateService[] service = new EventUpdateService[1];
        start = SystemClock.uptimeMillis();
        app.bindService(new Intent(app, EventUpdateService.class), new ServiceConnection() {
            @Override
            @SuppressWarnings("unchecked")
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service[0] = ((CommonServiceBinder<EventUpdateService>) binder).getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        ScreenHost.run(300);
        service[0].addScheduleUpdateListener(new EventUpdateService.ScheduleUpdateListener() {
            @Override
            public void matchesUpdated(List<Match> matches, EventScheduleRequest request) {
                scheduleTimes.add(now());
            }
        });
        service[0].addMatchesListener(new EventUpdateService.MatchUpdateListener() {
            @Override
            public void onMatchUpdated(Match match) {
                if (match.getMatchId() == 5003) {
                    matchTimes.add(now());
                }
            }

            /** 5004, not yet started, answers after the live 5003 in each round. */
            @Override
            public Set<Integer> getMatchIds() {
                return new HashSet<>(Arrays.asList(5003, 5004));
            }
        });

        // The clock runs 0.9 s at a time, then 0.1 s in real time while the answers come back.
        while (scheduleTimes.size() < 2 && now() < 100000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
            ScreenHost.run(100);
        }
        assertPauses(scheduleTimes, 60000);
        assertPauses(matchTimes, 15000);
        assertTrue(matchTimes.toString(), matchTimes.size() >= 4);
    }
}
