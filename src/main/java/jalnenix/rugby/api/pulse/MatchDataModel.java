/*
 * Match data models whose getPath yields summary, timeline or stats, declared in a different order
 * from Constants.
 */
package jalnenix.rugby.api.pulse;

public enum MatchDataModel {
    SUMMARY(Constants.MATCH_DATA_MODEL_SUMMARY),
    TIMELINE(Constants.MATCH_DATA_MODEL_TIMELINE),
    STATS(Constants.MATCH_DATA_MODEL_STATS);

    private final String path;

    MatchDataModel(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
