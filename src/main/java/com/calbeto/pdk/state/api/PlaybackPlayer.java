/*
 * Contract for a player that plays a list of Content items, pauses or stops, reports whether it
 * has finished, and toggles native controls. It also gives access to handler sources for start,
 * finish and chapter-change events.
 */
package com.calbeto.pdk.state.api;

import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.pdk.contentsequencer.api.data.Content;
import com.calbeto.pdk.state.api.event.PlayerChapterChange;
import com.calbeto.pdk.state.api.event.PlayerFinishChange;
import com.calbeto.pdk.state.api.event.PlayerStartChange;

import java.util.List;

public interface PlaybackPlayer
{
    public void play(List<Content> contents);
    public void pause(boolean fromUX);
    public void stopPlayback();
    public boolean isDonePlaying();
    public boolean getUseNativeControls();
    public void setUseNativeControls(boolean useNativeControls);
    public HasValueChangeHandlers<PlayerStartChange> getStartChangeHandler();
    public HasValueChangeHandlers<PlayerFinishChange> getFinishChangeHandler();
    public HasValueChangeHandlers<PlayerChapterChange> getChapterChangeHandler();
}
