/*
 * String constants shared by the pulse client: host authorities, account names, path segments,
 * schemes, data endpoints, event and match model names, reference and content types, sort and
 * status codes, sport codes, scopes and query parameter names. The enums in this package wrap
 * subsets of these values, so changing a value here also changes what those enums return. Many
 * strings repeat under different names, so equal strings do not mean equal meaning.
 */
package jalnenix.rugby.api.pulse;

public class Constants {

    /**
     * Hosts are bare authorities with no scheme; the scheme comes from the SCHEME constants.
     */
    public static final String BASE_URL_CONTENT = "content.example";
    public static final String BASE_URL_CONTENT_TEST = "staging.example";

    /**
     * Data uses the same hosts as content, so Api.DATA and Api.CONTENT return identical
     * authorities, and the same holds for their test variants.
     */
    public static final String BASE_URL_DATA = "content.example";
    public static final String BASE_URL_DATA_TEST = "staging.example";

    /**
     * The event host has no test counterpart, and Api has no EVENT_TEST entry.
     */
    public static final String BASE_URL_EVENT = "events.example";

    /**
     * Wrapped by AccountName.PRODUCTION and AccountName.STAGING and returned from their getPath.
     */
    public static final String ACCOUNT_NAME_PRODUCTION = "worldrugby";
    public static final String ACCOUNT_NAME_STAGING = "worldrugbytraining";

    // Paths
    public static final String PATH_RUGBY = "rugby";
    public static final String PATH_CONTENT = "content";
    public static final String PATH_LIVE_BLOG = "liveblog";
    public static final String PATH_EVENT = "event";
    public static final String PATH_EMPTY = "";

    // Schemes
    public static final String SCHEME_HTTPS = "https";
    /**
     * Scheme names are bare words without the "://" separator.
     */
    public static final String SCHEME_HTTP = "http";

    //Data Endpoints
    public static final String DATA_ENDPOINT_RANKINGS= "rankings";
    /**
     * These names, together with RANKINGS above, back the ten DataEndpoint entries one for one.
     */
    public static final String DATA_ENDPOINT_PLAYER= "player";
    public static final String DATA_ENDPOINT_TEAM= "team";
    public static final String DATA_ENDPOINT_EVENT_GROUP= "eventgroup";
    public static final String DATA_ENDPOINT_EVENT= "event";
    /**
     * Holds the same string as PATH_EVENT and SCOPE_EVENT.
     */
    public static final String DATA_ENDPOINT_MATCH= "match";
    public static final String DATA_ENDPOINT_VENUE= "venue";
    public static final String DATA_ENDPOINT_SERIES= "series";
    public static final String DATA_ENDPOINT_UNION= "union";
    /**
     * Same string as MATCH_DATA_MODEL_STATS; the enum that wraps it is what separates the two.
     */
    public static final String DATA_ENDPOINT_STATS= "stats";

    //Event -- Data Models
    public static final String EVENT_DATA_MODEL_SCHEDULE = "schedule";
    /**
     * These back EventDataModel. SERIES and EVENT_GROUP reuse the strings of the series and
     * eventgroup data endpoints.
     */
    public static final String EVENT_DATA_MODEL_STANDINGS= "standings";
    public static final String EVENT_DATA_MODEL_SQUADS= "squads";
    public static final String EVENT_DATA_MODEL_SERIES= "series";
    public static final String EVENT_DATA_MODEL_EVENT_GROUP= "eventgroup";

    //Match -- Data Models
    public static final String MATCH_DATA_MODEL_TIMELINE= "timeline";
    /**
     * These back MatchDataModel, whose declaration order is summary, timeline, stats rather than
     * the order given here.
     */
    public static final String MATCH_DATA_MODEL_STATS= "stats";
    public static final String MATCH_DATA_MODEL_SUMMARY= "summary";

    // Reference Types
    public static final String CONTENT_REFERENCE_TYPE_TEXT = "text";
    /**
     * These back ContentReference. The sport kinds carry a rugby_ prefix, and the blog kind is
     * live_blog.
     */
    public static final String CONTENT_REFERENCE_TYPE_PHOTO = "photo";
    public static final String CONTENT_REFERENCE_TYPE_VIDEO = "video";
    public static final String CONTENT_REFERENCE_TYPE_AUDIO = "audio";
    public static final String CONTENT_REFERENCE_TYPE_DOCUMENT = "document";
    public static final String CONTENT_REFERENCE_TYPE_PLAYLIST = "playlist";
    public static final String CONTENT_REFERENCE_TYPE_PROMO = "promo";
    public static final String CONTENT_REFERENCE_TYPE_MATCH= "rugby_match";
    public static final String CONTENT_REFERENCE_TYPE_TEAM= "rugby_team";
    public static final String CONTENT_REFERENCE_TYPE_UNION= "rugby_union";
    public static final String CONTENT_REFERENCE_TYPE_VENUE= "rugby_venue";
    public static final String CONTENT_REFERENCE_TYPE_EVENT_GROUP= "rugby_eventgroup";
    public static final String CONTENT_REFERENCE_TYPE_TOURNAMENT= "rugby_tournament";
    public static final String CONTENT_REFERENCE_TYPE_PLAYER= "rugby_player";
    public static final String CONTENT_REFERENCE_TYPE_LIVE_BLOG= "live_blog";

    //Content Types
    public static final String CONTENT_TYPE_PLAYLIST = "playlist";
    /**
     * Content types repeat most media reference strings, but they add news and leave out text.
     */
    public static final String CONTENT_TYPE_NEWS = "news";
    public static final String CONTENT_TYPE_VIDEO = "video";
    public static final String CONTENT_TYPE_AUDIO = "audio";
    public static final String CONTENT_TYPE_PHOTO = "photo";
    public static final String CONTENT_TYPE_PROMO = "promo";
    public static final String CONTENT_TYPE_DOCUMENT = "document";

    //Content Property Types
    public static final String CONTENT_PROPERTY_TYPE_TEXT = "text";
    /**
     * Property types are the six media reference strings: text, photo, video, audio, document and
     * playlist.
     */
    public static final String CONTENT_PROPERTY_TYPE_PHOTO = "photo";
    public static final String CONTENT_PROPERTY_TYPE_VIDEO = "video";
    public static final String CONTENT_PROPERTY_TYPE_AUDIO = "audio";
    public static final String CONTENT_PROPERTY_TYPE_DOCUMENT = "document";
    public static final String CONTENT_PROPERTY_TYPE_PLAYLIST = "playlist";

    /**
     * Sort directions, kept in lower case as shown.
     */
    public static final String SORT_DESC = "desc";
    public static final String SORT_ASC = "asc";

    /**
     * One-letter match status codes wrapped by MatchState: L for live, C for completed, U for not
     * started.
     */
    public static final String STATUS_LIVE = "L";
    public static final String STATUS_COMPLETED = "C";
    public static final String STATUS_NOT_STARTED = "U";


    //Event type
    public static final String SPORT_WOMEN_RUGBY_SEVENS= "wrs";
    /**
     * Sport codes, each two or three lower-case letters.
     */
    public static final String SPORT_MENS_RUGBY_UNION= "mru";
    public static final String SPORT_WOMENS_RUGBY_UNION= "wru";
    public static final String SPORT_MENS_RUGBY_SEVENS= "mrs";
    public static final String SPORT_WOMENS_JUNIOR_SEVENS= "wjs";
    public static final String SPORT_MENS_JUNIOR_SEVENS= "mjs";
    public static final String SPORT_JUNIOR_MENS= "jm";
    public static final String SPORT_JUNION_WOMENS= "jw";

    //Scope
    public static final String SCOPE_SERIES= "series";
    /**
     * The series and event scopes repeat other constants' strings, while alltime appears only
     * here.
     */
    public static final String SCOPE_EVENT= "event";
    public static final String SCOPE_ALL_TIME= "alltime";

    //SOCIAL
    public static final String STATS_ENDPOINT_TEAM = "team";
    /**
     * The team and player stats names match the data endpoint strings of the same names.
     */
    public static final String STATS_ENDPOINT_PLAYER = "player";
    public static final String STATS_ENDPOINT_TOP_PLAYERS = "topplayers";


    // Parameters
    public static final String PARAM_CONTENT_TYPES = "contentTypes";
    /**
     * Query parameter names are mostly camelCase, but PARAM_EVENT_TYPE is just type and
     * PARAM_STATE is the plural states.
     */
    public static final String PARAM_PAGE = "page";
    public static final String PARAM_PAGE_SIZE = "pageSize";
    public static final String PARAM_SORT = "sort";
    public static final String PARAM_REFERENCES = "references";
    public static final String PARAM_PLAYLIST_TYPE_RESTRICTION = "playlistTypeRestriction";
    public static final String PARAM_EVENT_TYPE= "type";
    public static final String PARAM_TAG_IDS= "tagIds";
    public static final String PARAM_TAG_NAMES= "tagNames";
    public static final String PARAM_VERSUS= "versus";
    public static final String PARAM_TEAMS= "teams";
    public static final String PARAM_STATE= "states";
    public static final String PARAM_LANGUAGE = "language";
    /**
     * A plain comma; joining the content types news and video with it gives news,video.
     */
    public static final String DELIMITER = ",";


}
