/*
 * Mutable contract for a release: a default thumbnail URL string and the release's URI, each with
 * a getter and a setter.
 */
package com.calbeto.service.json.api;

import java.net.URI;

public interface Release {
    public String getDefaultThumbnailUrl ();
    public void   setDefaultThumbnailUrl (String defaultThumbnailUrl);

    public URI    getReleaseURI ();
    public void   setReleaseURI (URI releaseURI);
}
