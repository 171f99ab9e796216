/*
 * Holds a set of debug switches that are persisted through the Settings.DebugInfo object setting,
 * and exposes each one as a static query taking a Context. Every query goes through get, which
 * reads the stored object and falls back to a fresh default instance. That default has every flag
 * false and the URL set from its field initializer. Custom writeObject and readObject define the
 * serialized form field by field, so the two must write and read the same fields in the same
 * order. A read that fails partway keeps the values already read and leaves the rest at Java
 * defaults.
 */
package jalnenix.rugby.settings;

import android.content.Context;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.zuzuk.utils.Lc;

/**
 * Container for debug data that we store in preferences
 */
public class DebugInfo implements Serializable{

    private boolean splashDisabled;
    private boolean showTriviaAnswers;
    private boolean fakeFixturesEnabled;
    private boolean fakePoolsEnabled;
    private boolean fakeAudioStreamEnabled;
    private boolean stagingContentEnabled;
    private boolean fakeMatchPhotosEnabled;
    private boolean fakePromosByTagEnabled;
    private boolean fakeMatchContentEnabled;
    private boolean fakeLiveMatchEnabled;
    private boolean fakeLiveMatchStatsEnabled;
    private boolean fakeExternalMatchEnabled;
    /**
     * Only a freshly constructed instance gets this value; a deserialized instance takes the URL
     * from the stream, because Java serialization does not run this class's field initializers.
     */
    private String fakeExternalMatchUrl = "http://fake-data.stage.example/Data/14221.json";
    private boolean fakeMatchSummaryEnabled;
    private boolean fakePlayerPhotoEnabled;
    private boolean fakeMatchSocial;
    private boolean testDataApiEnabled;
    private boolean releaseBlogEnabled;
    private boolean stacklaBlocked;
    private boolean requestLoggingEnabled;

    /**
     * Each accessor re-reads the stored object through get on every call, so a change saved to
     * Settings.DebugInfo is visible on the next call without any caching here.
     */
    public static boolean isSplashDisabled(Context context) {
        return get(context).splashDisabled;
    }

    public static boolean showTriviaAnswers(Context context) {
        return get(context).showTriviaAnswers;
    }

    public static boolean isFakeFixturesEnabled(Context context) {
        return get(context).fakeFixturesEnabled;
    }

    public static boolean isFakePoolsEnabled(Context context) {
        return get(context).fakePoolsEnabled;
    }

    public static boolean isFakeAudioStreamEnabled(Context context) {
        return get(context).fakeAudioStreamEnabled;
    }

    public static boolean isFakeMatchSocialEnabled(Context context) {
        return get(context).fakeMatchSocial;
    }

    public static boolean isFakeMatchPhotosEnabled(Context context) {
        return get(context).fakeMatchPhotosEnabled;
    }

    public static boolean isFakePromosByTagEnabled(Context context) {
        return get(context).fakePromosByTagEnabled;
    }

    public static boolean isStagingContentEnabled(Context context) {
        return get(context).stagingContentEnabled;
    }

    public static boolean isFakeMatchContentEnabled(Context context) {
        return get(context).fakeMatchContentEnabled;
    }

    public static boolean isFakeMatchSummaryEnabled(Context context) {
        return get(context).fakeMatchSummaryEnabled;
    }

    public static boolean isFakePlayerPhotoEnabled(Context context) {
        return get(context).fakePlayerPhotoEnabled;
    }

    public static boolean isFakeLiveMatchEnabled(Context context) {
        return get(context).fakeLiveMatchEnabled;
    }

    public static boolean isFakeExternalMatchEnabled(Context context) {
        return get(context).fakeExternalMatchEnabled;
    }

    public static String getFakeExternalMatchUrl(Context context) {
        return get(context).fakeExternalMatchUrl;
    }

    public static boolean isTestDataApiEnabled(Context context) {
        return get(context).testDataApiEnabled;
    }

    public static boolean isFakeLiveMatchStatsEnabled(Context context) {
        return get(context).fakeLiveMatchStatsEnabled;
    }

    public static boolean isReleaseBlogEnabled(Context context) {
        return get(context).releaseBlogEnabled;
    }

    public static boolean isStacklaBlocked(Context context) {
        return get(context).stacklaBlocked;
    }

    public static boolean isRequestLoggingEnabled(Context context) {
        return get(context).requestLoggingEnabled;
    }

    /**
     * Returns the stored instance, or a new default one when the setting yields null; that new
     * instance is not saved back, so every flag reads false until something writes
     * Settings.DebugInfo.
     */
    private static DebugInfo get(Context context) {
        DebugInfo debugInfo = Settings.DebugInfo.get(context);
        if (debugInfo == null){
            debugInfo = new DebugInfo();
        }
        return debugInfo;
    }

    /**
     * The write order is the format that readObject mirrors exactly; the external-match flag comes
     * before the live-stats flag here, unlike the declarations, and the URL sits between booleans.
     * A new field must go at the same position in both methods. The URL must be non-null here,
     * since writeUTF cannot encode null.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeBoolean(splashDisabled);
        out.writeBoolean(showTriviaAnswers);
        out.writeBoolean(fakeFixturesEnabled);
        out.writeBoolean(fakePoolsEnabled);
        out.writeBoolean(fakeAudioStreamEnabled);
        out.writeBoolean(stagingContentEnabled);
        out.writeBoolean(fakeMatchPhotosEnabled);
        out.writeBoolean(fakePromosByTagEnabled);
        out.writeBoolean(fakeMatchContentEnabled);
        out.writeBoolean(fakeLiveMatchEnabled);
        out.writeBoolean(fakeExternalMatchEnabled);
        out.writeBoolean(fakeLiveMatchStatsEnabled);
        out.writeUTF(fakeExternalMatchUrl);
        out.writeBoolean(fakeMatchSummaryEnabled);
        out.writeBoolean(fakePlayerPhotoEnabled);
        out.writeBoolean(fakeMatchSocial);
        out.writeBoolean(testDataApiEnabled);
        out.writeBoolean(releaseBlogEnabled);
        out.writeBoolean(stacklaBlocked);
        out.writeBoolean(requestLoggingEnabled);
    }

    /**
     * Any IOException, such as end of stream when stored data holds fewer fields than are read
     * here, is logged and swallowed. Fields read before the failure keep their values, later flags
     * stay false and an unread URL stays null. For example, data ending after the first 12
     * booleans restores those 12 and leaves fakeExternalMatchUrl null.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        try {
            splashDisabled = in.readBoolean();
            showTriviaAnswers = in.readBoolean();
            fakeFixturesEnabled = in.readBoolean();
            fakePoolsEnabled = in.readBoolean();
            fakeAudioStreamEnabled = in.readBoolean();
            stagingContentEnabled = in.readBoolean();
            fakeMatchPhotosEnabled = in.readBoolean();
            fakePromosByTagEnabled = in.readBoolean();
            fakeMatchContentEnabled = in.readBoolean();
            fakeLiveMatchEnabled = in.readBoolean();
            fakeExternalMatchEnabled = in.readBoolean();
            fakeLiveMatchStatsEnabled = in.readBoolean();
            // readUTF consumes the length-prefixed string written by writeUTF; if its position
            // differs from writeObject, every later flag is read from the wrong bytes.
            fakeExternalMatchUrl = in.readUTF();
            fakeMatchSummaryEnabled = in.readBoolean();
            fakePlayerPhotoEnabled = in.readBoolean();
            fakeMatchSocial = in.readBoolean();
            testDataApiEnabled = in.readBoolean();
            releaseBlogEnabled = in.readBoolean();
            stacklaBlocked = in.readBoolean();
            requestLoggingEnabled = in.readBoolean();
        } catch (IOException e) {
            Lc.d("DebugInfo restoring failed");
        }

    }
}
