/*
 * Callback that is given the server's GUID strings when a sync is needed; onError carries no
 * detail.
 */
package jalnenix.rugby.zda.api.response;

import java.util.List;

public interface OnZdaSyncNeededListener {

	void onSyncNeeded(List<String> serverGuids);

    void onError();
}
