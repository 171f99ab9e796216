/*
 * Immutable pairing of a parsed Playlist with the release URI it came from; SmilServiceServerImpl
 * passes a null playlist when it reports a cancellation.
 */
package com.calbeto.pdk.smil.service.api.shared;

import com.calbeto.pdk.smil.api.shared.data.Playlist;

import java.net.URI;

public class SMILServiceValue
{
    private final Playlist playlist;
    private final URI releaseURI;

    public SMILServiceValue(Playlist playlist, URI releaseURI)
    {
        this.playlist = playlist;
        this.releaseURI = releaseURI;
    }

    public Playlist getPlaylist()
    {
        return playlist;
    }

    public URI getReleaseURI()
    {
        return releaseURI;
    }
}
