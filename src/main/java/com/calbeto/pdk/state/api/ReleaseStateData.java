/*
 * Mutable holder for a release's playlist, its current and original URIs, and a warming overlay
 * thumbnail URI; every field starts null and is set independently.
 */
package com.calbeto.pdk.state.api;

import com.calbeto.pdk.smil.api.shared.data.Playlist;

import java.net.URI;

public class ReleaseStateData
{
    private Playlist playlist;
    private URI releaseURI;
    /**
     * Kept apart from releaseURI and never derived from it here.
     */
    private URI originalReleaseURI;
    private URI WarmingOverlayThumbnailURI;

    public Playlist getPlaylist()
    {
        return playlist;
    }

    public void setPlaylist(Playlist playlist)
    {
        this.playlist = playlist;
    }

    public URI getReleaseURI()
    {
        return releaseURI;
    }

    public void setReleaseURI(URI releaseURI)
    {
        this.releaseURI = releaseURI;
    }

    public URI getOriginalReleaseURI()
    {
        return originalReleaseURI;
    }

    public void setOriginalReleaseURI(URI originalReleaseURI)
    {
        this.originalReleaseURI = originalReleaseURI;
    }

    public URI getWarmingOverlayThumbnailURI()
    {
        return WarmingOverlayThumbnailURI;
    }

    /**
     * Stores the argument as given, including null.
     */
    public void setWarmingOverlayThumbnailURI(URI warmingOverlayThumbnailURI_)
    {
        this.WarmingOverlayThumbnailURI = warmingOverlayThumbnailURI_;
    }

}
