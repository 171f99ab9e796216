/*
 * Callback that receives a ZdaMessagesCount, or an error message when the count cannot be
 * obtained.
 */
package jalnenix.rugby.zda.api.response;

import jalnenix.rugby.zda.api.messagescount.ZdaMessagesCount;

public interface OnZdaMessagesCountResponseListener {

	void onReceive(ZdaMessagesCount messagesCount);
    void onError(String errorMessage);
}
