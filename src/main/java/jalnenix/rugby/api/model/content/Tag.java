/*
 * Content tag with an integer id and a label, mapped from JSON keys named after the fields and
 * serialized by hand: writeObject and readObject stream id, then label, and their orders must stay
 * matched.
 */
package jalnenix.rugby.api.model.content;

import com.google.api.client.util.Key;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import jalnenix.rugby.Serialization;

public class Tag implements Serializable {

    public String getLabel() {
        return label;
    }

    @Key
    private int id;

    @Key
    private String label;

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(id);
        Serialization.writeNullableString(out, label);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        id = in.readInt();
        label = Serialization.readNullableString(in);
    }
}
