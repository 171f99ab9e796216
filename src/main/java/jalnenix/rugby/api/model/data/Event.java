/*
 * Holds an event's parsed fields and gives them a hand-written serialized form: writeObject emits
 * them in a fixed order and readObject reads them back in that same order, with nullable helpers
 * marking absent references.
 */
package jalnenix.rugby.api.model.data;

import com.google.api.client.util.Key;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import jalnenix.rugby.Serialization;
import jalnenix.rugby.api.model.data.enums.Sport;

public class Event implements Serializable {
    @Key
    private int id;
    @Key
    private String label;
    @Key
    private Sport sport;
    @Key
    private Time start;
    @Key
    private Time end;
    @Key
    private float rankingsWeight;

    /**
     * id goes out first as a raw int; this sequence is the whole stream format, so any change must
     * be mirrored in readObject.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(id);
        Serialization.writeNullableString(out, label);
        Serialization.writeNullableObject(out, sport);
        Serialization.writeNullableObject(out, start);
        Serialization.writeNullableObject(out, end);
        Serialization.writeNullableFloat(out, rankingsWeight);
    }

    /**
     * Reads in write order; a mismatch shifts every later value.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        id = in.readInt();
        label = Serialization.readNullableString(in);
        sport = (Sport)Serialization.readNullableObject(in);
        start = (Time)Serialization.readNullableObject(in);
        end = (Time)Serialization.readNullableObject(in);
        rankingsWeight = Serialization.readNullableFloat(in);
    }
}
