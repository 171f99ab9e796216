package com.calbeto.pdk.smil.api.shared.data;

/**
 * A language with a standard name and a native name
 */
public class Language {

    public String defaultName;
    public String nativeName;


    /**
     * Either name may be empty. Languages.getName falls back to defaultName when nativeName is
     * null or empty.
     */
    public Language(String defaultName, String nativeName) {
        initialize(defaultName, nativeName);
    }

    protected void initialize(String defaultName, String nativeName) {
        this.defaultName = defaultName;
        this.nativeName = nativeName;


    }
}
