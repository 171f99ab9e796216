/*
 * Declares the app's persisted preferences as static setting objects, each bound to a key string
 * and some to an extra constructor argument. Other classes read and write preferences through
 * these fields. The configuration and the team list are also cached in static fields after their
 * first read. As a result, getConfig and getTeams keep returning the first loaded values for the
 * life of the process, even if Configuration is saved again later.
 */
package jalnenix.rugby.settings;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jalnenix.rugby.settings.config.Config;
import jalnenix.rugby.settings.config.TeamConfigInfo;
import jalnenix.rugby.zda.api.identity.ZdaIdentity;
import jalnenix.rugby.zda.api.location.ZdaGeoLocationShot;
import jalnenix.rugby.zda.api.location.ZdaLocationToggle;

import org.zuzuk.settings.BooleanSetting;
import org.zuzuk.settings.IntSetting;
import org.zuzuk.settings.ObjectSetting;
import org.zuzuk.settings.StringSetting;

/**
 * Keys and types of all our preferences including technical and debug ones
 */
public class Settings {
    /**
     * The string passed to each setting is its storage key; changing a key leaves values saved
     * under the old one unread.
     */
    public static IntSetting LatestVersion = new IntSetting("LatestVersion");

    public static ObjectSetting<Config> Configuration = new ObjectSetting<Config>("RUGBY_CONFIGURATION", new Config.Checker());

    public static BooleanSetting IsFirstLaunch = new BooleanSetting("IsFirstLaunch");

    public static StringSetting ZdaToken = new StringSetting("ZDA_TOKEN");

    //profile
    public static ObjectSetting<Language> Language = new ObjectSetting<Language>("LANGUAGE");
    public static BooleanSetting triviaHardModeEnabled = new BooleanSetting("TRIVIA_HARD_MODE");

    //preferences
    public static ObjectSetting<ZdaGeoLocationShot> LastLocationShot = new ObjectSetting<ZdaGeoLocationShot>("ZDA_LAST_LOCATION_SHOT");
    public static ObjectSetting<ZdaLocationToggle> ZdaLocation = new ObjectSetting<ZdaLocationToggle>("ZDA_LOCATION_TOGGLE", new ZdaLocationToggle(true, false));

    //more
    public static ObjectSetting<UserInfo> UserInfo = new ObjectSetting<>("USER_INFO");
    public static ObjectSetting<ArrayList<ZdaIdentity>> ZdaIdentities = new ObjectSetting<>("ZDA_IDENTITIES");

    // DEBUG
    public static ObjectSetting<DebugInfo> DebugInfo = new ObjectSetting<>("DEBUG_INFO", new DebugInfo());

    //Trivia earned attribute
    public static BooleanSetting TriviaFinished = new BooleanSetting("ZDA_TRIVIA_ATTRIBUTE", false);

    public static StringSetting AudioStreamMatch = new StringSetting("ZDA_AUDIO_STREAM_ATTRIBUTE", "");

    //avoid using sharedPreferences too often
    private static Config config;
    private static List<TeamConfigInfo> teams;

    //avoid using sharedPreferences too often
    public static Config getConfig(Context context) {
        // A null value means not yet loaded, so if Configuration.get returns null the read is
        // simply repeated on the next call. Nothing synchronizes the check, so concurrent first
        // calls may each read the preference.
        if (config == null) {
            config = Configuration.get(context);
        }
        return config;
    }

    /**
     * This cache is separate from config and reads Configuration directly, so if the configuration
     * changed between the two first calls, the team list can differ from
     * getConfig(context).getTeamsInfo().
     */
    public static List<TeamConfigInfo> getTeams(Context context) {
        if (teams == null) {
            teams = Configuration.get(context).getTeamsInfo();
        }
        return teams;
    }

    /**
     * The survey counts as completed exactly when some UserInfo has been stored; its contents are
     * not inspected.
     */
    public static boolean isSurveyCompleted(Context context) {
        return UserInfo.get(context) != null;
    }

}
