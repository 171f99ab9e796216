/*
 * Base for paged content-query GET requests. The constructor reads a debug setting to choose the
 * test or live content-query API, then seeds one PulseRequest builder with page and page size.
 * Each subclass adds its own filters in configureRequest, which getUrl runs just before building
 * the URL, and results are cached for five minutes.
 */
package jalnenix.rugby.api.requests.content.base;

import com.google.api.client.util.Key;

import jalnenix.rugby.api.pulse.Api;
import jalnenix.rugby.api.pulse.PulseRequest;
import jalnenix.rugby.api.requests.PageInfo;
import jalnenix.rugby.api.requests.RugbyGetRequest;
import jalnenix.rugby.application.App;
import jalnenix.rugby.settings.DebugInfo;

public abstract class BaseContentQueryRequest<T extends BaseContentQueryRequest.BaseContentResponse>
  extends RugbyGetRequest<T> {

  /**
   * The same builder is handed to configureRequest on every getUrl call.
   */
  private final PulseRequest.Builder requestBuilder;

  protected BaseContentQueryRequest(Class<T> responseResultType, int page, int pageSize) {
    super(responseResultType);
    boolean testApi = DebugInfo.isTestDataApiEnabled(App.getInstance());
    Api api = testApi ? Api.CONTENT_QUERY_TEST : Api.CONTENT_QUERY;
    requestBuilder = new PulseRequest.Builder(api);
    requestBuilder.page(page);
    requestBuilder.pageSize(pageSize);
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
    configureRequest(requestBuilder);
    return requestBuilder.build().getUrl();
  }

  /**
   * Subclasses add their query parameters here; page and page size are already on the builder when
   * it runs.
   */
  protected abstract void configureRequest(PulseRequest.Builder builder);

  /**
   * Subclass responses inherit pageInfo, read from the JSON key of the same name; no getter is
   * declared here.
   */
  public static class BaseContentResponse {

    @Key private PageInfo pageInfo;
  }
}
