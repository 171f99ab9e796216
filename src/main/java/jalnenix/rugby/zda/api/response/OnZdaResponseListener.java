/*
 * Generic callback that delivers data of type T, or an error message.
 */
package jalnenix.rugby.zda.api.response;

public interface OnZdaResponseListener<T> {

    void onReceived(T data);

    void onError(String errorMessage);
}
