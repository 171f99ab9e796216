package com.calbeto.pdk.contentsequencer.api.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks played side by side on one timeline.
 */
public class Sequence {
    private final List<Track> tracks = new ArrayList<Track>();

    public void addTrack(Track track) {
        tracks.add(track);
    }

    public int size() {
        return tracks.size();
    }

    public Track getTrack(int index) {
        return tracks.get(index);
    }
}
