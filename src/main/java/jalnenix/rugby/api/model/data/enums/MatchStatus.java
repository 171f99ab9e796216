/*
 * Maps each status code the feed sends, such as L1, LHT or C, to a constant. Each constant carries
 * three string resource ids, for a full title, a short title and an abbreviation, plus a coarser
 * MatchState. The getters resolve those ids against a Context at call time. Only U and UP map to
 * NOT_STARTED and only C maps to COMPLETED; every other code counts as LIVE.
 */
package jalnenix.rugby.api.model.data.enums;

import android.content.Context;

import com.google.api.client.util.Value;

import jalnenix.rugby.api.pulse.MatchState;

public enum MatchStatus {
    @Value("U")
    MatchNotStarted(2131099868,
            2131099866,
            2131100019,
            MatchState.NOT_STARTED),
    @Value("UP")
    MatchPostponed(2131099869,
            2131099867,
            2131100020,
            MatchState.NOT_STARTED),
    @Value("L1")
    FirstHalf(2131099833,
            2131099850,
            2131100003,
            MatchState.LIVE),
    @Value("LHT")
    HalfTime(2131099842,
            2131099859,
            2131100012,
            MatchState.LIVE),
    @Value("L2")
    SecondHalf(2131099834,
            2131099851,
            2131100004,
            MatchState.LIVE),
    /**
     * Full time is still grouped as LIVE; only the C code moves a match to COMPLETED.
     */
    @Value("LFT")
    FullTime(2131099841,
            2131099858,
            2131100011,
            MatchState.LIVE),
    @Value("L3")
    FirstHalfExtraTime(2131099835,
            2131099852,
            2131100005,
            MatchState.LIVE),
    @Value("LB")
    ExtraTimeBreak(2131099839,
            2131099856,
            2131100009,
            MatchState.LIVE),
    @Value("L4")
    SecondHalfExtraTime(2131099836,
            2131099853,
            2131100006,
            MatchState.LIVE),
    @Value("LXD")
    EndSuddenDeathExtraTime(2131099848,
            2131099865,
            2131100018,
            MatchState.LIVE),
    @Value("LK")
    KickingCompetition(2131099843,
            2131099860,
            2131100013,
            MatchState.LIVE),
    @Value("LS")
    MatchSuspended(2131099844,
            2131099861,
            2131100014,
            MatchState.LIVE),
    @Value("LD")
    MatchDelayed(2131099840,
            2131099857,
            2131100010,
            MatchState.LIVE),
    @Value("LSD")
    SuddenDeath(2131099845,
            2131099862,
            2131100015,
            MatchState.LIVE),
    @Value("LT1")
    TeamsOutFirstHalf(2131099846,
            2131099863,
            2131100016,
            MatchState.LIVE),
    @Value("LT2")
    TeamsOutSecondHalf(2131099847,
            2131099864,
            2131100017,
            MatchState.LIVE),
    @Value("L5")
    ThirdHalfExtraTime(2131099837,
            2131099854,
            2131100007,
            MatchState.LIVE),
    @Value("L6")
    FourthHalfExtraTime(2131099838,
            2131099855,
            2131100008,
            MatchState.LIVE),
    @Value("C")
    MatchCompleted(2131099831,
            2131099849,
            2131100002,
            MatchState.COMPLETED);

    private final int titleId;

    private final int abbreviationId;

    private final int shortTitleId;

    private final MatchState stage;

    /**
     * Parameter order is title, short title, abbreviation, which differs from the order the fields
     * are declared in. The constants above pass their three ids in this parameter order.
     */
    MatchStatus(int titleId, int shortTitleId, int abbreviationId, MatchState stage) {
        this.titleId = titleId;
        this.stage = stage;
        this.abbreviationId = abbreviationId;
        this.shortTitleId = shortTitleId;
    }

    /**
     * Returns the stage given to the constructor, which groups statuses into not started, live and
     * completed.
     */
    public MatchState getState() {
        return stage;
    }

    public String getTitle(Context context) {
        return context.getString(titleId);
    }

    public String getShortTitle(Context context) {
        return context.getString(shortTitleId);
    }

    public String getAbbreviation(Context context) {
        return context.getString(abbreviationId);
    }
}
