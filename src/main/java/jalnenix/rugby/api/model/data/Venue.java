/*
 * Represents a venue parsed from JSON with an id, name, city and country. Equality and hash code
 * depend on the id alone, so two instances with the same id but different names are equal.
 * Serialization writes the id first and then the three strings, and readObject must keep that
 * order.
 */
package jalnenix.rugby.api.model.data;

import com.google.api.client.util.Key;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import jalnenix.rugby.Serialization;

public class Venue implements Serializable {
    @Key
    private int id;

    @Key
    private String name;

    @Key
    private String city;

    @Key
    private String country;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Matches on the exact class, the same rule Team uses for equality.
        if (obj == null || !obj.getClass().equals(getClass())) return false;
        return id == ((Venue) obj).id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(id);
        Serialization.writeNullableString(out, name);
        Serialization.writeNullableString(out, city);
        Serialization.writeNullableString(out, country);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        id=in.readInt();
        name = Serialization.readNullableString(in);
        city = Serialization.readNullableString(in);
        country = Serialization.readNullableString(in);
    }
}
