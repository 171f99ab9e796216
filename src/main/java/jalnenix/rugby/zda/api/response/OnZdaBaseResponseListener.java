/*
 * Callback for a request that gives back one GUID string on success, or an error message.
 */
package jalnenix.rugby.zda.api.response;

public interface OnZdaBaseResponseListener {
	void onReceived(String guid);

    void onError(String errorMessage);
}
