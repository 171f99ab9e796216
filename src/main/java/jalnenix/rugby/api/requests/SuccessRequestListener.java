package jalnenix.rugby.api.requests;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

/**
 * Listener for callers that act only on success; a failure is ignored.
 */
public abstract class SuccessRequestListener<T> implements RequestListener<T> {

  @Override
  public void onRequestFailure(SpiceException spiceException) {
  }
}
