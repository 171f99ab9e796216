/*
 * Data API endpoints, each holding a path segment from Constants that getPath returns.
 */
package jalnenix.rugby.api.pulse;

public enum DataEndpoint {
    RANKINGS(Constants.DATA_ENDPOINT_RANKINGS),
    PLAYER(Constants.DATA_ENDPOINT_PLAYER),
    TEAM(Constants.DATA_ENDPOINT_TEAM),
    EVENT_GROUP(Constants.DATA_ENDPOINT_EVENT_GROUP),
    /**
     * Strings repeat across enums: EVENT gives event, and STATS gives stats, the same string as
     * MatchDataModel.STATS.
     */
    EVENT(Constants.DATA_ENDPOINT_EVENT),
    MATCH(Constants.DATA_ENDPOINT_MATCH),
    VENUE(Constants.DATA_ENDPOINT_VENUE),
    SERIES(Constants.DATA_ENDPOINT_SERIES),
    UNION(Constants.DATA_ENDPOINT_UNION),
    STATS(Constants.DATA_ENDPOINT_STATS);

    private final String path;

    DataEndpoint(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
