package jalnenix.rugby.api.requests.content;

import jalnenix.rugby.api.pulse.PulseRequest;

/**
 * The promos listed on the fun and games screen.
 */
public class FunAndGamesRequest extends PromosRequest {
  public static final String FUN_AND_GAMES_TAG = "RWC App Fun & Games";

  public FunAndGamesRequest() {
    super(FUN_AND_GAMES_TAG, 0, PulseRequest.DEFAULT_PAGE_SIZE);
  }
}
