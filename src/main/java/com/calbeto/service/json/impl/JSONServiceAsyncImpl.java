/*
 * Implements get by starting one MarshalReleaseTask per call and returning a registration that
 * cancels that task.
 */
package com.calbeto.service.json.impl;

import com.calbeto.service.json.api.JSONService;
import com.calbeto.service.json.api.JSONServiceValue;

import java.net.URI;

public class JSONServiceAsyncImpl implements JSONService {
    @Override
    public CallbackRegistration get( final URI convertedReleaseURI, final URI originalReleaseURI, final Callback callback ) {
        // AsyncTask.execute takes Void varargs, so an empty array is passed.
        Void[]                args                = {};
        MarshalReleaseTask    marshalReleaseTask  = new MarshalReleaseTask( convertedReleaseURI, originalReleaseURI, callback );

        marshalReleaseTask.execute( args );

        return new CallbackRegistration () {

            @Override
            public void cancel() {
                // cancel(true) returns false when the task has already finished or was already
                // cancelled. In that case the callback gets onCancelled here directly, with a null
                // release and the request's URIs.
                if ( !marshalReleaseTask.cancel( true ) ) {
                    callback.onCancelled( new JSONServiceValue( null, convertedReleaseURI, originalReleaseURI ) );
                }
            }

        };
    }
}
