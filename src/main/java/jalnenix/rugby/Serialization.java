/*
 * Writes and reads optional values on Java object streams, each as a boolean presence flag
 * followed by the value only when present. Writers count both Java null and the Google API
 * client's null sentinel, checked by Data.isNull, as absent. Readers return null when the flag is
 * false. No type or field marker is written, so reads must come in the same order and with the
 * same types as their matching writes.
 */
package jalnenix.rugby;

import com.google.api.client.util.Data;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class Serialization {
    public static void writeNullableObject(ObjectOutputStream out, Object value) throws IOException {
        // Without the Data.isNull check, a sentinel null would be written as a real value.
        boolean present = value != null && !Data.isNull(value);
        out.writeBoolean(present);
        if (present) {
            out.writeObject(value);
        }
    }

    public static <T> T readNullableObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        boolean present = in.readBoolean();
        // The cast is unchecked, so a wrong T surfaces as a ClassCastException only where the
        // caller uses the result.
        return present ? (T) in.readObject() : null;
    }

    public static void writeNullableString(ObjectOutputStream out, String value) throws IOException {
        boolean present = value != null && !Data.isNull(value);
        out.writeBoolean(present);
        if (present) {
            // writeUTF stores a two-byte length, so strings whose encoding exceeds 65535 bytes
            // throw UTFDataFormatException.
            out.writeUTF(value);
        }
    }

    public static String readNullableString(ObjectInputStream in) throws IOException, ClassNotFoundException {
        boolean present = in.readBoolean();
        return present ? in.readUTF() : null;
    }

    public static void writeNullableInt(ObjectOutputStream out, Integer value) throws IOException {
        boolean present = value != null && !Data.isNull(value);
        out.writeBoolean(present);
        if (present) {
            // Unboxing happens only after present has ruled out null.
            out.writeInt(value);
        }
    }

    public static Integer readNullableInt(ObjectInputStream in) throws IOException, ClassNotFoundException {
        boolean present = in.readBoolean();
        return present ? in.readInt() : null;
    }

    public static void writeNullableLong(ObjectOutputStream out, Long value) throws IOException {
        boolean present = value != null && !Data.isNull(value);
        out.writeBoolean(present);
        if (present) {
            out.writeLong(value);
        }
    }

    public static Long readNullableLong(ObjectInputStream in) throws IOException, ClassNotFoundException {
        boolean present = in.readBoolean();
        return present ? in.readLong() : null;
    }

    public static void writeNullableFloat(ObjectOutputStream out, Float value) throws IOException {
        boolean present = value != null && !Data.isNull(value);
        out.writeBoolean(present);
        if (present) {
            out.writeFloat(value);
        }
    }

    public static Float readNullableFloat(ObjectInputStream in) throws IOException, ClassNotFoundException {
        boolean present = in.readBoolean();
        return present ? in.readFloat() : null;
    }
}
