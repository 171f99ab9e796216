/*
 * Postal address of an event, mapped from JSON keys with the same names as the fields, and written
 * to and read from Java serialization streams as six nullable strings.
 */
package jalnenix.rugby.api.model.events;

import com.google.api.client.util.Key;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import jalnenix.rugby.Serialization;

public class EventAddress implements Serializable{
    @Key private String line1;
    @Key private String line2;
    @Key private String city;
    @Key private String county;
    @Key private String postcode;
    @Key private String country;

    public String getLine1() {
        return line1;
    }

    public String getLine2() {
        return line2;
    }

    public String getCity() {
        return city;
    }

    public String getCounty() {
        return county;
    }

    public String getPostcode() {
        return postcode;
    }

    public String getCountry() {
        return country;
    }

    /**
     * Field order here is the stream format: readObject reads the same six strings in the same
     * order, so adding, removing or reordering a field must change both methods together, or saved
     * data will load into the wrong fields.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        Serialization.writeNullableString(out, line1);
        Serialization.writeNullableString(out, line2);
        Serialization.writeNullableString(out, city);
        Serialization.writeNullableString(out, county);
        Serialization.writeNullableString(out, postcode);
        Serialization.writeNullableString(out, country);
    }

    /**
     * Mirrors writeObject exactly, one string per field in the same sequence.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        line1 = Serialization.readNullableString(in);
        line2 = Serialization.readNullableString(in);
        city = Serialization.readNullableString(in);
        county = Serialization.readNullableString(in);
        postcode = Serialization.readNullableString(in);
        country = Serialization.readNullableString(in);
    }
}
