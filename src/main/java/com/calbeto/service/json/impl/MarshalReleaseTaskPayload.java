/*
 * Immutable result handed from MarshalReleaseTask's background step to its completion step. It
 * holds the request's two URIs, either a release or a throwable, and a flag saying which.
 */
package com.calbeto.service.json.impl;

import com.calbeto.service.json.api.Release;

import java.net.URI;

public class MarshalReleaseTaskPayload {
    private final URI             convertedReleaseURI;
    private final URI             originalReleaseURI;
    private final Throwable       throwable;
    /**
     * At every construction site shown, true comes with a non-null release and a null throwable,
     * and false with a null release and a non-null throwable. onPostExecute reads only this flag
     * to choose between onSuccess and onFailure.
     */
    private final boolean         taskSuccess;
    private final Release         release;

    public MarshalReleaseTaskPayload( final URI convertedReleaseURI, final URI originalReleaseURI, final Release release, final Throwable throwable, final boolean taskSuccess ) {
        this.convertedReleaseURI  = convertedReleaseURI;
        this.originalReleaseURI   = originalReleaseURI;
        this.release              = release;
        this.throwable            = throwable;
        this.taskSuccess          = taskSuccess;
    }

    public URI getConvertedReleaseURI () {
        return convertedReleaseURI;
    }

    public URI getOriginalReleaseURI () {
        return originalReleaseURI;
    }

    public Release getRelease () {
        return release;
    }

    public Throwable getThrowable () {
        return throwable;
    }

    public boolean wasTaskSuccessful () {
        return taskSuccess;
    }
}
