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

/**
 * Holds three per-language sharing templates: two message variants and an email subject, each
 * looked up by the selected language's code. The constants are placeholder tokens that template
 * text may contain. Nothing here substitutes them, so callers receive the raw template.
 * Serialization writes and reads the three tables in one fixed order.
 */
public class SharingMessageConfigInfo implements Serializable {

    /**
     * The trivia token uses percent signs while the other three use square brackets. Code that
     * fills templates must match each token exactly as written here.
     */
    public static final String TRIVIA_RESULT = "%trivia_result%";

    public static final String STORE_URL = "[StoreURL]";
    public static final String ARTICLE_TITLE = "[title]";
    public static final String CANONICAL_URL = "[canonicalUrl]";

    @Key("twitterMessage")
    private HashMap<String, String> twitterMessageTemplate;
    @Key("nonTwitterMessage")
    private HashMap<String, String> nonTwitterMessageTemplate;
    @Key("emailSubject")
    private HashMap<String, String> emailSubjectTemplate;

    /**
     * Returns null when the table has no entry for the selected language code; the two getters
     * below behave the same.
     */
    public String getTwitterMessageTemplate(Context context) {
        return twitterMessageTemplate.get(Language.getSelected(context).getCode());
    }
    public String getNonTwitterMessageTemplate(Context context) {
        return nonTwitterMessageTemplate.get(Language.getSelected(context).getCode());
    }
    public String getEmailSubjectTemplate(Context context) {
        return emailSubjectTemplate.get(Language.getSelected(context).getCode());
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        Serialization.writeNullableObject(out, twitterMessageTemplate);
        Serialization.writeNullableObject(out, nonTwitterMessageTemplate);
        Serialization.writeNullableObject(out, emailSubjectTemplate);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        twitterMessageTemplate =  Serialization.readNullableObject(in);
        nonTwitterMessageTemplate =  Serialization.readNullableObject(in);
        emailSubjectTemplate =  Serialization.readNullableObject(in);
    }
}
