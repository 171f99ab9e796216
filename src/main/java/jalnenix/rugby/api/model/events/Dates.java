/*
 * Start and end of an event as long values read from JSON, with custom serialization that writes
 * and reads both through the project's nullable-long helpers.
 */
package jalnenix.rugby.api.model.events;

import com.google.api.client.util.Key;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import jalnenix.rugby.Serialization;

public class Dates implements Serializable{
    @Key("startDate") private long startDate;
    @Key("endDate") private long endDate;

    public long getStartDate() {
        return startDate;
    }

    public long getEndDate() {
        return endDate;
    }


    /**
     * readObject must read the values in the same order written here, start then end, or the two
     * would swap.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        Serialization.writeNullableLong(out, startDate);
        Serialization.writeNullableLong(out, endDate);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        startDate = Serialization.readNullableLong(in);
        endDate = Serialization.readNullableLong(in);
    }
}
