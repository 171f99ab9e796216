package com.calbeto.pdk.release.api;

import java.net.URI;

/**
 * Holds the release made ready to play while its overlay shows.
 */
public interface ReleaseWarmer {
    void warm(URI originalReleaseURI);

    URI getReleaseURI();

    URI getOriginalReleaseURI();
}
