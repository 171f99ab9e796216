/*
 * Wraps a Player with the squad-specific position, position label and number, all read from JSON;
 * the number is kept as text, so it is neither checked nor converted.
 */
package jalnenix.rugby.api.model.data.squad;

import com.google.api.client.util.Key;

import java.io.Serializable;

import jalnenix.rugby.api.model.data.player.Player;

public class SquadPlayer implements Serializable {
    @Key private Player player;
    @Key private String position;
    @Key private String number;
    @Key private String positionLabel;

    public Player getPlayer() {
        return player;
    }

    public String getPosition() {
        return position;
    }

    public String getPositionLabel() {
        return positionLabel;
    }

    public String getNumber() {
        return number;
    }
}
