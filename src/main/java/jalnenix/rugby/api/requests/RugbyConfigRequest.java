package jalnenix.rugby.api.requests;

import jalnenix.rugby.api.pulse.Constants;
import jalnenix.rugby.settings.config.Config;

/**
 * Fetches the app's configuration document from the content host.
 */
public class RugbyConfigRequest extends RugbyGetRequest<Config> {
  private static final String URL = Constants.SCHEME_HTTP + "://" + Constants.BASE_URL_CONTENT
      + "/config/" + Constants.ACCOUNT_NAME_PRODUCTION + "/android.json";

  public RugbyConfigRequest() {
    super(Config.class);
  }

  @Override
  protected String getUrl() {
    return URL;
  }
}
