package jalnenix.rugby.api.requests.content;

import com.google.api.client.util.Key;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jalnenix.rugby.api.model.content.AllContentEntry;
import jalnenix.rugby.api.model.content.Content;
import jalnenix.rugby.api.pulse.ContentType;
import jalnenix.rugby.api.pulse.PulseRequest;
import jalnenix.rugby.api.requests.content.base.BaseContentQueryRequest;

import org.zuzuk.utils.Lc;

/**
 * Latest content of the kinds the lists show: articles, photos, videos and audio.
 */
public class AllContentRequest extends BaseContentQueryRequest<AllContentRequest.Response> {

  public AllContentRequest(int page, int pageSize) {
    super(Response.class, page, pageSize);
  }

  @Override
  protected void configureRequest(PulseRequest.Builder builder) {
    builder.addContentTypeParam(ContentType.NEWS);
    builder.addContentTypeParam(ContentType.PHOTO);
    builder.addContentTypeParam(ContentType.VIDEO);
    builder.addContentTypeParam(ContentType.AUDIO);
  }

  public static class Response extends BaseContentQueryRequest.BaseContentResponse {
    @Key private List<AllContentEntry> content;

    /**
     * Each entry becomes its typed class (Article, Photo, Video, Audio); entries of other kinds
     * and entries that fail to convert are left out. Null when the answer had no list.
     */
    public List<Content> getContent() {
      if (content == null) {
        return null;
      }
      List<Content> result = new ArrayList<>();
      for (AllContentEntry entry : content) {
        try {
          Content item = entry.toContent();
          if (item != null) {
            result.add(item);
          }
        } catch (IOException e) {
          Lc.e(e.getMessage());
        }
      }
      return result;
    }
  }
}
