package jalnenix.rugby.api.pulse;

/**
 * URL schemes. getScheme() gives the text that goes before "://".
 */
public enum Scheme {
    HTTP(Constants.SCHEME_HTTP),
    HTTPS(Constants.SCHEME_HTTPS);

    private final String scheme;

    Scheme(String scheme) {
        this.scheme = scheme;
    }

    public String getScheme() {
        return scheme;
    }
}
