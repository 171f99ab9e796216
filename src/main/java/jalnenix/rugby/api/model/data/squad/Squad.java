/*
 * A team's squad as mapped from JSON: the team, its players with their squad details, and its
 * management staff, from which the head coach can be looked up.
 */
package jalnenix.rugby.api.model.data.squad;

import com.google.api.client.util.Key;

import java.io.Serializable;
import java.util.List;

import jalnenix.rugby.api.model.data.Team;
import jalnenix.rugby.api.model.data.player.Manager;

public class Squad implements Serializable {
    @Key Team team;
    @Key List<SquadPlayer> players;
    @Key List<Manager> management;

    public Team getTeam() {
        return team;
    }

    public List<SquadPlayer> getPlayers() {
        return players;
    }

    public List<Manager> getManagement() {
        return management;
    }

    /**
     * Returns the first manager whose role matches head coach, or null if none does; management
     * must be non-null.
     */
    public Manager getHeadCoach(){
        for(Manager manager : management){
            if(manager.isHeadCoach()){
                return manager;
            }
        }
        return null;
    }



}
