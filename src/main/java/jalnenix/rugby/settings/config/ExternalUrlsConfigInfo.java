/*
 * Holds ten per-language string tables, mostly links, each keyed by language code and parsed from
 * JSON. They cover privacy policy, about, terms and ticket pages, an article stylesheet, the
 * calreplyAllTeams entry, a countdown image, two gallery urls and a dreamXV url. Every getter
 * looks up the current language code in its table, so HashMap.get returns null when the config has
 * no entry for that language. Each getter needs its table present, and writeObject and readObject
 * handle the ten tables in one shared order.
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
import jalnenix.rugby.settings.Settings;

public class ExternalUrlsConfigInfo implements Serializable {
    @Key("onBoardingPrivacyPolicy")
    private HashMap<String, String> onBoardingPrivacyPolicyLinks;

    @Key
    private HashMap<String, String> about;

    @Key
    private HashMap<String, String> terms;

    @Key("buyTickets")
    private HashMap<String, String> buyTickets;

    @Key("articleCss")
    private HashMap<String, String> articleCss;

    @Key("calreplyAllTeams")
    private HashMap<String, String> calReplyAllTeams;

    @Key("countdownImage")
    private HashMap<String, String> countdownImage;

    @Key("stacklaLatestPhotosGalleryUrl")
    private HashMap<String, String> stacklaLatestPhotosGalleryUrl;

    @Key("stacklaTrophyTourGalleryUrl")
    private HashMap<String, String> stacklaTrophyTourGalleryUrl;

    @Key("dreamXV")
    private HashMap<String, String> dreamXVUrl;

    /**
     * Unlike the other getters, this one takes the language from Settings.Language rather than
     * Language.getSelected. If those two sources report different languages, this link follows a
     * different language from the rest.
     */
    public String getOnBoardingPrivacyPolicyLink(Context context) {
        final String language = Settings.Language.get(context).getCode();
        return onBoardingPrivacyPolicyLinks.get(language);
    }

    /**
     * With a table of {"en": A, "fr": B} and a selected language whose code is "fr", this returns
     * B. A code absent from the table returns null.
     */
    public String getAboutUrl(Context context) {
        final String language = Language.getSelected(context).getCode();
        return about.get(language);
    }

    public String getTermsLink(Context context) {
        final String language = Language.getSelected(context).getCode();
        return terms.get(language);
    }

    public String getBuyTicketLink(Context context) {

        final String language = Language.getSelected(context).getCode();
        return buyTickets.get(language);
    }

    public String getArticleCss(Context context) {
        final String language = Language.getSelected(context).getCode();
        return articleCss.get(language);
    }

    public String getCalReplyAllTeams(Context context) {
        final String language = Language.getSelected(context).getCode();
        return calReplyAllTeams.get(language);
    }

    public String getCountdownImage(Context context) {
        final String language = Language.getSelected(context).getCode();
        return countdownImage.get(language);
    }

    /**
     * The two gallery getters differ only in which table they read. Both return the raw string
     * with no scheme check, unlike the getters in Promos.Promo.
     */
    public String getStacklaLatestPhotosGalleryUrl(Context context) {
        final String language = Language.getSelected(context).getCode();
        return stacklaLatestPhotosGalleryUrl.get(language);
    }

    public String getStacklaTrophyTourGalleryUrl(Context context) {
        final String language = Language.getSelected(context).getCode();
        return stacklaTrophyTourGalleryUrl.get(language);
    }
    public String getDreamXVUrl(Context context) {
        final String language = Language.getSelected(context).getCode();
        return dreamXVUrl.get(language);
    }

    /**
     * The ten tables are written in this exact order, and readObject repeats it. A new table must
     * be inserted at the same position in both methods.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        Serialization.writeNullableObject(out, onBoardingPrivacyPolicyLinks);
        Serialization.writeNullableObject(out, about);
        Serialization.writeNullableObject(out, terms);
        Serialization.writeNullableObject(out, buyTickets);
        Serialization.writeNullableObject(out, articleCss);
        Serialization.writeNullableObject(out, calReplyAllTeams);
        Serialization.writeNullableObject(out, countdownImage);
        Serialization.writeNullableObject(out, stacklaLatestPhotosGalleryUrl);
        Serialization.writeNullableObject(out, stacklaTrophyTourGalleryUrl);
        Serialization.writeNullableObject(out, dreamXVUrl);

    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        onBoardingPrivacyPolicyLinks = (HashMap<String, String>) Serialization.readNullableObject(in);
        about = (HashMap<String, String>) Serialization.readNullableObject(in);
        terms = (HashMap<String, String>) Serialization.readNullableObject(in);
        buyTickets = (HashMap<String, String>) Serialization.readNullableObject(in);
        articleCss = (HashMap<String, String>) Serialization.readNullableObject(in);
        calReplyAllTeams = (HashMap<String, String>) Serialization.readNullableObject(in);
        countdownImage = (HashMap<String, String>) Serialization.readNullableObject(in);
        stacklaLatestPhotosGalleryUrl = (HashMap<String, String>) Serialization.readNullableObject(in);
        stacklaTrophyTourGalleryUrl = (HashMap<String, String>) Serialization.readNullableObject(in);
        dreamXVUrl = (HashMap<String, String>) Serialization.readNullableObject(in);
    }
}
