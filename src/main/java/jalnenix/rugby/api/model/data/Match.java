/*
 * Models one parsed match, with its teams, scores, status, time and an optional
 * kicking-competition record, and adds display helpers on top of them. Team and score arrays are
 * read by position, index 0 as home and 1 as away. When a team is not yet determined, names and
 * labels come from the EventStage named by the description, resolved through Android string
 * resources. Equality and hashing use only matchId, while natural ordering and the nested
 * comparators order by match time or state. Serialization is hand-written, with writeObject and
 * readObject sharing one field order.
 */
package jalnenix.rugby.api.model.data;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.google.api.client.util.Key;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;

import jalnenix.rugby.Serialization;
import jalnenix.rugby.api.model.data.enums.MatchStatus;
import jalnenix.rugby.api.model.data.enums.Outcome;
import jalnenix.rugby.api.pulse.MatchState;

public class Match implements Serializable, Comparable<Match> {
    @Key
    private int matchId;
    @Key
    private String eventPhase;
    @Key
    private String description;
    @Key
    private Venue venue;
    @Key
    private Time time;
    @Key
    private Integer attendance;
    @Key
    private Team[] teams;
    @Key
    private Integer[] scores;
    @Key
    private MatchStatus status;
    @Key
    private Outcome outcome;
    /**
     * Parsed from key kc; getKickingCompetitionPoints counts the true entries of the first inner
     * list into element 0 and of the second into element 1.
     */
    @Key("kc")
    private ArrayList<ArrayList<Boolean>> kickingCompetition;

    /**
     * Strips spaces from the description and looks the constant up by name, so "Match 41" resolves
     * to Match41; an unknown name, a null description or a null match all yield null through the
     * caught exceptions.
     */
    public static EventStage getEventStage(Match match) {
        EventStage result;
        try {
            result = EventStage.valueOf(match.getDescription().replace(" ", ""));
        } catch (IllegalArgumentException | NullPointerException e) {
            result = null;
        }

        return result;
    }

    public String getEventPhase() {
        return eventPhase;
    }

    /**
     * Reads teams by position, 0 home and 1 away; the array must be non-null for these getters.
     */
    public Team getHomeTeam() {
        return teams[0];
    }

    public Team getAwayTeam() {
        return teams[1];
    }

    /**
     * Scores follow the same indexing, 0 home and 1 away, and are boxed Integers.
     */
    public Integer getHomeTeamScore() {
        return scores[0];
    }

    public Integer getAwayTeamScore() {
        return scores[1];
    }

    public String getDescription() {
        return description;
    }

    public Venue getVenue() {
        return venue;
    }

    public Time getTime() {
        return time;
    }

    public int getMatchId() {
        return matchId;
    }

    public Integer[] getScores() {
        return scores;
    }

    /**
     * team must be non-null, since equals is called on it; matching relies on Team.equals.
     */
    public boolean isTeamPlaying(Team team) {
        return team.equals(getHomeTeam()) || team.equals(getAwayTeam());
    }

    /**
     * A determined team gets an empty label. An undetermined team needs a description that names
     * an EventStage, because the stage returned here is dereferenced directly.
     */
    public String getHomeTeamLabel(Context context) {
        return getHomeTeam().isDetermined() ? "" : getEventStage(this).getHomeFlagLabel(context);
    }

    public String getAwayTeamLabel(Context context) {
        return getAwayTeam().isDetermined() ? "" : getEventStage(this).getAwayFlagLabel(context);
    }

    /**
     * A determined team gives its own name; otherwise the name comes from the stage's string
     * resource.
     */
    public String getHomeTeamName(Context context) {
        return getHomeTeam().isDetermined() ? getHomeTeam().getName() : getEventStage(this).getHomeTeamName(context);
    }

    public String getAwayTeamName(Context context) {
        return getAwayTeam().isDetermined() ? getAwayTeam().getName() : getEventStage(this).getAwayTeamName(context);
    }

    public MatchStatus getStatus() {
        return status;
    }

    /**
     * Requires a non-null status.
     */
    public boolean isLive() {
        return status.getState() == MatchState.LIVE;
    }

    /**
     * Only matchId decides equality, so two snapshots of one match with different scores or status
     * are equal; hashCode returns matchId to stay consistent.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Match match = (Match) o;

        return matchId == match.matchId;
    }

    @Override
    public int hashCode() {
        return matchId;
    }

    /**
     * Orders by time in millis, earlier first; the explicit comparisons avoid casting a long
     * difference to int, which could overflow and flip the sign.
     */
    @Override
    public int compareTo(Match anotherMatch) {
        long match1Time = this.time.toDate().getTime();
        long match2Time = anotherMatch.getTime().toDate().getTime();
        return match1Time < match2Time ? -1 : (match1Time == match2Time ? 0 : 1);
    }

    /**
     * Each constant binds one description to string resource ids. The constructor takes home name,
     * home flag, away name, away flag, then abbreviation, so the arguments alternate name and flag
     * rather than following field order.
     */
    public enum EventStage {
        Match41(2131099780, 2131099781, 2131099766, 2131099767, 2131099994),
        Match42(2131099782, 2131099783, 2131099772, 2131099773, 2131099995),
        Match43(2131099784, 2131099785, 2131099770, 2131099771, 2131099996),
        Match44(2131099778, 2131099779, 2131099768, 2131099769, 2131099997),
        Match45(2131099786, 2131099787, 2131099788, 2131099789, 2131099998),
        Match46(2131099790, 2131099791, 2131099792, 2131099793, 2131099999),
        Match47(2131099774, 2131099775, 2131099776, 2131099777, 2131099992),
        Match48(2131099794, 2131099795, 2131099796, 2131099797, 2131099993);

        private final int homeName;
        private final int awayName;
        private final int homeFlag;
        private final int awayFlag;
        private final int stageAbbr;

        EventStage(
                int homeTeamName,
                int homeTeamFlag,
                int awayTeamName,
                int awayTeamFlag,
                int stageAbbr) {
            homeName = homeTeamName;
            awayName = awayTeamName;
            homeFlag = homeTeamFlag;
            awayFlag = awayTeamFlag;
            this.stageAbbr = stageAbbr;
        }

        public String getHomeTeamName(Context context) {
            return getString(homeName, context.getResources());
        }

        public String getAwayTeamName(Context context) {
            return getString(awayName, context.getResources());
        }

        public String getHomeFlagLabel(Context context) {
            return getString(homeFlag, context.getResources());
        }

        public String getAwayFlagLabel(Context context) {
            return getString(awayFlag, context.getResources());
        }

        private String getString(int stringId, Resources res) {
            return res.getString(stringId);
        }

        public String getPhaseAbbr(Context context) { return context.getString(stageAbbr); }
    }

    /**
     * kickingCompetition is written before status and outcome, unlike the field declaration order;
     * readObject follows this write order, so both must change together.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(matchId);
        Serialization.writeNullableString(out, eventPhase);
        Serialization.writeNullableString(out, description);
        Serialization.writeNullableObject(out, venue);
        Serialization.writeNullableObject(out, time);
        Serialization.writeNullableInt(out, attendance);
        Serialization.writeNullableObject(out, teams);
        Serialization.writeNullableObject(out, scores);
        Serialization.writeNullableObject(out, kickingCompetition);
        Serialization.writeNullableObject(out, status);
        Serialization.writeNullableObject(out, outcome);
    }

    /**
     * Reads in exactly the write order; the array and list casts are unchecked, so element types
     * are not verified.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        matchId = in.readInt();
        eventPhase = Serialization.readNullableString(in);
        description = Serialization.readNullableString(in);
        venue = (Venue) Serialization.readNullableObject(in);
        time = (Time) Serialization.readNullableObject(in);
        attendance = Serialization.readNullableInt(in);
        teams = (Team[]) Serialization.readNullableObject(in);
        scores = (Integer[]) Serialization.readNullableObject(in);
        kickingCompetition = (ArrayList<ArrayList<Boolean>>) Serialization.readNullableObject(in);
        status = (MatchStatus) Serialization.readNullableObject(in);
        outcome = (Outcome) Serialization.readNullableObject(in);
    }

    /**
     * Both links are built from matchId alone.
     */
    public String getStatsUrl() {
        return "http://www.tournament.example/match/" + matchId + "/stats";
    }

    public String getLineUpsUrl() {
        return "http://www.tournament.example/match/" + matchId + "/line-ups";
    }

    /*
    Joins the home and away team abbreviations with "v", e.g. IREvSCO.
    Returns null if either abbreviation is empty.
     */
    public String getMatchAbbreviation(){
        String homeTeamAbbreviation = teams[0].getAbbreviation();
        String awayTeamAbbreviation = teams[1].getAbbreviation();

        // TextUtils.isEmpty treats null as empty too, so a missing abbreviation also gives null.
        if (!TextUtils.isEmpty(homeTeamAbbreviation) && !TextUtils.isEmpty(awayTeamAbbreviation)){
            return homeTeamAbbreviation.concat("v").concat(awayTeamAbbreviation);
        }

        return null;
    }

    /**
     * True for any non-null, non-empty record, even if no kick succeeded.
     */
    public boolean isKickingCompetitionPlayed(){
        if(kickingCompetition != null && !kickingCompetition.isEmpty()){
            return true;
        } else {
            return false;
        }
    }

    /**
     * Counts successes per side: with [[true,false,true],[true,true,true]] the result is [2,3],
     * and a null or empty record gives [0,0].
     */
    public int[] getKickingCompetitionPoints() {
        int[] finalScoreForKCcompetition = new int[2];

        if (kickingCompetition != null && !kickingCompetition.isEmpty() && kickingCompetition.get(0) != null && kickingCompetition.get(1) != null) {
            for (boolean success : kickingCompetition.get(0)) {
                if (success) {
                    finalScoreForKCcompetition[0]++;
                }
            }

            for (boolean success : kickingCompetition.get(1)) {
                if (success) {
                    finalScoreForKCcompetition[1]++;
                }
            }
        }

        return finalScoreForKCcompetition;
    }

    /**
     * Equal states order by time, earlier first; different states order by getValue descending,
     * since state2's value is compared to state1's. If a subclass maps LIVE to 2 and another state
     * to 1, live matches sort first.
     */
    public static abstract class MatchStateComparator implements Comparator<Match> {
        public int compare(Match m1, Match m2) {
            MatchState state1 = m1.getStatus().getState();
            MatchState state2 = m2.getStatus().getState();
            return state1 == state2
                ? Long.valueOf(m1.getTime().getMillis()).compareTo(m2.getTime().getMillis())
                : Integer.valueOf(getValue(state2)).compareTo(getValue(state1));
        }

        public abstract int getValue(MatchState state);
    }

    /**
     * Orders ascending by the Date form of each match's time.
     */
    public static class DateComparator implements Comparator<Match> {
        public int compare(Match m1, Match m2) {
            return m1.getTime().toDate().compareTo(m2.getTime().toDate());
        }
    }
}
