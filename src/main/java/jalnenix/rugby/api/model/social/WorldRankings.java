/*
 * A labelled list of world ranking rows read from JSON, serialized by hand as the label followed
 * by the entry list.
 */
package jalnenix.rugby.api.model.social;

import com.google.api.client.util.Key;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

import jalnenix.rugby.Serialization;

public class WorldRankings implements Serializable {

    @Key("label")
    private String sportName;

    @Key("entries")
    private List<WorldRanking> entries;

    public List<WorldRanking> getEntries() {
        return entries;
    }

    /**
     * Writes the label, then the list; readObject reads the same two values in this order.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        Serialization.writeNullableString(out, sportName);
        Serialization.writeNullableObject(out, entries);
    }

    @SuppressWarnings("unchecked")
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        sportName = Serialization.readNullableString(in);
        // The cast is unchecked; elements that are not WorldRanking pass here and fail only when
        // used as WorldRanking.
        entries = (List<WorldRanking>) Serialization.readNullableObject(in);
    }
}
