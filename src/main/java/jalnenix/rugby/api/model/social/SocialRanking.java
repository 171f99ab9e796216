/*
 * One social ranking entry read from the JSON keys rank, label and count, where label becomes
 * teamName. It uses hand-written Java serialization that stores the three fields in a fixed order.
 */
package jalnenix.rugby.api.model.social;

import com.google.api.client.util.Key;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import jalnenix.rugby.Serialization;

public class SocialRanking implements Serializable {

    @Key("rank")
    private int rank;

    @Key("label")
    private String teamName;

    @Key("count")
    private int count;

    public int getRank() {
        return rank;
    }

    public String getTeamName() {
        return teamName;
    }

    public int getCount() {
        return count;
    }

    /**
     * Writes rank, then teamName, then count, and readObject reads them back in that order;
     * reordering either method breaks data already stored.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(rank);
        // teamName may be null, so it goes through the nullable-string helper, which is paired
        // with readNullableString in readObject.
        Serialization.writeNullableString(out, teamName);
        out.writeInt(count);

    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        rank = in.readInt();
        teamName = Serialization.readNullableString(in);
        count = in.readInt();
    }
}
