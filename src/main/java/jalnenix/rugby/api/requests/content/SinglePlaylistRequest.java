package jalnenix.rugby.api.requests.content;

import jalnenix.rugby.api.model.content.Playlist;
import jalnenix.rugby.api.pulse.ContentType;
import jalnenix.rugby.api.requests.content.base.BaseContentRequest;

public class SinglePlaylistRequest extends BaseContentRequest<Playlist> {

  public SinglePlaylistRequest(int id) {
    super(Playlist.class, id);
  }

  @Override
  protected ContentType getContentType() {
    return ContentType.PLAYLIST;
  }
}
