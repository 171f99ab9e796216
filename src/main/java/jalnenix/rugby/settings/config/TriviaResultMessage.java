/*
 * Holds one trivia result message: a score range kept as a two-element array and a message text
 * for each language code. Both come from JSON through @Key and are saved with custom
 * serialization.
 */
package jalnenix.rugby.settings.config;

import android.content.Context;

import com.google.api.client.util.Key;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;

import jalnenix.rugby.Serialization;
import jalnenix.rugby.settings.Language;

public class TriviaResultMessage implements Serializable {
    /**
     * Read with the lower bound at index 0 and the upper bound at index 1.
     */
    @Key("results")
    private int[] thresholds;

    @Key("message")
    private HashMap<String, String> message;

    public int getMinThreshold() {
        return thresholds[0];
    }

    public int getMaxThreshold() {
        return thresholds[1];
    }

    /**
     * Returns the text for the selected language, or null when the map has no entry for that code.
     */
    public String getMessage(Context context) {
        return message.get(Language.getSelected(context).getCode());
    }

    /**
     * The write order must match the read order in readObject.
     */
    private void writeObject(ObjectOutputStream s) throws IOException {
        Serialization.writeNullableObject(s, thresholds); //store array
        Serialization.writeNullableObject(s, message); //store map object
    }

    @SuppressWarnings("unchecked")
    private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
        thresholds = (int[]) Serialization.readNullableObject(s);
        message = (HashMap <String, String>) Serialization.readNullableObject(s);
    }
}
