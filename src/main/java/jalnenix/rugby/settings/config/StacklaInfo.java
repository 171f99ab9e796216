/*
 * Holds three per-language strings, home, socialAll and latestPhotos, each looked up by the code
 * of the language from Language.getSelected. The fields are package-private, and each getter needs
 * its table to be present. Writing and reading follow the same order: home, socialAll,
 * latestPhotos.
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

public class StacklaInfo implements Serializable {
    @Key
    HashMap<String, String> home;

    @Key
    HashMap<String, String> socialAll;

    @Key
    HashMap<String, String> latestPhotos;

    /**
     * A language code missing from the table yields null.
     */
    public String getHome(Context context) {
        return home.get(Language.getSelected(context).getCode());
    }

    public String getSocialAll(Context context) {
        return socialAll.get(Language.getSelected(context).getCode());
    }

    public String getLatestPhotos(Context context) {
        return latestPhotos.get(Language.getSelected(context).getCode());
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        Serialization.writeNullableObject(out, home);
        Serialization.writeNullableObject(out, socialAll);
        Serialization.writeNullableObject(out, latestPhotos);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        home =  Serialization.readNullableObject(in);
        socialAll =  Serialization.readNullableObject(in);
        latestPhotos =  Serialization.readNullableObject(in);
    }
}
