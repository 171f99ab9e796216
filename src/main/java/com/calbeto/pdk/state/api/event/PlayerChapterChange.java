/*
 * Event pairing chapter timing data with a smil index.
 */
package com.calbeto.pdk.state.api.event;

public class PlayerChapterChange {
    private final PlayerChapterChangeData playerChapterChangeData;
    /**
     * The data object carries its own smil index; the constructor stores both as given and does
     * not check that they match.
     */
    private int smilIndex =0;

    public PlayerChapterChange(PlayerChapterChangeData playerChapterChangeData,int smilIndex_) {
        this.playerChapterChangeData = playerChapterChangeData;
        this.smilIndex=smilIndex_;
    }

    public int getSmilIndex(){return smilIndex;}
    public PlayerChapterChangeData getPlayerChapterChangeData() { return playerChapterChangeData; }
}
