/*
 * A named list of social ranking entries plus a writtenAt value, read from JSON and serialized by
 * hand. Each SocialRanking in the list handles its own fields.
 */
package jalnenix.rugby.api.model.social;

import com.google.api.client.util.Key;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

import jalnenix.rugby.Serialization;

public class SocialRankings implements Serializable {

    @Key("rankingName")
    private String name;

    @Key("entries")
    private List<SocialRanking> entries;

    @Key("writtenAt")
    private long writtenAt;

    public String getName() {
        return name;
    }

    public List<SocialRanking> getEntries() {
        return entries;
    }

    /**
     * The stream order is writtenAt, then name, then entries, and readObject must read in exactly
     * this order; a long written first means a reordered reader would misread the following bytes.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeLong(writtenAt);
        Serialization.writeNullableString(out, name);
        Serialization.writeNullableObject(out, entries);
    }

    @SuppressWarnings("unchecked")
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        writtenAt = in.readLong();
        name = Serialization.readNullableString(in);
        // The cast is unchecked, so a list holding other element types passes here and fails only
        // when an element is later used as a SocialRanking.
        entries = (List<SocialRanking>) Serialization.readNullableObject(in);
    }
}
