/*
 * Holds a static hook that takes the Application and does nothing.
 */
package jalnenix.rugby;

import android.app.Application;

public class BuildVariantConfig {
    public static void initializeUbertesters(Application app) {
    }
}
