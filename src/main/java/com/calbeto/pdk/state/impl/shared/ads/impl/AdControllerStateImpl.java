/*
 * Tracks the queue of ad clips for the current group and an IDLE, STARTED or FINISHED state around
 * an AdClipCache. Loading a queue sets STARTED, taking from an empty queue sets FINISHED, and
 * exitAdPlayback returns to IDLE; only STARTED counts as active.
 */
package com.calbeto.pdk.state.impl.shared.ads.impl;

import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.state.impl.shared.ads.AdControllerState;

import java.util.LinkedList;
import java.util.List;

public class AdControllerStateImpl implements AdControllerState{

    private AdClipCache adCache = new AdClipCache();
    private List<Clip> adClipQueue = new LinkedList<Clip>();
    private Clip currentAdClip = null;
    private State currentState = State.IDLE;

    public AdControllerStateImpl(AdClipCache adCache) {
        this.adCache = adCache;
    }

    private void update(State state) {
        currentState = state;
    }

    @Override
    public boolean isActive() {
        return currentState == State.STARTED;
    }


    @Override
    public void init(List<BaseClip> baseClips) {
        adCache.saveAdIndexToClipMap(baseClips);
    }


    @Override
    public void exitAdPlayback() {
        currentAdClip = null;
        update(State.IDLE);
    }

    @Override
    public Clip getCurrentAdClip() {
        return currentAdClip;
    }

    @Override
    public Clip getAndIncrementNextAdClip() {
        Clip outClip = null;
        // Takes from the head, so clips leave in the order findPreChAdClips or findPostChAdClips
        // returned them, and currentAdClip is updated even when the result is null.
        if (adClipQueue.size() > 0) {
            outClip = adClipQueue.get(0);
            adClipQueue.remove(0);
        }
        currentAdClip = outClip;
        if (outClip == null) {
            update(State.FINISHED);
        }
        return outClip;
    }


    @Override
    public void loadAdClipsPrior(int chapterSmilIndex) {
        // Replaces any clips still queued instead of appending to them.
        adClipQueue = adCache.findPreChAdClips(chapterSmilIndex);
        update(State.STARTED);
    }

    @Override
    public void loadAdClipsPost() {
        adClipQueue = adCache.findPostChAdClips();
        update(State.STARTED);
    }

    @Override
    public boolean hasAds(int chapterSmilIndex) {
        // Builds a fresh list on each call, leaving adClipQueue unchanged.
        return adCache.findPreChAdClips(chapterSmilIndex).size() > 0;
    }

    protected enum State {
        IDLE, STARTED, FINISHED
    }

}
