/*
 * Immutable holder that pairs a Release with the converted and original URIs of the request that
 * produced it. All three fields are final and are read only through getters.
 */
package com.calbeto.service.json.api;

import java.net.URI;

public class JSONServiceValue {
    /**
     * May be null: the cancellation values built in JSONServiceAsyncImpl and MarshalReleaseTask
     * pass null here and set only the URIs.
     */
    private final Release      release;
    private final URI          convertedReleaseURI;
    private final URI          originalReleaseURI;

    public JSONServiceValue (final Release release, final URI convertedReleaseURI, final URI originalReleaseURI) {
        this.release              = release;
        this.convertedReleaseURI  = convertedReleaseURI;
        this.originalReleaseURI   = originalReleaseURI;
    }

    public Release getRelease () {
        return release;
    }

    public URI getConvertedReleaseURI () {
        return convertedReleaseURI;
    }

    public URI getOriginalReleaseURI () {
        return originalReleaseURI;
    }
}
