/*
 * Holds one entry of a match timeline, parsed from JSON by the Google HTTP client, where each @Key
 * field takes the JSON key of the same name, along with an optional nested Position. Java
 * serialization is written by hand. writeObject and readObject stream every field one by one in a
 * single fixed order, and Position does the same for its five floats. Any field added later needs
 * a write and a read at the same place in both methods.
 */
package jalnenix.rugby.api.model.data;

import com.google.api.client.util.Key;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import jalnenix.rugby.Serialization;

public class MatchTimeline implements Serializable {

    @Key
    private String phase;

    @Key
    private String time;

    @Key
    private String group;

    @Key
    private String type;

    @Key
    private String typeLabel;

    /**
     * Boxed, like the other numeric fields, so that an absent value can stay null and go through
     * the nullable write and read helpers.
     */
    @Key
    private Integer playerId;

    @Key
    private Integer teamIndex;

    @Key
    private Integer points;

    @Key
    private Position position;

    @Key
    private  Integer link;

    /**
     * Written as one whole object rather than element by element, and cast back to String[] when
     * read.
     */
    @Key
    private String [] info;

    public String getPhase() { return phase; }

    public String getTime() {
        return time;
    }

    public String getGroup() {
        return group;
    }

    public String getType() {
        return type;
    }

    public String getTypeLabel() {
        return typeLabel;
    }

    public int getPlayerId() {
        return playerId;
    }

    public int getTeamIndex() {
        return teamIndex;
    }

    public int getPoints() {
        return points;
    }

    public Position getPosition() {
        return position;
    }

    public Integer getLink() {
        return link;
    }

    public String[] getInfo() {
        return info;
    }

    /**
     * Does not call defaultWriteObject, so only what is written here reaches the stream. This
     * field order is the contract that readObject depends on.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        Serialization.writeNullableString(out, phase);
        Serialization.writeNullableString(out, time);
        Serialization.writeNullableString(out, group);
        Serialization.writeNullableString(out, type);
        Serialization.writeNullableString(out, typeLabel);
        Serialization.writeNullableInt(out, playerId);
        Serialization.writeNullableInt(out, teamIndex);
        Serialization.writeNullableInt(out, points);
        Serialization.writeNullableObject(out, position);
        Serialization.writeNullableInt(out, link);
        Serialization.writeNullableObject(out, info);
    }

    /**
     * Reads in exactly the order writeObject wrote. Swapping two reads of the same kind would
     * silently exchange their values.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        phase = Serialization.readNullableString(in);
        time = Serialization.readNullableString(in);
        group = Serialization.readNullableString(in);
        type = Serialization.readNullableString(in);
        typeLabel = Serialization.readNullableString(in);
        playerId = Serialization.readNullableInt(in);
        teamIndex = Serialization.readNullableInt(in);
        points = Serialization.readNullableInt(in);
        // Cast back from the generic object the helper returns; an object of any other type would
        // throw ClassCastException here.
        position = (Position) Serialization.readNullableObject(in);
        link = Serialization.readNullableInt(in);
        info = (String[]) Serialization.readNullableObject(in);
    }

    /**
     * Coordinates attached to a timeline entry, each a nullable Float stored in the fixed order x,
     * y, ex, ey, m.
     */
    public static class Position implements Serializable{

        @Key
        private Float x;

        @Key
        private Float y;

        @Key
        private Float ex;

        @Key
        private Float ey;

        @Key
        private Float m;

        public Float getX() {
            return x;
        }

        public Float getY() {
            return y;
        }

        public Float getEx() {
            return ex;
        }

        public Float getEy() {
            return ey;
        }

        public Float getM() {
            return m;
        }

        private void writeObject(ObjectOutputStream out) throws IOException {
            Serialization.writeNullableFloat(out,x);
            Serialization.writeNullableFloat(out,y);
            Serialization.writeNullableFloat(out,ex);
            Serialization.writeNullableFloat(out,ey);
            Serialization.writeNullableFloat(out,m);
        }

        private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
            x = Serialization.readNullableFloat(in);
            y = Serialization.readNullableFloat(in);
            ex = Serialization.readNullableFloat(in);
            ey = Serialization.readNullableFloat(in);
            m = Serialization.readNullableFloat(in);
        }
    }
}
