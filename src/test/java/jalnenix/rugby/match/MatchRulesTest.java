package jalnenix.rugby.match;

import android.app.Application;

import com.google.api.client.json.jackson2.JacksonFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import jalnenix.rugby.api.model.data.EventTableEntry;
import jalnenix.rugby.api.model.data.Match;
import jalnenix.rugby.api.model.data.enums.MatchStatus;
import jalnenix.rugby.api.model.data.enums.Pool;
import jalnenix.rugby.api.pulse.MatchState;
import jalnenix.rugby.util.audio.MatchHelper;
import jalnenix.rugby.views.PoolsEventEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the fixtures, match centre and pools rest on: states and labels, listen times, pool order. */
@RunWith(RobolectricTestRunner.class)
public class MatchRulesTest {

    private static Match match(String status, long startsInMillis) throws Exception {
        return new JacksonFactory().fromString("{\"matchId\": 1, \"status\": \"" + status + "\", \"time\": {\"millis\": "
                + (System.currentTimeMillis() + startsInMillis) + "}}", Match.class);
    }

    @Test
    public void eachStatusHasItsStateAndItsThreeLabels() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> notLive = new ArrayList<>();
        for (MatchStatus status : MatchStatus.values()) {
            assertFalse(status.getTitle(app).isEmpty() || status.getShortTitle(app).isEmpty()
                    || status.getAbbreviation(app).isEmpty());
            if (status.getState() != MatchState.LIVE) {
                notLive.add(status + " " + status.getState());
            }
        }
        assertEquals("[MatchNotStarted NOT_STARTED, MatchPostponed NOT_STARTED, MatchCompleted COMPLETED]", notLive.toString());
        assertEquals("2nd half", MatchStatus.SecondHalf.getShortTitle(app));
        assertEquals("Match completed", MatchStatus.MatchCompleted.getTitle(app));
    }

    @Test
    public void listeningIsOfferedFromTenMinutesBeforeKickOffUntilTheMatchIsOver() throws Exception {
        long minute = 60000;
        assertFalse(MatchHelper.shouldDisplayLiveListenBlock(match("U", 11 * minute)));
        assertTrue(MatchHelper.shouldDisplayLiveListenBlock(match("U", 9 * minute)));
        assertTrue(MatchHelper.shouldDisplayLiveListenBlock(match("U", -30 * minute)));
        assertTrue(MatchHelper.shouldDisplayLiveListenBlock(match("LHT", 60 * minute)));
        assertFalse(MatchHelper.shouldDisplayLiveListenBlock(match("C", -30 * minute)));
    }

    @Test
    public void poolRowsGoPoolByPoolKeepingEachTablesOrder() throws Exception {
        List<PoolsEventEntry> rows = new ArrayList<>();
        for (String row : Arrays.asList("C 1", "A 1", "C 2", "B 1", "A 2")) {
            rows.add(new PoolsEventEntry(Pool.valueOf(row.substring(0, 1)), row, new EventTableEntry()));
        }
        Collections.sort(rows, new PoolsEventEntry.PoolsComparator());
        List<String> order = new ArrayList<>();
        for (PoolsEventEntry row : rows) {
            order.add(row.getPoolLabel());
        }
        assertEquals("[A 1, A 2, B 1, C 1, C 2]", order.toString());
    }
}
