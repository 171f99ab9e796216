/*
 * Path segments choosing the stats range: one event, a series, or all time.
 */
package jalnenix.rugby.api.pulse;

public enum StatsScope {

    EVENT("event"),
    SERIES("series"),
    ALL_TIME("alltime");

    private final String path;

    StatsScope(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
