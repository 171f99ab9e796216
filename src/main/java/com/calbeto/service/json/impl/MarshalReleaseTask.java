/*
 * Loads JSON from the converted URI on a background thread, parses it with Gson into a
 * ReleaseDefaultImpl, and reports the outcome to a JSONService.Callback. doInBackground wraps
 * either the release or the error in a MarshalReleaseTaskPayload, and onPostExecute turns that
 * payload into onSuccess or onFailure. When the task is cancelled, AsyncTask calls onCancelled
 * instead of onPostExecute, so the callback gets onCancelled carrying only the URIs.
 */
package com.calbeto.service.json.impl;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.calbeto.service.json.api.JSONService;
import com.calbeto.service.json.api.JSONServiceValue;
import com.calbeto.service.json.api.ReleaseDefaultImpl;

import java.io.IOException;
import java.net.URI;

public class MarshalReleaseTask extends AsyncTask<Void, Void, MarshalReleaseTaskPayload> {
    private final Gson                     gson                = new Gson();
    private final URI                      convertedReleaseURI;
    private final URI                      originalReleaseURI;
    private final JSONService.Callback     callback;

    public MarshalReleaseTask( final URI convertedReleaseURI, final URI originalReleaseURI, final JSONService.Callback callback ) {
        this.convertedReleaseURI  = convertedReleaseURI;
        this.originalReleaseURI   = originalReleaseURI;
        this.callback             = callback;
    }

    @Override
    protected MarshalReleaseTaskPayload doInBackground( Void... voids ) {
        MarshalReleaseTaskPayload payload = null;

        // isCancelled is checked before the load and again before parsing, so a cancel during the
        // load skips the parse. Either way payload stays null, and onPostExecute never sees it
        // because a cancelled AsyncTask routes to onCancelled.
        if ( !isCancelled() ) {
            JSONLoader loader   = new JSONLoader();
            String     json     = null;

            // Read the JSON
            try {
                json = loader.loadJSON( convertedReleaseURI );
            } catch ( IOException ioException ) {
                // A failed read returns at once with success false and the IOException as the
                // throwable, which onFailure then receives.
                return new MarshalReleaseTaskPayload( convertedReleaseURI, originalReleaseURI, null, ioException, false );
            }

            if ( !isCancelled() ) {
                try {
                    // Marshal the JSON into a release
                    ReleaseDefaultImpl release = gson.fromJson( json, ReleaseDefaultImpl.class );

                    // Gson can return null without throwing, for example on null or empty input. A
                    // null result is therefore turned into a failure with an Error rather than
                    // reaching onSuccess.
                    if ( release != null ) {
                        payload = new MarshalReleaseTaskPayload( convertedReleaseURI, originalReleaseURI, release, null, true );
                    } else {
                        payload = new MarshalReleaseTaskPayload( convertedReleaseURI, originalReleaseURI, null, new Error ( "Release is null" ), false );
                    }

                } catch ( JsonSyntaxException jsonSyntaxException ) {
                    payload = new MarshalReleaseTaskPayload( convertedReleaseURI, originalReleaseURI, null, jsonSyntaxException, false );
                }
            }
        }

        return payload;
    }

    @Override
    protected void onPostExecute(MarshalReleaseTaskPayload marshalReleaseTaskPayload) {
        // The payload is null only when the task was cancelled, and then this method is not
        // called, so a payload is present here.
        if ( !marshalReleaseTaskPayload.wasTaskSuccessful() ) {
            callback.onFailure( marshalReleaseTaskPayload.getThrowable() );
        } else {
            callback.onSuccess( new JSONServiceValue( marshalReleaseTaskPayload.getRelease(), marshalReleaseTaskPayload.getConvertedReleaseURI(), marshalReleaseTaskPayload.getOriginalReleaseURI() ) );
        }
    }

    @Override
    protected void onCancelled() {
        callback.onCancelled( new JSONServiceValue( null, convertedReleaseURI, originalReleaseURI ) );
    }
}
