/*
 * Root of the parsed remote configuration; each @Key names the top-level JSON section that fills
 * the matching nested object or list. It is Java-serialized by hand, with writeObject and
 * readObject sharing one fixed field order. Its nested Checker decides whether a loaded instance
 * is usable, and getTeamInfoById walks the team list to resolve an id.
 */
package jalnenix.rugby.settings.config;

import com.google.api.client.util.Key;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

import jalnenix.rugby.Serialization;

import org.zuzuk.settings.ValueValidator;

public class Config implements Serializable {
    @Key("System")
    private SystemInfo systemInfo;

    @Key("GoogleAnalytics")
    private GoogleAnalyticsInfo googleAnalyticsInfo;

    @Key("Appirater")
    private AppRaterInfo appRaterInfo;

    @Key("Teams")
    private List<TeamConfigInfo> teamsInfo;

    @Key("UI")
    private UserInterfaceConfigInfo userInterfaceInfo;


    @Key("MatchIDsForAvailableTickets")
    private List<Integer> ticketMatchIds;

    public SystemInfo getSystemInfo() {
        return systemInfo;
    }

    public GoogleAnalyticsInfo getGoogleAnalyticsInfo() {
        return googleAnalyticsInfo;
    }

    public AppRaterInfo getAppRaterInfo() {
        return appRaterInfo;
    }

    public List<TeamConfigInfo> getTeamsInfo() {
        return teamsInfo;
    }

    public UserInterfaceConfigInfo getUserInterfaceInfo() {
        return userInterfaceInfo;
    }

    public List<Integer> getTicketMatchIds() {
        return ticketMatchIds;
    }

    /**
     * A null id yields null rather than an error. Any other id must match a team in teamsInfo, or
     * an IllegalStateException is thrown. The list is scanned in order and the first match wins.
     */
    public TeamConfigInfo getTeamInfoById(Integer id) {
        if (id == null) {
            return null;
        }

        for (TeamConfigInfo info : teamsInfo) {
            if (info.getId() == id) {
                return info;
            }
        }

        throw new IllegalStateException("Invalid team id: " + id);
    }

    /**
     * Teams are written last, after the ticket match ids, not in declaration order; readObject
     * mirrors this sequence.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        Serialization.writeNullableObject(out, systemInfo);
        Serialization.writeNullableObject(out, googleAnalyticsInfo);
        Serialization.writeNullableObject(out, appRaterInfo);
        Serialization.writeNullableObject(out, userInterfaceInfo);
        Serialization.writeNullableObject(out, ticketMatchIds);
        Serialization.writeNullableObject(out, teamsInfo);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // A failed read is printed and swallowed. Fields after the failing one keep their default
        // null, and the object still finishes deserializing.
        try {
            systemInfo = (SystemInfo) Serialization.readNullableObject(in);
            googleAnalyticsInfo = (GoogleAnalyticsInfo) Serialization.readNullableObject(in);
            appRaterInfo = (AppRaterInfo) Serialization.readNullableObject(in);
            userInterfaceInfo = (UserInterfaceConfigInfo) Serialization.readNullableObject(in);
            ticketMatchIds = (List<Integer>) Serialization.readNullableObject(in);
            teamsInfo = (List<TeamConfigInfo>) Serialization.readNullableObject(in);
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static class Checker implements ValueValidator<Config> {
        @Override
        public boolean isValid(Config config) {
            // A null config counts as valid. Otherwise the system section's event info and the UI
            // section must both be present and report themselves valid.
            return config == null
                    || config.systemInfo.getEventInfo() != null
                    && config.systemInfo.getEventInfo().isValid()
                    && config.userInterfaceInfo != null
                    && config.userInterfaceInfo.isValid();
        }
    }
}
