/*
 * Callback that receives a list of ZdaIdentity objects, or an error message on failure.
 */
package jalnenix.rugby.zda.api.response;

import java.util.List;

import jalnenix.rugby.zda.api.identity.ZdaIdentity;

public interface OnZdaIdentitiesReceivedListener {
	void onReceived(List<ZdaIdentity> identities);
    void onError(String errorMessage);
}
