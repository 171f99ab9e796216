/*
 * Fetches one player by id from the player data endpoint, with test or live data chosen by
 * BaseDataRequest. It adds no URL overrides and keeps the inherited cache expiry.
 */
package jalnenix.rugby.api.requests.data;

import jalnenix.rugby.api.model.data.player.Player;
import jalnenix.rugby.api.pulse.DataEndpoint;
import jalnenix.rugby.api.pulse.PulseRequest;

public class PlayerRequest extends BaseDataRequest<Player> {

  private final int playerId;

  public PlayerRequest(int playerId) {
    super(Player.class);
    this.playerId = playerId;
  }

  @Override
  protected void configureRequest(PulseRequest.Builder builder) {
    builder.dataEndpoint(DataEndpoint.PLAYER);
    builder.id(playerId);
  }
}
