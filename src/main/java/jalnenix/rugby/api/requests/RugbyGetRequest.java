package jalnenix.rugby.api.requests;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.JsonObjectParser;
import com.google.api.client.json.jackson2.JacksonFactory;

import jalnenix.rugby.application.App;
import jalnenix.rugby.helpers.Helpers;
import jalnenix.rugby.settings.DebugInfo;

import org.zuzuk.tasks.base.Task;

/**
 * Base of every request: a GET of getUrl() plus the parameters added by setupUrlParameters, with
 * the JSON answer parsed into the result class. Runs both synchronously (execute()) and inside a
 * robospice service. A status other than 2xx throws HttpResponseException.
 */
public abstract class RugbyGetRequest<T> extends Task<T> {
  private static final HttpRequestFactory REQUEST_FACTORY = new NetHttpTransport().createRequestFactory();
  private static final JsonFactory JSON_FACTORY = new JacksonFactory();

  protected RugbyGetRequest(Class<T> responseResultType) {
    super(responseResultType);
  }

  protected abstract String getUrl();

  /**
   * Adds query parameters to the URL; subclasses call super first.
   */
  protected void setupUrlParameters(GenericUrl url) {
  }

  @Override
  public T loadDataFromNetwork() throws Exception {
    GenericUrl url = new GenericUrl(getUrl());
    setupUrlParameters(url);
    if (DebugInfo.isRequestLoggingEnabled(App.getInstance())) {
      Helpers.writeLog("GET " + url.build());
    }
    HttpRequest request = REQUEST_FACTORY.buildGetRequest(url);
    request.setParser(new JsonObjectParser(JSON_FACTORY));
    HttpResponse response = request.execute();
    try {
      return response.parseAs(getResultType());
    } finally {
      response.disconnect();
    }
  }
}
