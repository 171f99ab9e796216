/*
 * Maps language codes to names through one shared instance built when the class loads. The private
 * constructor fills a map from code to Language, each holding a default name and, where given, a
 * native name, and nothing changes the map afterwards. getName prefers the native name and falls
 * back to the default name, getNames applies it to an array of codes, and exists reports whether a
 * code yields a non-empty name. Lookups use the code exactly as written, with no case folding and
 * no fallback from a region or script form to its base code.
 */
package com.calbeto.pdk.smil.api.shared.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class to hold the languages list.
 */
public class Languages {

    /**
     * Created eagerly in the static field initialiser, so the map is complete before getInstance
     * can return it.
     */
    private static Languages instance = new Languages();

    public static Languages getInstance() {
        return instance;
    }

    /**
     * Private and written only in the constructor, so all callers see the same fixed table; its
     * keys are case-sensitive HashMap keys.
     */
    private Map<String, Language> languageMap = new HashMap<String, Language>();

    private Languages() {
        // Each put maps a code to a Language made of a default name and a native name; a later put
        // with the same code would replace the earlier entry.
        languageMap.put("af", new Language("Afrikaans", "Afrikaans"));
        languageMap.put("sq", new Language("Albanian", "Shqip"));
        // An empty native name is allowed and makes getName return the default name, so this code
        // yields Amharic.
        languageMap.put("am", new Language("Amharic", ""));
        languageMap.put("ar", new Language("Arabic", "العربية"));
        languageMap.put("hy", new Language("Armenian", ""));
        languageMap.put("as", new Language("Assamese", ""));
        languageMap.put("az", new Language("Azeri", "Azərbaycan"));
        languageMap.put("eu", new Language("Basque", "Euskera"));
        languageMap.put("be", new Language("Belarusian", "Беларуская"));
        languageMap.put("bn", new Language("Bengali", ""));
        languageMap.put("bs", new Language("Bosnian", "Bosanski"));
        languageMap.put("bg", new Language("Bulgarian", "Български"));
        languageMap.put("my", new Language("Burmese", ""));
        // Codes are not limited to two letters; three-letter codes such as this one are looked up
        // the same way.
        languageMap.put("yue", new Language("Cantonese", "粤语"));
        languageMap.put("ca", new Language("Catalan", "Català"));
        languageMap.put("chr", new Language("Cherokee", ""));
        languageMap.put("zh", new Language("Chinese", "中文"));
        // Script-tagged codes are separate keys: getName("zh-Hans") gives this entry's own native
        // name, and getName("zh-hans") gives null because keys are case-sensitive.
        languageMap.put("zh-Hans", new Language("Chinese (Simplified)", "简体中文"));
        languageMap.put("zh-Hant", new Language("Chinese (Traditional)", "繁體中文"));
        languageMap.put("hr", new Language("Croatian", "Hrvatski"));
        languageMap.put("ht", new Language("Creole", "Kreyòl"));
        languageMap.put("cs", new Language("Czech", "Čeština"));
        languageMap.put("da", new Language("Danish", "Dansk"));
        languageMap.put("dv", new Language("Divehi", ""));
        languageMap.put("nl", new Language("Dutch", "Nederlands"));
        languageMap.put("dz", new Language("Dzongkha", ""));
        languageMap.put("bin", new Language("Edo", ""));
        // With an empty native name, getName("en") returns English.
        languageMap.put("en", new Language("English", ""));
        languageMap.put("et", new Language("Estonian", "Eesti"));
        languageMap.put("fo", new Language("Faeroese", ""));
        languageMap.put("fa", new Language("Farsi", ""));
        languageMap.put("fil", new Language("Filipino", ""));
        languageMap.put("fi", new Language("Finnish", "Suomi"));
        languageMap.put("fr", new Language("French", "Français"));
        languageMap.put("fy", new Language("Frisian", ""));
        languageMap.put("ff", new Language("Fulfulde", ""));
        languageMap.put("mk", new Language("Macedonian", ""));
        languageMap.put("ga", new Language("Gaelic", ""));
        languageMap.put("gl", new Language("Galician", "Galego"));
        languageMap.put("ka", new Language("Georgian", ""));
        languageMap.put("de", new Language("German", "Deutsch"));
        languageMap.put("el", new Language("Greek", "Ελληνικά"));
        languageMap.put("gn", new Language("Guarani", ""));
        languageMap.put("gu", new Language("Gujarati", ""));
        languageMap.put("ha", new Language("Hausa", ""));
        languageMap.put("haw", new Language("Hawaiian", ""));
        languageMap.put("he", new Language("Hebrew", "עברית"));
        languageMap.put("hi", new Language("Hindi", "हिंदी"));
        languageMap.put("hu", new Language("Hungarian", "Magyar"));
        languageMap.put("ibb", new Language("Ibibio", ""));
        languageMap.put("is", new Language("Icelandic", "Íslenska"));
        languageMap.put("ig", new Language("Igbo", ""));
        languageMap.put("id", new Language("Indonesian", "Bahasa Indonesia"));
        languageMap.put("iw", new Language("Indonesian", "Bahasa Indonesia"));
        languageMap.put("iu", new Language("Inuktitut", ""));
        languageMap.put("ik", new Language("Inupiak", ""));
        languageMap.put("it", new Language("Italian", "Italiano"));
        languageMap.put("ja", new Language("Japanese", "日本語"));
        languageMap.put("kn", new Language("Kannada", "ಕನ್ನಡ"));
        languageMap.put("kr", new Language("Kanuri", ""));
        languageMap.put("ks", new Language("Kashmiri", ""));
        languageMap.put("kk", new Language("Kazakh", "Қазақ"));
        languageMap.put("km", new Language("Khmer", ""));
        languageMap.put("rn", new Language("Kirundi/Kinyarwanda", ""));
        languageMap.put("kok", new Language("Konkani", ""));
        languageMap.put("ko", new Language("Korean", "한국어"));
        languageMap.put("ku", new Language("Kurdish", "\u06a9\u0648\u0631\u062f\u06cc"));
        languageMap.put("ky", new Language("Kyrgyz", "\u041a\u044b\u0440\u0433\u044b\u0437"));
        languageMap.put("lo", new Language("Lao", ""));
        languageMap.put("la", new Language("Latin", ""));
        languageMap.put("lv", new Language("Latvian", "Latviešu"));
        languageMap.put("lt", new Language("Lithuanian", "Lietuviška"));
        languageMap.put("ms", new Language("Malay", "Bahasa melayu"));
        languageMap.put("mg", new Language("Malagasy", ""));
        languageMap.put("ml", new Language("Malayalam", ""));
        languageMap.put("mt", new Language("Maltese", "Malti"));
        languageMap.put("cmn", new Language("Mandarin", "官话"));
        languageMap.put("mni", new Language("Manipuri", ""));
        languageMap.put("mr", new Language("Marathi", ""));
        languageMap.put("mn", new Language("Mongolian", ""));
        languageMap.put("nd", new Language("Ndebele", ""));
        languageMap.put("ne", new Language("Nepali", ""));
        languageMap.put("no", new Language("Norwegian", "Norsk"));
        languageMap.put("or", new Language("Oriya", ""));
        languageMap.put("om", new Language("Oromo", ""));
        languageMap.put("ps", new Language("Pashto", "\u067e\u069a\u062a\u0648"));
        languageMap.put("pl", new Language("Polish", "Polski"));
        languageMap.put("pt", new Language("Portuguese", "Português"));
        // Region-tagged codes need the exact form: pt-BR is found but pt-br is not, and a missing
        // region form is never replaced by its base code.
        languageMap.put("pt-BR", new Language("Portuguese (Brazil)", "Português Brasileiro"));
        languageMap.put("pa", new Language("Punjabi", ""));
        languageMap.put("qu", new Language("Quechua", ""));
        languageMap.put("rm", new Language("Rhaeto-Romanic", ""));
        languageMap.put("ro", new Language("Romanian", "Română"));
        languageMap.put("ru", new Language("Russian", "Pycc\u0138\u0438\u0439"));
        languageMap.put("se", new Language("Sami", ""));
        languageMap.put("sa", new Language("Sanskrit", ""));
        // A native name may hold more than one script in a single string, and getName returns it
        // whole.
        languageMap.put("sr", new Language("Serbian", "Srpski Српски"));
        languageMap.put("sn", new Language("Shona", ""));
        languageMap.put("sd", new Language("Sindhi", ""));
        languageMap.put("si", new Language("Sinhalese", ""));
        languageMap.put("sk", new Language("Slovak", "Slovenčina"));
        languageMap.put("sl", new Language("Slovenian", "Slovenščina"));
        languageMap.put("wen", new Language("Sorbian", ""));
        languageMap.put("so", new Language("Somali", ""));
        languageMap.put("es", new Language("Spanish", "Español"));
        languageMap.put("es-MX", new Language("Spanish (Latin America)", "Español (México)"));
        languageMap.put("st", new Language("Sutu", ""));
        languageMap.put("sw", new Language("Swahili", "Kiswahili"));
        languageMap.put("sv", new Language("Swedish", "Svenska"));
        languageMap.put("syr", new Language("Syriac", ""));
        languageMap.put("tg", new Language("Tajik", ""));
        languageMap.put("tzm", new Language("Tamazight", ""));
        languageMap.put("ta", new Language("Tamil", ""));
        languageMap.put("tt", new Language("Tatar", ""));
        languageMap.put("te", new Language("Telugu", "తెలుగు"));
        languageMap.put("th", new Language("Thai", "ภาษาไทย"));
        languageMap.put("bo", new Language("Tibetan", ""));
        languageMap.put("ti", new Language("Tigrigna", ""));
        languageMap.put("ts", new Language("Tsonga", ""));
        languageMap.put("tn", new Language("Tswana", ""));
        languageMap.put("tr", new Language("Turkish", "T\u03cbrk\u00e7e"));
        languageMap.put("tk", new Language("Turkmen", ""));
        languageMap.put("uk", new Language("Ukrainian", "Українська"));
        languageMap.put("ur", new Language("Urdu", "\u0627\u0631\u062f\u0648"));
        languageMap.put("uz", new Language("Uzbek", "O'zbek"));
        languageMap.put("ve", new Language("Venda", ""));
        languageMap.put("vi", new Language("Vietnamese", "Ti\u00ea\u0301ng Vi\u00ea\u0323t"));
        languageMap.put("cy", new Language("Welsh", "Cymraeg"));
        languageMap.put("xh", new Language("Xhosa", ""));
        languageMap.put("ii", new Language("Yi", ""));
        languageMap.put("yi", new Language("Yiddish", ""));
        languageMap.put("yo", new Language("Yoruba", "Yorùbá"));
        languageMap.put("zu", new Language("Zulu", ""));
    }

    /**
     * Get the language name
     * @param sCode the language code
     * @return the native name, or the default name if there is no native name; null for an unknown code
     */
    public String getName(String sCode) {
        // Stays null when the code is not a key, so both unknown codes and a null code give null,
        // since HashMap accepts null in containsKey.
        String sName = null;
        if (languageMap.containsKey(sCode)) {
            Language l = languageMap.get(sCode);
            sName = l.nativeName;
            // Example: fr has the native name Français, which is returned; en has an empty native
            // name, so English is returned instead.
            if ((sName == null) || (sName.isEmpty()))
                sName = l.defaultName;
        }
        return sName;
    }

    /**
     * Keeps one result per input in the same order, with null where a code is unknown; a null
     * array throws NullPointerException.
     */
    public List<String> getNames(String[] arCodes) {
        List<String> arNames = new ArrayList<String>();
        for (String s : arCodes) {
            arNames.add(getName(s));
        }
        return arNames;
    }

    /**
     * A null code gives false without a lookup. For a known code the result depends on the
     * default-name fallback in getName, and every entry in the table has a non-empty default name,
     * so every listed code counts as existing; unknown codes give false.
     */
    public boolean exists(String sCode) {
        boolean bExists = false;
        if (sCode != null) {
            String s = getName(sCode);
            if ((s != null) && (!s.isEmpty()))
                bExists = true;
        }
        return bExists;
    }

}
