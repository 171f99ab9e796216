/*
 * Base for live blog requests. The constructor picks the test or live blog API from a debug
 * setting, and each getUrl call lets the subclass fill the builder before the URL is built.
 */
package jalnenix.rugby.api.requests.liveblog;

import jalnenix.rugby.api.pulse.Api;
import jalnenix.rugby.api.pulse.PulseRequest;
import jalnenix.rugby.api.requests.RugbyGetRequest;
import jalnenix.rugby.application.App;
import jalnenix.rugby.settings.DebugInfo;

public abstract class BaseBlogRequest<T> extends RugbyGetRequest<T> {

    private final PulseRequest.Builder requestBuilder;

    protected BaseBlogRequest(Class<T> responseResultType) {
        super(responseResultType);

        boolean testApiEnabled = DebugInfo.isTestDataApiEnabled(App.getInstance());
        Api api = testApiEnabled ? Api.LIVE_BLOG_TEST : Api.LIVE_BLOG;

        requestBuilder = new PulseRequest.Builder(api);
    }

    @Override
    protected String getUrl() {
        // Configuring here rather than in the constructor lets subclasses use fields they assign
        // after super() returns.
        configureRequest(requestBuilder);
        return requestBuilder.build().getUrl();
    }

    @Override
    public long getCacheExpiryDuration() {
        // One minute, in milliseconds.
        return 60000L;
    }

    protected abstract void configureRequest(PulseRequest.Builder requestBuilder);
}
