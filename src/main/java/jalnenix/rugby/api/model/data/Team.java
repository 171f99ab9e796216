/*
 * Represents a team parsed from JSON as an id, a name and an abbreviation. Equality and hash code
 * use only the id, while natural ordering compares names. getFlagId looks up a drawable named
 * after the id at runtime, and serialization writes the three fields by hand in a fixed order.
 */
package jalnenix.rugby.api.model.data;

import android.content.Context;

import com.google.api.client.util.Key;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import jalnenix.rugby.Serialization;

public class Team implements Serializable, Comparable<Team> {

    public static final String FLAG_PREFIX = "flag_max_";

    public static final String ACTION_BAR_FLAG_PREFIX = "flag_ab_";

    public static final String TYPE_DRAWABLE = "drawable";
    @Key
    private int id;

    @Key
    private String name;

    @Key
    private String abbreviation;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAbbreviation() { return abbreviation; }

    /**
     * Same as the two-argument form with emptyIfNotFound set to true.
     */
    public int getFlagId(Context context) { return getFlagId(context, true); }

    public int getFlagId(Context context, boolean emptyIfNotFound) {
        // Looks the resource up by name; for example, id 42 gives flag_max_42 in the app's
        // drawable type. getIdentifier returns 0 when no such resource exists, and that triggers
        // the fallback.
        int flagId = context.getResources().getIdentifier(FLAG_PREFIX + id, TYPE_DRAWABLE, context.getPackageName());
        // falls back to one of two placeholder drawables when no flag exists for this team
        return flagId == 0 ? (emptyIfNotFound ? 2130837691 : 2130837732) : flagId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Requires exactly the same class rather than a subclass, which keeps equality symmetric.
        if (obj == null || !obj.getClass().equals(getClass())) return false;
        return id == ((Team) obj).id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public int compareTo(Team another) {
        // Orders by name alone, so two teams with different ids but the same name compare as 0
        // even though equals treats them as different.
        return name.compareTo(another.name);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(id);
        Serialization.writeNullableString(out, name);
        Serialization.writeNullableString(out, abbreviation);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        id = in.readInt();
        name = Serialization.readNullableString(in);
        abbreviation = Serialization.readNullableString(in);
    }

    /**
     * True only when the team has both a non-null name and a non-zero id.
     */
    public boolean isDetermined() {
        return name != null && id!=0;
    }
}
