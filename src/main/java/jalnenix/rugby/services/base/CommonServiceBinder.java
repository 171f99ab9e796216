package jalnenix.rugby.services.base;

import android.os.Binder;

/**
 * Binder handed to local clients; it gives them the bound service itself.
 */
public class CommonServiceBinder<T> extends Binder {
	private final T service;

	public CommonServiceBinder(T service) {
		this.service = service;
	}

	public T getService() {
		return service;
	}
}
