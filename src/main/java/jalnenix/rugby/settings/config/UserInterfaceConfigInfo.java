/*
 * Groups the user interface sections of the app config, each mapped from its own JSON key with
 * @Key. The getters return the stored section objects as they are. isValid checks only the splash
 * screen time. Custom serialization writes every section as a nullable object and reads them back
 * in the same order.
 */
package jalnenix.rugby.settings.config;

import com.google.api.client.util.Key;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

import jalnenix.rugby.Serialization;

public class UserInterfaceConfigInfo implements Serializable {
    @Key("AgesForOnBoarding")
    private List<String> ages;
    @Key("TrophyTour")
    private TrophyTourConfigInfo trophyTourInfo;
    @Key("ExternalUrls")
    private ExternalUrlsConfigInfo externalUrlsInfo;
    @Key("SplashScreen")
    private SplashScreenConfigInfo splashScreenInfo;
    @Key("TriviaResultMessages")
    private List<TriviaResultMessage> triviaResultMessages;
    @Key("SharingMessages")
    private SharingConfigInfo sharingInfo;
    @Key("StacklaIds")
    private StacklaInfo stacklaInfo;

    public List<String> getAges() {
        return ages;
    }

    public TrophyTourConfigInfo getTrophyTourInfo() {
        return trophyTourInfo;
    }

    public ExternalUrlsConfigInfo getUrlsInfo() {
        return externalUrlsInfo;
    }

    public SplashScreenConfigInfo getSplashScreenInfo() {
        return splashScreenInfo;
    }

    public List<TriviaResultMessage> getTriviaResultMessages() {
        return triviaResultMessages;
    }

    public SharingConfigInfo getSharingInfo() {
        return sharingInfo;
    }

    public StacklaInfo getStacklaInfo() {
        return stacklaInfo;
    }

    /**
     * Valid only when a splash screen section exists and its time is set and not negative. A time
     * of 0 passes, while -1 or a missing time fails. No other section is checked.
     */
    public boolean isValid() {
        return splashScreenInfo != null && splashScreenInfo.getTime() != null && splashScreenInfo.getTime() >= 0;
    }

    /**
     * Writes each section in a fixed order, and any of them may be null. readObject mirrors this
     * order, so a new section needs matching lines in both methods.
     */
    private void writeObject(ObjectOutputStream s) throws IOException {
        Serialization.writeNullableObject(s, ages); //store list
        Serialization.writeNullableObject(s, trophyTourInfo);//store object
        Serialization.writeNullableObject(s, externalUrlsInfo); //store object
        Serialization.writeNullableObject(s, splashScreenInfo);//store object
        Serialization.writeNullableObject(s, triviaResultMessages);//store object
        Serialization.writeNullableObject(s, sharingInfo); //store object
        Serialization.writeNullableObject(s, stacklaInfo); //store object
    }

    /**
     * The generic casts are unchecked because the list element types are erased at runtime, hence
     * the suppression.
     */
    @SuppressWarnings("unchecked")
    private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
        ages = (List<String>) Serialization.readNullableObject(s);
        trophyTourInfo = (TrophyTourConfigInfo) Serialization.readNullableObject(s);
        externalUrlsInfo = (ExternalUrlsConfigInfo) Serialization.readNullableObject(s);
        splashScreenInfo = (SplashScreenConfigInfo) Serialization.readNullableObject(s);
        triviaResultMessages = (List<TriviaResultMessage>) Serialization.readNullableObject(s);
        sharingInfo = (SharingConfigInfo) Serialization.readNullableObject(s);
        stacklaInfo = (StacklaInfo) Serialization.readNullableObject(s);
    }
}
