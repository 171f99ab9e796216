/*
 * Holds one standings table parsed from data (a label, a pool and its rows) and serializes its
 * four fields in a fixed order that readObject mirrors.
 */
package jalnenix.rugby.api.model.data;

import com.google.api.client.util.Key;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

import jalnenix.rugby.Serialization;
import jalnenix.rugby.api.model.data.enums.Pool;

public class EventTable implements Serializable {
    @Key
    private Time lastGenerated;
    @Key
    private String label;
    /**
     * The data key shortLabel, not pool, fills this field, so renaming the Java field leaves
     * parsing unchanged.
     */
    @Key("shortLabel")
    private Pool pool;
    @Key
    private List<EventTableEntry> entries;

    public String getLabel() { return label; }
    public Pool getPool() { return pool; }
    public List<EventTableEntry> getEntries() { return entries; }

    /**
     * lastGenerated has no getter but is still written, and written first.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        Serialization.writeNullableObject(out, lastGenerated);
        Serialization.writeNullableString(out, label);
        Serialization.writeNullableObject(out, pool);
        Serialization.writeNullableObject(out, entries);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        lastGenerated = (Time)Serialization.readNullableObject(in);
        label = Serialization.readNullableString(in);
        pool = (Pool)Serialization.readNullableObject(in);
        // The cast is unchecked; the list's element type is not verified on read.
        entries = (List<EventTableEntry>)Serialization.readNullableObject(in);
    }
}
