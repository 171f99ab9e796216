package jalnenix.rugby.api.requests.content;

import jalnenix.rugby.api.model.content.Photo;
import jalnenix.rugby.api.pulse.ContentType;
import jalnenix.rugby.api.requests.content.base.BaseContentRequest;

public class SinglePhotoRequest extends BaseContentRequest<Photo> {

  public SinglePhotoRequest(int id) {
    super(Photo.class, id);
  }

  @Override
  protected ContentType getContentType() {
    return ContentType.PHOTO;
  }
}
