/*
 * Callback that reports a boolean result for a location request, or an error message.
 */
package jalnenix.rugby.zda.api.response;

public interface OnZdaLocationResponseListener {
    void onResponse(boolean result);
    void onError(String message);
}
