/*
 * Holds an instant as epoch milliseconds from the JSON key millis, together with an offset and a
 * ready-made label from the source. A new Date is built from the milliseconds on every call.
 * Formatting uses the device's default time zone, and serialization stores the three fields by
 * hand in a fixed order.
 */
package jalnenix.rugby.api.model.data;

import com.google.api.client.util.Key;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import jalnenix.rugby.Serialization;

public class Time implements Serializable {

    public static final String LABEL_PATTERN ="EEE dd MMM yyyy, HH:mm Z";

    @Key("millis")
    private long milliseconds;

    @Key
    private Integer gmtOffset;

    @Key
    private String label;

    public Date toDate() {
        return getDate();
    }

    public String getLabel() {
        return label;
    }

    /**
     * Creates a fresh formatter on each call. The stored gmtOffset plays no part here, so the same
     * instant prints differently on devices set to different zones.
     */
    public String getFormattedTime(String format , Locale locale) {
        SimpleDateFormat df = new SimpleDateFormat(format, locale);
        df.setTimeZone(TimeZone.getDefault());
        return df.format(new Date(milliseconds));
    }

    public Date getDate() {
        return new Date(milliseconds);
    }

    public long getMillis() {
        return milliseconds;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeLong(milliseconds);
        Serialization.writeNullableInt(out, gmtOffset);
        Serialization.writeNullableString(out, label);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        milliseconds=in.readLong();
        gmtOffset = Serialization.readNullableInt(in);
        label = Serialization.readNullableString(in);
    }
}
