package jalnenix.rugby.api.pulse;

/**
 * Content kinds as URL path segments. Articles are "news" here, while the content itself
 * carries the type "text".
 */
public enum ContentType {
    NEWS(Constants.CONTENT_TYPE_NEWS),
    VIDEO(Constants.CONTENT_TYPE_VIDEO),
    AUDIO(Constants.CONTENT_TYPE_AUDIO),
    PHOTO(Constants.CONTENT_TYPE_PHOTO),
    PLAYLIST(Constants.CONTENT_TYPE_PLAYLIST),
    PROMO(Constants.CONTENT_TYPE_PROMO),
    DOCUMENT(Constants.CONTENT_TYPE_DOCUMENT);

    private final String path;

    ContentType(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
