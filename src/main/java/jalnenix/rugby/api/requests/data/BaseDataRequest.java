/*
 * Base for GET requests to the data API. The constructor reads a debug setting once to choose the
 * test or live data API. getUrl lets the subclass fill the shared builder through configureRequest
 * and then builds the URL.
 */
package jalnenix.rugby.api.requests.data;

import jalnenix.rugby.api.pulse.Api;
import jalnenix.rugby.api.pulse.PulseRequest;
import jalnenix.rugby.api.requests.RugbyGetRequest;
import jalnenix.rugby.application.App;
import jalnenix.rugby.settings.DebugInfo;

public abstract class BaseDataRequest<T> extends RugbyGetRequest<T> {
  private final PulseRequest.Builder requestBuilder;

  protected BaseDataRequest(Class<T> responseResultType) {
    super(responseResultType);
    boolean testApi = DebugInfo.isTestDataApiEnabled(App.getInstance());
    Api api = testApi ? Api.DATA_TEST : Api.DATA;
    requestBuilder = new PulseRequest.Builder(api);
  }

  @Override
  protected String getUrl() {
    configureRequest(requestBuilder);
    return requestBuilder.build().getUrl();
  }

  protected abstract void configureRequest(PulseRequest.Builder builder);
}
