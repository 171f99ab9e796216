package jalnenix.rugby.api.requests.content;

import jalnenix.rugby.api.pulse.ContentReference;
import jalnenix.rugby.api.pulse.PulseRequest;

/**
 * The latest photo gallery of one match (a single item).
 */
public class MatchPhotoGalleryRequest extends PhotoGalleryRequest {
  private final int matchId;

  public MatchPhotoGalleryRequest(int matchId) {
    super(0, 1);
    this.matchId = matchId;
  }

  @Override
  protected void configureRequest(PulseRequest.Builder builder) {
    super.configureRequest(builder);
    builder.addContentReferenceEntry(ContentReference.MATCH, Integer.toString(matchId));
  }
}
