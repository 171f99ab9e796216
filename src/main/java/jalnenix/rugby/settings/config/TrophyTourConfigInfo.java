/*
 * Holds the trophy tour section of the user interface config: an enabled flag and a near distance
 * value.
 */
package jalnenix.rugby.settings.config;

import android.content.Context;

import com.google.api.client.util.Key;

import java.io.Serializable;

import jalnenix.rugby.settings.Settings;

public class TrophyTourConfigInfo implements Serializable {

    @Key("NearDistance")
    private int nearDistance;
    @Key("Enabled")
    private boolean enabled;

    public int getNearDistance() {
        return nearDistance;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Walks from the Settings config down to the trophy tour entry. A null anywhere along that
     * chain throws NullPointerException, which is caught so the result falls back to false.
     */
    public static boolean isEnabled(Context context) {
        boolean isEnable = false;

        try {
            isEnable = Settings.getConfig(context).getUserInterfaceInfo().getTrophyTourInfo().isEnabled();
        } catch (NullPointerException ignore) { }

        return isEnable;
    }

}
