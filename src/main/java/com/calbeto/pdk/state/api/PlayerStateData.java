/*
 * Mutable set of inputs passed with PlayerState.input: playlist, paused flag, chapter data, an
 * index and an ended flag. Each field is set independently, and any field not set keeps its
 * default.
 */
package com.calbeto.pdk.state.api;

import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.pdk.state.api.event.PlayerChapterChangeData;

public class PlayerStateData
{
    private Playlist playlist;
    /**
     * Boxed, so it is null until setPaused is called; unboxing the result of getPaused before then
     * throws NullPointerException.
     */
    private Boolean paused;
    private PlayerChapterChangeData playerChapterChangeData;
    /**
     * Defaults to 0, just as ended defaults to false.
     */
    private int SMILIndex;
    private boolean ended = false;

    public void setPlaylist(Playlist playlist) { this.playlist = playlist;}
    public Playlist getPlaylist() { return playlist; }
    public Boolean getPaused() {
        return paused;
    }
    public void setPaused(Boolean isStartPlaying) {
        this.paused = isStartPlaying;
    }

    public void setSMILIndex(int SMILIndex)
    {
        this.SMILIndex = SMILIndex;
    }

    public int getSMILIndex()
    {
        return SMILIndex;
    }

    public boolean isEnded()
    {
        return ended;
    }

    public void setEnded(boolean ended)
    {
        this.ended = ended;
    }
    public void setPlayerChapterChangeData(PlayerChapterChangeData playerChapterChangeData)
    {
        this.playerChapterChangeData = playerChapterChangeData;
    }

    public PlayerChapterChangeData getPlayerChapterChangeData()
    {
        return playerChapterChangeData;
    }
}
