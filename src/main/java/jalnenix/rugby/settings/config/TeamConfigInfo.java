/*
 * Holds one team's configuration, filled from JSON through the Google HTTP client's @Key field
 * mapping and saved with custom Java serialization. The localized fields (the name and the two
 * Stackla filter ids) are maps keyed by language code, and each is resolved against the app's
 * current language when it is read. Static helpers read the team list and user info through
 * Settings. They test whether both teams of a match are configured, and they read or store the
 * user's favorite team. Equality and hashing use only the numeric id, while sorting and toString
 * use the localized name.
 */
package jalnenix.rugby.settings.config;

import android.content.Context;

import com.google.api.client.util.Key;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import jalnenix.rugby.Serialization;
import jalnenix.rugby.api.model.data.Match;
import jalnenix.rugby.application.App;
import jalnenix.rugby.settings.Language;
import jalnenix.rugby.settings.Settings;
import jalnenix.rugby.settings.UserInfo;

public class TeamConfigInfo implements Serializable, Comparable {
    @Key
    private int id;
    @Key
    private HashMap<String, String> name;
    @Key
    private String twitter;
    @Key
    private String facebook;
    @Key("leadImageAndroid")
    private String leadImage;
    @Key("stacklaSocialFilterId")
    private HashMap<String, String> stacklaSocialId;
    @Key("stacklaImageFilterId")
    private HashMap<String, String> stacklaImageId;
    @Key("notificationAttributes")
    private String lemonAttribute;
    @Key("calreplyLink")
    private String calReply;

    public static final String RUGBY_WORLD_CUP_URL = "http://www.rugbyworldcup.com/";
    public static final String PATH_STATS = "/stats/webview";

    /**
     * Scans the configured teams once, marking the home and away ids as they are found, and stops
     * early once both are marked. If home id 3 is configured but away id 9 is not, the scan runs
     * to the end and returns false.
     */
    public static boolean isBothTeamsPresented(Context context, Match item) {
        boolean isBothTeamsPresented = false;
        boolean isPresentedA = false;
        boolean isPresentedB = false;

        List<TeamConfigInfo> teams = Settings.getTeams(context);
        for (TeamConfigInfo team : teams) {
            if (team.getId() == item.getHomeTeam().getId()) {
                isPresentedA = true;
            } else if (team.getId() == item.getAwayTeam().getId()) {
                isPresentedB = true;
            }

            if (isPresentedA && isPresentedB) {
                isBothTeamsPresented = true;
                break;
            }
        }

        return isBothTeamsPresented;
    }

    /**
     * Returns null when no user info is stored or it holds no team id. Otherwise it looks the id
     * up in the config fetched through the application instance, so the passed context is used
     * only to read the user info.
     */
    public static TeamConfigInfo getFavorite(Context context) {
        App app;
        UserInfo userInfo = Settings.UserInfo.get(context);
        TeamConfigInfo team = null;

        if (userInfo != null && userInfo.getTeamId() != null) {
            app = App.getInstance();
            Config config =  Settings.getConfig(app);
            team = config.getTeamInfoById(userInfo.getTeamId());
        }
        return team;
    }

    /**
     * Reads the stored user info, changes the team and writes it back through Settings so the
     * choice persists.
     */
    public static void setFavoriteTeamId(Context context, int teamId) {
        UserInfo info = Settings.UserInfo.get(context);
        info.setTeam(teamId);
        Settings.UserInfo.set(context, info);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Looks up the entry for the language code stored in Settings and returns null if the map has
     * no entry for that code.
     */
    public String getName() {
        return name.get(Settings.Language.get(App.getInstance()).getCode());
    }

    /**
     * Stores the same name under every known language code, so getName returns it whatever
     * language is current.
     */
    public void setName(String name) {
        this.name = new HashMap<>();

        for (Language lang : Language.values())
            this.name.put(lang.getCode(), name);
    }

    public String getEnglishName() {
        return name.get(Language.ENGLISH.getCode());
    }

    public String getTwitter() {
        return twitter;
    }

    public String getFacebook() {
        return facebook;
    }

    public String getLeadImage() {
        return leadImage;
    }

    /**
     * Parses the string stored for the selected language, so an entry of "42" yields 42.
     */
    public int getStacklaSocialId() {
        return Integer.valueOf(stacklaSocialId.get(Language.getSelected(App.getInstance()).getCode()));
    }

    /**
     * Writes the id as a string under every language code, in the same map format that the getter
     * parses.
     */
    public void setStacklaSocialId(Integer stacklaSocialId) {
        this.stacklaSocialId = new HashMap<>();

        for (Language lang : Language.values())
            this.stacklaSocialId.put(lang.getCode(), Integer.toString(stacklaSocialId));
    }

    public int getStacklaImageId() {
        return Integer.valueOf(stacklaImageId.get(Language.getSelected(App.getInstance()).getCode()));
    }

    /**
     * Lower-cases with a fixed English locale so the result does not depend on the device locale.
     */
    public String getZdaAttribute() {
        return lemonAttribute.toLowerCase(Locale.ENGLISH);
    }

    public String getCalReply() {
        return calReply;
    }

    @Override
    public String toString() {
        return getName();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TeamConfigInfo that = (TeamConfigInfo) o;

        if (id != that.id) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public int compareTo(Object another) {
        return getName().toLowerCase().compareTo(((TeamConfigInfo)another).getName().toLowerCase());
    }

    /**
     * Builds the path from the English name, lower-cased, with each whitespace character replaced
     * by a hyphen. New Zealand becomes new-zealand, which is placed between RUGBY_WORLD_CUP_URL
     * and PATH_STATS.
     */
    public String getStatsUrl() {
        String teamPath = getEnglishName()
                .toLowerCase(Locale.ENGLISH)
                .replaceAll("\\s", "-");

        return RUGBY_WORLD_CUP_URL + teamPath + PATH_STATS;
    }

    /**
     * Writes the fields in a fixed order that readObject must read back exactly. Any new field has
     * to be added to both methods at the same position.
     */
    private void writeObject(ObjectOutputStream s) throws IOException {
        s.writeInt(id);
        Serialization.writeNullableObject(s, name);//store map
        Serialization.writeNullableString(s, twitter);
        Serialization.writeNullableString(s, facebook);
        Serialization.writeNullableString(s, leadImage);
        Serialization.writeNullableObject(s, stacklaSocialId);//store map
        Serialization.writeNullableObject(s, stacklaImageId);
        Serialization.writeNullableString(s, lemonAttribute);
        Serialization.writeNullableString(s, calReply);
    }

    /**
     * Restores the fields in the order writeObject wrote them; the map casts are unchecked, hence
     * the suppression.
     */
    @SuppressWarnings("unchecked")
    private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
        id = s.readInt();
        name = (HashMap<String, String>) Serialization.readNullableObject(s);
        twitter =  Serialization.readNullableString(s);
        facebook =  Serialization.readNullableString(s);
        leadImage =  Serialization.readNullableString(s);
        stacklaSocialId = (HashMap<String, String>) Serialization.readNullableObject(s);
        stacklaImageId = (HashMap<String, String>) Serialization.readNullableObject(s);
        lemonAttribute = Serialization.readNullableString(s);
        calReply =  Serialization.readNullableString(s);
    }
}
