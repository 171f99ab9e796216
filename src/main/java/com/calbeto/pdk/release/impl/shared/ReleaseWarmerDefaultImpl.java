package com.calbeto.pdk.release.impl.shared;

import com.calbeto.pdk.release.api.ReleaseWarmer;

import java.net.URI;

/**
 * Keeps the last warmed release; its URI is the one to play when the overlay is tapped.
 */
public class ReleaseWarmerDefaultImpl implements ReleaseWarmer {
    private volatile URI releaseURI;
    private volatile URI originalReleaseURI;

    @Override
    public void warm(URI originalReleaseURI) {
        this.originalReleaseURI = originalReleaseURI;
        this.releaseURI = originalReleaseURI;
    }

    @Override
    public URI getReleaseURI() {
        return releaseURI;
    }

    @Override
    public URI getOriginalReleaseURI() {
        return originalReleaseURI;
    }
}
