package com.calbeto.service.json.api;

import java.net.URI;

/**
 * A release as its JSON gives it.
 */
public class ReleaseDefaultImpl implements Release {
    private String defaultThumbnailUrl;
    private URI releaseURI;

    @Override
    public String getDefaultThumbnailUrl() {
        return defaultThumbnailUrl;
    }

    @Override
    public void setDefaultThumbnailUrl(String defaultThumbnailUrl) {
        this.defaultThumbnailUrl = defaultThumbnailUrl;
    }

    @Override
    public URI getReleaseURI() {
        return releaseURI;
    }

    @Override
    public void setReleaseURI(URI releaseURI) {
        this.releaseURI = releaseURI;
    }
}
