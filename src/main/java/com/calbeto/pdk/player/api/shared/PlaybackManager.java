/*
 * Controls playback of a Playlist: start, stop, set the pause state by flag, and toggle native
 * controls.
 */
package com.calbeto.pdk.player.api.shared;

import com.calbeto.pdk.smil.api.shared.data.Playlist;

public interface PlaybackManager {
    void pause(boolean isPaused);
    void setUseNativeControls(boolean useNativeControls);
    boolean getUseNativeControls();
    void play(Playlist playlist);
    void stopPlayback();

}
