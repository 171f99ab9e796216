/*
 * Runs a background loop for the life of the service that fetches the remote configuration, passes
 * it to analytics, stores it in settings and then sleeps for the update interval the configuration
 * itself carries.
 */
package jalnenix.rugby.services;

import jalnenix.rugby.analytics.Analytics;
import jalnenix.rugby.api.requests.RugbyConfigRequest;
import jalnenix.rugby.services.base.BaseRequestExecutorService;
import jalnenix.rugby.services.base.RuntimeExceptionThread;
import jalnenix.rugby.settings.Settings;
import jalnenix.rugby.settings.config.Config;

public class ApplicationStateService extends BaseRequestExecutorService {

    private boolean isStopped = false;

    private final RuntimeExceptionThread mainLoop = new RuntimeExceptionThread() {

        @Override
        public void exceptionRun() throws Exception {

            while( !isStopped ) {
                try {
                    Config config = new RugbyConfigRequest().execute();
                    if (config != null) {
                        Analytics.initialize(ApplicationStateService.this, config);
                        Settings.Configuration.set(ApplicationStateService.this, config);
                        Thread.sleep(config.getSystemInfo().getUpdateInterval());
                    } else {
                        // A null result or any failure in the request or in applying the config
                        // waits a fixed 30 seconds before retrying.
                        Thread.sleep(30 * 1000);
                    }

                } catch (Exception e) {
                    Thread.sleep(30 * 1000);
                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mainLoop.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The flag is set before the interrupt so the while check ends the loop once the current
        // request or sleep has finished.
        isStopped = true;
        mainLoop.interrupt();
    }

}
