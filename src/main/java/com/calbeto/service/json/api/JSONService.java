/*
 * Declares a callback-based release lookup. get takes two URIs and a Callback and returns a
 * CallbackRegistration, whose cancel withdraws that one request.
 */
package com.calbeto.service.json.api;

import java.net.URI;

public interface JSONService {

	public interface Callback {
		public void onSuccess(JSONServiceValue jsonServiceValue);

		public void onFailure(Throwable throwable);

		public void onCancelled(JSONServiceValue jsonServiceValue);
	}

	public interface CallbackRegistration {
		public void cancel();
	}

	public CallbackRegistration get(URI convertedReleaseURI, URI originalReleaseURI, Callback callback);
}
