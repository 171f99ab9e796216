/*
 * Lists the languages the app offers, each tied to a Locale from which display names and the
 * language code are derived, with the user's choice read from the Settings.Language object
 * setting.
 */
package jalnenix.rugby.settings;

import android.content.Context;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;

import jalnenix.rugby.Serialization;

import org.apache.commons.lang3.text.WordUtils;

/**
 * enum for available languages
 */
public enum Language {
    ENGLISH(Locale.ENGLISH),
    SPANISH(new Locale("es", "ES")),
    FRENCH(Locale.FRENCH),
    JAPANESE(Locale.JAPAN);

    private Locale locale;

    Language(Locale locale) {
        this.locale = locale;
    }

    /**
     * Gives the name of the language in that language, capitalized by WordUtils; for example,
     * SPANISH gives "Español".
     */
    public String getName() {
        return WordUtils.capitalize(locale.getDisplayLanguage(locale));
    }

    /**
     * Gives the same name rendered in English, so SPANISH gives "Spanish".
     */
    public String getNameInEnglish() {
        return WordUtils.capitalize(locale.getDisplayLanguage(Locale.ENGLISH));
    }

    /**
     * @return English name of the language, used as the Lemon attribute
     */
    public String getLemonAttribute() {
        return locale.getDisplayLanguage(Locale.ENGLISH);
    }

    /**
     * Gives the language part of the Locale only, without the country, so SPANISH gives "es" and
     * JAPANESE gives "ja".
     */
    public String getCode() {
        return locale.getLanguage();
    }

    public Locale getLocale() {
        return locale;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        Serialization.writeNullableObject(out, locale);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        locale = (Locale) Serialization.readNullableObject(in);
    }

    /**
     * Reads the stored constant from Settings.Language on each call, with no caching here.
     */
    public static Language getSelected(Context context) {
        return Settings.Language.get(context);
    }
}
