/*
 * Content reference kinds, each holding its type string from Constants, which getName returns.
 */
package jalnenix.rugby.api.pulse;

public enum ContentReference {

    TEXT(Constants.CONTENT_REFERENCE_TYPE_TEXT),
    PHOTO(Constants.CONTENT_REFERENCE_TYPE_PHOTO),
    VIDEO(Constants.CONTENT_REFERENCE_TYPE_VIDEO),
    AUDIO(Constants.CONTENT_REFERENCE_TYPE_AUDIO),
    DOCUMENT(Constants.CONTENT_REFERENCE_TYPE_DOCUMENT),
    PLAYLIST(Constants.CONTENT_REFERENCE_TYPE_PLAYLIST),
    PROMO(Constants.CONTENT_REFERENCE_TYPE_PROMO),
    /**
     * BLOG yields live_blog and the sport kinds yield rugby_ strings, so the enum name() differs
     * from getName; use getName when the type string is needed.
     */
    BLOG(Constants.CONTENT_REFERENCE_TYPE_LIVE_BLOG),
    TOURNAMENT(Constants.CONTENT_REFERENCE_TYPE_TOURNAMENT),
    MATCH(Constants.CONTENT_REFERENCE_TYPE_MATCH),
    TEAM(Constants.CONTENT_REFERENCE_TYPE_TEAM),
    PLAYER(Constants.CONTENT_REFERENCE_TYPE_PLAYER),
    VENUE(Constants.CONTENT_REFERENCE_TYPE_VENUE),
    UNION(Constants.CONTENT_REFERENCE_TYPE_UNION),
    EVENT_GROUP(Constants.CONTENT_REFERENCE_TYPE_EVENT_GROUP);


    /**
     * Unrelated to Enum.name(): this field holds the type string, for example rugby_match for
     * MATCH.
     */
    private final String name;

    ContentReference(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
