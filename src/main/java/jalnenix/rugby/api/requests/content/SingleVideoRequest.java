package jalnenix.rugby.api.requests.content;

import jalnenix.rugby.api.model.content.Video;
import jalnenix.rugby.api.pulse.ContentType;
import jalnenix.rugby.api.requests.content.base.BaseContentRequest;

public class SingleVideoRequest extends BaseContentRequest<Video> {

  public SingleVideoRequest(int id) {
    super(Video.class, id);
  }

  @Override
  protected ContentType getContentType() {
    return ContentType.VIDEO;
  }
}
