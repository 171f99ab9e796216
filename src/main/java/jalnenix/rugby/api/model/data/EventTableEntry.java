/*
 * Holds one row of a standings table: a position label, a team and ten integer tallies of matches,
 * tries and points. The getters expose the team and most tallies, while positionLabel and played
 * are kept only for serialization. writeObject and readObject define a fixed stream order:
 * nullable helpers for the two references, then the ints in declaration order.
 */
package jalnenix.rugby.api.model.data;

import com.google.api.client.util.Key;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import jalnenix.rugby.Serialization;

public class EventTableEntry implements Serializable {
    @Key
    private String positionLabel;
    @Key
    private Team team;
    /**
     * Read and written but exposed by no getter.
     */
    @Key
    private int played;
    @Key
    private int won;
    @Key
    private int lost;
    @Key
    private int drawn;
    @Key
    private int pointsFor;
    @Key
    private int pointsAgainst;
    @Key
    private int triesFor;
    @Key
    private int triesAgainst;
    @Key
    private int bonusPoints;
    @Key
    private int points;

    public Team getTeam() { return team; }

    public int getWon() {
        return won;
    }

    public int getLost() {
        return lost;
    }

    public int getDrawn() {
        return drawn;
    }

    public int getPoints() {
        return points;
    }

    public int getPointsAgainst() {
        return pointsAgainst;
    }

    public int getPointsFor() {
        return pointsFor;
    }

    public int getBonusPoints() {
        return bonusPoints;
    }

    public int getTriesAgainst() {
        return triesAgainst;
    }

    public int getTriesFor() {
        return triesFor;
    }

    /**
     * The two references go through the nullable helpers so either can be null; the ints are
     * primitives and are written raw.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        Serialization.writeNullableString(out, positionLabel);
        Serialization.writeNullableObject(out, team);
        out.writeInt(played);
        out.writeInt(won);
        out.writeInt(lost);
        out.writeInt(drawn);
        out.writeInt(pointsFor);
        out.writeInt(pointsAgainst);
        out.writeInt(triesFor);
        out.writeInt(triesAgainst);
        out.writeInt(bonusPoints);
        out.writeInt(points);
    }

    /**
     * Must read exactly the sequence writeObject wrote: two references, then the ten ints from
     * played to points.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        positionLabel = Serialization.readNullableString(in);
        team = (Team)Serialization.readNullableObject(in);
        played = in.readInt();
        won = in.readInt();
        lost = in.readInt();
        drawn = in.readInt();
        pointsFor = in.readInt();
        pointsAgainst = in.readInt();
        triesFor = in.readInt();
        triesAgainst = in.readInt();
        bonusPoints = in.readInt();
        points = in.readInt();
    }
}
