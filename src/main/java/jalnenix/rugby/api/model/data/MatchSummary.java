/*
 * Holds a match together with per-team sheets, each bundling a player list, scoring events and
 * disciplinary events, plus the match officials. Within this class the name Team means the nested
 * sheet type, not the data package's Team that Match uses. getTeamPlayerPairs sorts each side's
 * players by number and zips them into indexed home/away rows. Every nested type serializes its
 * own fields by hand in a fixed order that its readObject mirrors.
 */
package jalnenix.rugby.api.model.data;

import android.util.Pair;

import com.google.api.client.util.Key;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jalnenix.rugby.Serialization;
import jalnenix.rugby.api.model.SerializableModel;
import jalnenix.rugby.api.model.data.enums.PlayingPosition;
import jalnenix.rugby.api.model.data.player.Player;

public class MatchSummary implements Serializable {
    @Key
    private Match match;
    /**
     * Positional like Match.teams: index 0 home, 1 away.
     */
    @Key
    private Team[] teams;
    @Key
    private Official[] officials;

    public Match getMatch() {
        return match;
    }

    /**
     * Index 0 is home; teams must be non-null.
     */
    public Team getHomeTeam() {
        return teams[0];
    }

    public Team getAwayTeam() {
        return teams[1];
    }

    /**
     * Returns the stored array itself.
     */
    public Official[] getOfficials() {
        return officials;
    }

    /**
     * Each side's list is guarded by SerializableModel.isNull checks and replaced by an empty
     * array when any link is missing. Arrays.sort runs on the array that getList returns, so the
     * stored list is reordered in place.
     */
    public List<TeamPlayerPair> getTeamPlayerPairs() {
        ArrayList<TeamPlayerPair> teamPlayerPairs = new ArrayList<>();

        TeamPlayer[] homePlayers;
        if (!SerializableModel.isNull(getHomeTeam()) && !SerializableModel.isNull(getHomeTeam().getTeamList()) && !SerializableModel.isNull(getHomeTeam().getTeamList().getList())) {
            homePlayers = getHomeTeam().getTeamList().getList();
            // Sorting uses TeamPlayer.compareTo, so each player's number must be non-null here.
            Arrays.sort(homePlayers);
        }
        else {
            homePlayers = new TeamPlayer[0];
        }

        TeamPlayer[] awayPlayers;
        if (!SerializableModel.isNull(getAwayTeam()) && !SerializableModel.isNull(getAwayTeam().getTeamList()) && !SerializableModel.isNull(getAwayTeam().getTeamList().getList())) {
            awayPlayers = getAwayTeam().getTeamList().getList();
            Arrays.sort(awayPlayers);
        }
        else {
            awayPlayers = new TeamPlayer[0];
        }

        // Pairs by index up to the longer side, filling the shorter side with null; with 15 home
        // and 14 away players, the last pair is (home[14], null) at position 14.
        for (int i = 0, count = Math.max(homePlayers.length, awayPlayers.length); i < count; ++i) {
            TeamPlayer awayPlayer = null;
            TeamPlayer homePlayer = null;
            if (awayPlayers.length > i)
                awayPlayer = awayPlayers[i];
            if (homePlayers.length > i)
                homePlayer = homePlayers[i];
            // position records the row index, not a playing position.
            teamPlayerPairs.add(new TeamPlayerPair(homePlayer, awayPlayer, i));
        }
        return teamPlayerPairs;
    }

    /**
     * Writes the match, then the sheets, then the officials; readObject reads the same order.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        Serialization.writeNullableObject(out, match);
        Serialization.writeNullableObject(out, teams);
        Serialization.writeNullableObject(out, officials);
    }

    /**
     * The array casts are unchecked; element types are not verified on read.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        match = (Match)Serialization.readNullableObject(in);
        teams = (Team[])Serialization.readNullableObject(in);
        officials = (Official[])Serialization.readNullableObject(in);
    }

    /**
     * Pairs an official's position string with a Player record.
     */
    public static class Official implements Serializable {
        @Key
        private String position;
        @Key
        private Player official;

        public String getPosition() {
            return position;
        }

        public Player getOfficial() {
            return official;
        }

        private void writeObject(ObjectOutputStream out) throws IOException  {
            Serialization.writeNullableString(out, position);
            Serialization.writeNullableObject(out, official);
        }

        private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {

            position = Serialization.readNullableString(in);
            official = (Player)Serialization.readNullableObject(in);
        }
    }

    public static class Team implements Serializable {
        @Key
        private TeamList teamList;
        @Key
        private Scoring scoring;
        @Key
        private Disciplinary disciplinary;

        public Disciplinary getDisciplinary() {
            return disciplinary;
        }

        public Scoring getScoring() {
            return scoring;
        }

        public TeamList getTeamList() {
            return teamList;
        }
        /**
         * Writes teamList, scoring and disciplinary in that order; readObject matches it.
         */
        private void writeObject(ObjectOutputStream out) throws IOException {
            Serialization.writeNullableObject(out, teamList);
            Serialization.writeNullableObject(out, scoring);
            Serialization.writeNullableObject(out, disciplinary);
        }

        private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
            teamList = (TeamList)Serialization.readNullableObject(in);
            scoring = (Scoring)Serialization.readNullableObject(in);
            disciplinary = (Disciplinary)Serialization.readNullableObject(in);
        }
    }

    public static class TeamList implements Serializable {
        @Key
        private int captainId;
        @Key
        private TeamPlayer[] list;

        public int getCaptainId() {
            return captainId;
        }

        /**
         * Returns the stored array, so sorting it elsewhere reorders this list.
         */
        public TeamPlayer[] getList() {
            return list;
        }

        /**
         * captainId is a primitive and is written raw before the nullable list.
         */
        private void writeObject(ObjectOutputStream out) throws IOException {
            out.writeInt(captainId);
            Serialization.writeNullableObject(out, list);
        }

        private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
            captainId = in.readInt();
            list = (TeamPlayer[])Serialization.readNullableObject(in);
        }
    }

    /**
     * One entry in a side's list: the player, a position enum, its label and a number kept as a
     * String.
     */
    public static class TeamPlayer implements Serializable, Comparable<TeamPlayer> {
        @Key
        private Player player;
        @Key
        private PlayingPosition position;
        @Key
        private String positionLabel;
        @Key
        private String number;

        public Player getPlayer() {
            return player;
        }

        public PlayingPosition getPosition() {
            return position;
        }

        public String getPositionLabel() {
            return positionLabel;
        }

        public String getNumber() {
            return number;
        }

        private void writeObject(ObjectOutputStream out) throws IOException {
            Serialization.writeNullableObject(out, player);
            Serialization.writeNullableObject(out, position);
            Serialization.writeNullableString(out, positionLabel);
            Serialization.writeNullableString(out, number);
        }

        /**
         * Reads in write order: player, position, label, number.
         */
        private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
            player = (Player)Serialization.readNullableObject(in);
            position = (PlayingPosition)Serialization.readNullableObject(in);
            positionLabel = Serialization.readNullableString(in);
            number = Serialization.readNullableString(in);
        }

        /**
         * Orders shorter numbers first, then by string order within one length: "9" vs "10" gives
         * -1000 plus 8, which is -992, so 9 sorts before 10. number must be non-null.
         */
        @Override
        public int compareTo(TeamPlayer another) {
            return (this.number.length() - another.number.length()) * 1000 + this.number.compareTo(another.number);
        }
    }

    public static class Scoring implements Serializable {
        @Key
        private MatchTimeline[] Con;
        @Key
        private MatchTimeline[] Pen;
        @Key
        private MatchTimeline[] Try;
        @Key
        private MatchTimeline[] DG;

        public MatchTimeline[] getDG() {
            return DG;
        }

        public MatchTimeline[] getTry() {
            return Try;
        }

        public MatchTimeline[] getPen() {
            return Pen;
        }

        public MatchTimeline[] getCon() {
            return Con;
        }

        /**
         * The order Con, Pen, Try, DG is the stream format shared with readObject.
         */
        private void writeObject(ObjectOutputStream out) throws IOException {
            Serialization.writeNullableObject(out, Con);
            Serialization.writeNullableObject(out, Pen);
            Serialization.writeNullableObject(out, Try);
            Serialization.writeNullableObject(out, DG);
        }

        private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
            Con = (MatchTimeline[])Serialization.readNullableObject(in);
            Pen = (MatchTimeline[])Serialization.readNullableObject(in);
            Try = (MatchTimeline[])Serialization.readNullableObject(in);
            DG = (MatchTimeline[])Serialization.readNullableObject(in);
        }
    }

    /**
     * As in Scoring, YC and RC double as the data keys and must keep their spelling.
     */
    public static class Disciplinary implements Serializable {
        @Key
        private MatchTimeline[] YC;
        @Key
        private MatchTimeline[] RC;

        public MatchTimeline[] getYC() {
            return YC;
        }

        public MatchTimeline[] getRC() {
            return RC;
        }

        private void writeObject(ObjectOutputStream out) throws IOException {
            Serialization.writeNullableObject(out, YC);
            Serialization.writeNullableObject(out, RC);
        }

        /**
         * Reads YC then RC, matching writeObject.
         */
        private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
            YC = (MatchTimeline[])Serialization.readNullableObject(in);
            RC = (MatchTimeline[])Serialization.readNullableObject(in);
        }
    }

    /**
     * first is the home player and second the away player as built by getTeamPlayerPairs, and
     * either may be null; position is the pairing index.
     */
    public static class TeamPlayerPair extends Pair<TeamPlayer, TeamPlayer> implements Serializable {
        public final int position;
        public TeamPlayerPair(TeamPlayer first, TeamPlayer second, int position) {
            super(first, second);
            this.position = position;
        }
    }
}
