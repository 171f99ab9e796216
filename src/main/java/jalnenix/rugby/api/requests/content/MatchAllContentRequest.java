package jalnenix.rugby.api.requests.content;

import jalnenix.rugby.api.pulse.ContentReference;
import jalnenix.rugby.api.pulse.PulseRequest;

/**
 * Latest content that references one match.
 */
public class MatchAllContentRequest extends AllContentRequest {
  private final int matchId;

  public MatchAllContentRequest(int matchId, int page, int pageSize) {
    super(page, pageSize);
    this.matchId = matchId;
  }

  @Override
  protected void configureRequest(PulseRequest.Builder builder) {
    super.configureRequest(builder);
    builder.addContentReferenceEntry(ContentReference.MATCH, Integer.toString(matchId));
  }
}
