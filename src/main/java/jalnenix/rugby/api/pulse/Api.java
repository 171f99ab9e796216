/*
 * Maps each API family, and most of their test variants, to a host authority from Constants.
 */
package jalnenix.rugby.api.pulse;

public enum Api {
    CONTENT(Constants.BASE_URL_CONTENT),
    CONTENT_TEST(Constants.BASE_URL_CONTENT_TEST),
    /**
     * Authorities repeat across entries: CONTENT, CONTENT_QUERY and LIVE_BLOG all hold
     * BASE_URL_CONTENT, so only the enum constant, not getAuthority, tells them apart.
     */
    CONTENT_QUERY(Constants.BASE_URL_CONTENT),
    CONTENT_QUERY_TEST(Constants.BASE_URL_CONTENT_TEST),
    DATA(Constants.BASE_URL_DATA),
    DATA_TEST(Constants.BASE_URL_DATA_TEST),
    EVENT(Constants.BASE_URL_EVENT),
    LIVE_BLOG(Constants.BASE_URL_CONTENT),
    LIVE_BLOG_TEST(Constants.BASE_URL_CONTENT_TEST);

    private final String authority;

    Api(String authority) {
        this.authority = authority;
    }

    public String getAuthority() {
        return authority;
    }
}
