package jalnenix.rugby.api.pulse;

/**
 * Kinds of items a playlist may be restricted to; getName() is the value sent.
 */
public enum ContentPropertyType {
    TEXT(Constants.CONTENT_PROPERTY_TYPE_TEXT),
    PHOTO(Constants.CONTENT_PROPERTY_TYPE_PHOTO),
    VIDEO(Constants.CONTENT_PROPERTY_TYPE_VIDEO),
    AUDIO(Constants.CONTENT_PROPERTY_TYPE_AUDIO),
    DOCUMENT(Constants.CONTENT_PROPERTY_TYPE_DOCUMENT),
    PLAYLIST(Constants.CONTENT_PROPERTY_TYPE_PLAYLIST);

    private final String name;

    ContentPropertyType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
