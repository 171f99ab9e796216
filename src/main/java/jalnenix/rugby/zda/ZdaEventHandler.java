/*
 * Adapts the ZDA service's event callbacks onto up to three optional app listeners, which are set
 * through setters and skipped when unset. Errors go to both the base and the location-response
 * listener, and XML replies go to the base listener. Location shots go to the location listener,
 * and completions of actions 5 and 6 reach the location-response listener as false and true. On
 * authentication, the returned value is stored as the token in Settings.ZdaToken, which ZdaHelper
 * reads for its requests. Callbacks with empty bodies ignore their events.
 */
package jalnenix.rugby.zda;

import com.garsazo.zda.client.api.GeoLocation;
import com.garsazo.zda.client.api.Identity;
import com.garsazo.zda.client.api.ZDAEventListener;

import jalnenix.rugby.application.App;
import jalnenix.rugby.settings.Settings;
import jalnenix.rugby.zda.api.response.OnZdaBaseResponseListener;
import jalnenix.rugby.zda.api.response.OnZdaLocationListener;
import jalnenix.rugby.zda.api.response.OnZdaLocationResponseListener;

import org.zuzuk.utils.Lc;

public class ZdaEventHandler implements ZDAEventListener {

    private OnZdaBaseResponseListener lemonBaseResponseListener;
    private OnZdaLocationResponseListener lemonLocationResponseListener;
    private OnZdaLocationListener onZdaLocationListener;

    public void setLemonBaseResponseListener(OnZdaBaseResponseListener lemonBaseResponseListener) {
        this.lemonBaseResponseListener = lemonBaseResponseListener;
    }

    public void setLemonLocationResponseListener(OnZdaLocationResponseListener lemonLocationResponseListener) {
        this.lemonLocationResponseListener = lemonLocationResponseListener;
    }

    public void setOnZdaLocationListener(OnZdaLocationListener onZdaLocationListener) {
        this.onZdaLocationListener = onZdaLocationListener;
    }

    /**
     * Logs first, then notifies each listener that has an error callback; the location listener
     * has none and gets nothing.
     */
    @Override
    public void onError(int errorCode, String errorMessage) {
        Lc.e("Lemon error occurs: " + errorMessage);
        if (lemonBaseResponseListener != null) {
            lemonBaseResponseListener.onError(errorMessage);
        }
        if (lemonLocationResponseListener != null) {
            lemonLocationResponseListener.onError(errorMessage);
        }
    }

    @Override
    public void onVersionResponse(String version) {

    }

    /**
     * The value passed here is saved as the token that ZdaHelper passes with each later service
     * call.
     */
    @Override
    public void onAuthenticationComplete(String home) {
        Lc.i("Lemon auth finished successfully");
        Settings.ZdaToken.set(App.getInstance(), home);
    }

    /**
     * The status code is dropped; only the message body reaches the listener.
     */
    @Override
    public void onXmlResponse(int statusCode, String message) {
        if (lemonBaseResponseListener != null) {
            lemonBaseResponseListener.onReceived(message);
        }
    }

    @Override
    public void onLocationUpdate(GeoLocation geoLocation) {

    }

    /**
     * The location listener is told before the log line is written, and only if it is set.
     */
    @Override
    public void onLocationShotResponse(GeoLocation geoLocation) {
        if (onZdaLocationListener != null) {
            onZdaLocationListener.onLocationReceived(geoLocation);
        }
        Lc.i("Lemon location updated successfully: " + geoLocation);
    }

    @Override
    public void onMessageNotify(int newMessagesCount, int totalNewMessagesCount, int newGuidesCount, int updateGuidesCount, String[] newMessages) {

    }

    /**
     * Only action ids 5 and 6 are mapped; any other id is ignored, and so is the message.
     */
    @Override
    public void onComplete(int actionID, String message) {
        if (actionID == 5 && lemonLocationResponseListener != null) {
            lemonLocationResponseListener.onResponse(false);
        } else if (actionID == 6 && lemonLocationResponseListener != null) {
            lemonLocationResponseListener.onResponse(true);
        }
    }

    @Override
    public void onGetIdentitiesResponse(Identity[] identities) {

    }

    @Override
    public void onUpdateIdentityResponse(Identity[] identities) {

    }


}
