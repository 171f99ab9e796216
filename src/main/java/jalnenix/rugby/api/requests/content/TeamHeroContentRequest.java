package jalnenix.rugby.api.requests.content;

import jalnenix.rugby.api.pulse.ContentReference;
import jalnenix.rugby.api.pulse.PulseRequest;

/**
 * Hero content that references one team.
 */
public class TeamHeroContentRequest extends HeroContentRequest {
  private final int teamId;

  public TeamHeroContentRequest(int page, int pageSize, int teamId) {
    super(page, pageSize);
    this.teamId = teamId;
  }

  @Override
  protected void configureRequest(PulseRequest.Builder builder) {
    super.configureRequest(builder);
    builder.addContentReferenceEntry(ContentReference.TEAM, Integer.toString(teamId));
  }
}
