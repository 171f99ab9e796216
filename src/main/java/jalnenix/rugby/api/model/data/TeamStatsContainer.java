/*
 * Pairs a team's aggregate TeamStats with a list of per-player stats, read from the JSON keys
 * stats and playerStats.
 */
package jalnenix.rugby.api.model.data;

import com.google.api.client.util.Key;

import java.io.Serializable;
import java.util.List;

public class TeamStatsContainer implements Serializable {

    @Key
    private TeamStats stats;

    @Key
    private List<PlayerStats> playerStats;

    public TeamStats getStats() { return stats; }

    public List<PlayerStats> getPlayerStats() {
        return playerStats;
    }
}
