/*
 * Downloads and decodes one image from a URI on a background thread, then reports the bitmap or
 * the IO failure to a callback on the main thread. The background step wraps either outcome in a
 * payload. onPostExecute then uses that payload to pick the callback method.
 */
package com.calbeto.pdk.warming.view.impl.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;
import java.net.URI;
import java.net.URL;

public class BitmapLoader extends AsyncTask<URI, Void, BitmapLoaderPayload> {
	private Callback callback;

	public BitmapLoader(Callback callback) {
		this.callback = callback;
	}

    @Override
	protected BitmapLoaderPayload doInBackground(URI... params) {
		// Only the first URI passed to execute is loaded, and any further ones are ignored.
		final URI uri = params[0];
		return loadBitmap(uri);
	}
	private BitmapLoaderPayload loadBitmap(URI uri) {
		BitmapLoaderPayload payload;
		try {
			Bitmap bitmap = BitmapFactory.decodeStream(new URL(uri.toString()).openStream());
            payload = new BitmapLoaderPayload(bitmap, null);
		} catch (IOException e) {
            payload = new BitmapLoaderPayload(null, e);
		}
		return payload;
	}
	
	@Override
	protected void onPostExecute(BitmapLoaderPayload payload) {
		super.onPostExecute(payload);
		// A stream that cannot be decoded gives a null bitmap with no failure, so it reaches
		// onSuccess as null.
		if (payload.getFailure() != null) {
            callback.onFailure(payload.getFailure());
        } else {
            callback.onSuccess(payload.getBitmap());
        }
	}

    interface Callback {
        void onSuccess(Bitmap result);
        void onFailure(Throwable caught);
    }

}
