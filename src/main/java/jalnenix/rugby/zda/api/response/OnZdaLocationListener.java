/*
 * Callback that is handed a client library GeoLocation; it has no error method.
 */
package jalnenix.rugby.zda.api.response;

import com.garsazo.zda.client.api.GeoLocation;

public interface OnZdaLocationListener {
    void onLocationReceived(GeoLocation location);
}
