/*
 * Wraps a single Player parsed from the JSON key player, and offers no getter.
 */
package jalnenix.rugby.api.model.data;

import com.google.api.client.util.Key;

import java.io.Serializable;

import jalnenix.rugby.api.model.data.player.Player;

public class PlayerStats implements Serializable {

    @Key
    private Player player;

}
