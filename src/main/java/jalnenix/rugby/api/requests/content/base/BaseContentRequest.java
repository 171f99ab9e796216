/*
 * Base for GET requests that fetch one content item by id. The constructor reads a debug setting
 * to choose the test or live content API and puts the id on a builder. getUrl then adds the
 * subclass's content type before building the URL, and results are cached for five minutes.
 */
package jalnenix.rugby.api.requests.content.base;

import jalnenix.rugby.api.model.content.Content;
import jalnenix.rugby.api.pulse.Api;
import jalnenix.rugby.api.pulse.ContentType;
import jalnenix.rugby.api.pulse.PulseRequest;
import jalnenix.rugby.api.requests.RugbyGetRequest;
import jalnenix.rugby.application.App;
import jalnenix.rugby.settings.DebugInfo;

public abstract class BaseContentRequest<T extends Content> extends RugbyGetRequest<T> {
  
  private final PulseRequest.Builder requestBuilder;
  
  protected BaseContentRequest(Class<T> responseResultType, int id) {
    super(responseResultType);
    boolean testApi = DebugInfo.isTestDataApiEnabled(App.getInstance());
    Api api = testApi ? Api.CONTENT_TEST : Api.CONTENT;
    requestBuilder = new PulseRequest.Builder(api);
    requestBuilder.id(id);
  }

  /**
   * Default expiry duration is 5 minutes
   * {@link #getCacheExpiryDuration()}
   */
  @Override
  public long getCacheExpiryDuration() {
    return 5 * 60 * 1000;
  }

  @Override
  protected String getUrl() {
    requestBuilder.contentType(getContentType());
    return requestBuilder.build().getUrl();
  }

  /**
   * Called from getUrl rather than the constructor, so an override may depend on subclass fields.
   */
  protected abstract ContentType getContentType();

}
