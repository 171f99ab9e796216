/*
 * Event data models, each giving a path segment; for example, STANDINGS gives standings.
 */
package jalnenix.rugby.api.pulse;

public enum EventDataModel {
    SCHEDULE(Constants.EVENT_DATA_MODEL_SCHEDULE),
    STANDINGS(Constants.EVENT_DATA_MODEL_STANDINGS),
    SQUADS(Constants.EVENT_DATA_MODEL_SQUADS),
    /**
     * SERIES and EVENT_GROUP return the same strings as DataEndpoint.SERIES and
     * DataEndpoint.EVENT_GROUP.
     */
    SERIES(Constants.EVENT_DATA_MODEL_SERIES),
    EVENT_GROUP(Constants.EVENT_DATA_MODEL_EVENT_GROUP);

    private final String path;

    EventDataModel(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

}
