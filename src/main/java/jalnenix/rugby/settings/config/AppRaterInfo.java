/*
 * Holds the rating-prompt settings (a package name and three integer thresholds) filled from JSON
 * through the Google HTTP client's @Key mapping, and serializes them by hand through the app's
 * Serialization helpers. writeObject and readObject walk the four fields in the same order. Any
 * field that is added or reordered must change in both methods together, or later values will land
 * in the wrong fields.
 */
package jalnenix.rugby.settings.config;

import com.google.api.client.util.Key;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import jalnenix.rugby.Serialization;

public class AppRaterInfo implements Serializable {
    @Key("applicationIdentifier_Android")
    private String packageName;

    @Key("usesUntilPrompt")
    private int usesUntilPrompt;

    @Key("daysUntilPrompt")
    private int daysUntilPrompt;

    @Key("daysUntilRemindingPrompt")
    private int daysUntilRemindingPrompt;

    public String getPackageName() {
        return packageName;
    }

    public int getUsesUntilPrompt() {
        return usesUntilPrompt;
    }

    public int getDaysUntilPrompt() {
        return daysUntilPrompt;
    }

    public int getDaysUntilRemindingPrompt() {
        return daysUntilRemindingPrompt;
    }

    /**
     * The string goes first and the three ints follow in declaration order; readObject depends on
     * exactly this sequence.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        Serialization.writeNullableString(out, packageName);
        Serialization.writeNullableInt(out, usesUntilPrompt);
        Serialization.writeNullableInt(out, daysUntilPrompt);
        Serialization.writeNullableInt(out, daysUntilRemindingPrompt);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        packageName =  Serialization.readNullableString(in);
        usesUntilPrompt =  Serialization.readNullableInt(in);
        daysUntilPrompt =  Serialization.readNullableInt(in);
        daysUntilRemindingPrompt =  Serialization.readNullableInt(in);
    }
}
