package jalnenix.rugby.api.requests.content;

import com.google.api.client.util.Key;

import java.util.List;

import jalnenix.rugby.api.model.content.Playlist;
import jalnenix.rugby.api.pulse.ContentPropertyType;
import jalnenix.rugby.api.pulse.ContentType;
import jalnenix.rugby.api.pulse.PulseRequest;
import jalnenix.rugby.api.requests.content.base.BaseContentQueryRequest;

/**
 * Photo galleries: playlists restricted to photos.
 */
public class PhotoGalleryRequest extends BaseContentQueryRequest<PhotoGalleryRequest.Response> {

  public PhotoGalleryRequest(int page, int pageSize) {
    super(Response.class, page, pageSize);
  }

  @Override
  protected void configureRequest(PulseRequest.Builder builder) {
    builder.contentType(ContentType.PLAYLIST);
    builder.playListRestriction(ContentPropertyType.PHOTO);
  }

  public static class Response extends BaseContentQueryRequest.BaseContentResponse {
    @Key private List<Playlist> content;

    public List<Playlist> getContent() {
      return content;
    }
  }
}
