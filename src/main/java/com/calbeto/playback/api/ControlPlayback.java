package com.calbeto.playback.api;

import com.calbeto.pdk.smil.api.shared.data.Playlist;

public interface ControlPlayback {
    void load(Playlist playlist);

    void pause(boolean pause);

    void stopPlayback();
}
