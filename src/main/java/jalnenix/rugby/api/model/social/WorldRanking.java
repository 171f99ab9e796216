/*
 * One world ranking row for a team: its match count, current points and position, and previous
 * points and position, read from JSON. Serialization is hand-written, with the nullable team first
 * and then five primitives.
 */
package jalnenix.rugby.api.model.social;

import com.google.api.client.util.Key;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import jalnenix.rugby.Serialization;
import jalnenix.rugby.api.model.data.Team;

public class WorldRanking implements Serializable {

    @Key("team")
    private Team team;

    @Key("matches")
    private int countOfMatches;

    @Key("pts")
    private float pts;

    @Key("pos")
    private int position;

    @Key("previousPts")
    private float previousPts;

    @Key("previousPos")
    private int previousPos;

    public Team getTeam() {
        return team;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Order is team, countOfMatches, pts, position, previousPts, previousPos, and readObject must
     * follow it. An int and a float each take four bytes, so swapping them misreads values without
     * throwing.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        Serialization.writeNullableObject(out, team);
        out.writeInt(countOfMatches);
        out.writeFloat(pts);
        out.writeInt(position);
        out.writeFloat(previousPts);
        out.writeInt(previousPos);

    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // If the stream holds something other than a Team, this cast throws ClassCastException; a
        // null team is restored as null.
        team = (Team) Serialization.readNullableObject(in);
        countOfMatches = in.readInt();
        pts = in.readFloat();
        position = in.readInt();
        previousPts = in.readFloat();
        previousPos = in.readInt();
    }

}
