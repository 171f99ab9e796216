/*
 * Asynchronous lookup of a release's playlist. get starts the request and reports the outcome
 * through Callback, and the returned registration lets the caller cancel it.
 */
package com.calbeto.pdk.smil.service.api.shared;

import com.calbeto.adk.lifecycle.HasLifecycle;

import java.net.URI;

public interface SMILService extends HasLifecycle
{
    interface CallbackRegistration
    {
        void cancel();
    }

    interface Callback
    {
        public void onSuccess(SMILServiceValue smilServiceValue);
        public void onCancelled(SMILServiceValue smilServiceValue);
        public void onFailure(Throwable throwable);
    }

    public CallbackRegistration get(URI releaseURI, Callback callback);
}
