package jalnenix.rugby.api.requests.content;

import jalnenix.rugby.api.pulse.PulseRequest;

/**
 * Content picked for the hero carousel: the latest items tagged HERO_TAG.
 */
public class HeroContentRequest extends AllContentRequest {
  public static final String HERO_TAG = "Hero";

  public HeroContentRequest(int page, int pageSize) {
    super(page, pageSize);
  }

  @Override
  protected void configureRequest(PulseRequest.Builder builder) {
    super.configureRequest(builder);
    builder.addTagName(HERO_TAG);
  }
}
