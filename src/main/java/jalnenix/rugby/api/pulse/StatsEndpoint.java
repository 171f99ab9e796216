/*
 * Path segments for stats data requests: team, player, or top-player statistics.
 */
package jalnenix.rugby.api.pulse;

public enum StatsEndpoint {

    TEAM("team"),
    PLAYER("player"),
    TOP_PLAYERS("topplayers");

    private final String path;

    StatsEndpoint(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

}
