/*
 * Holds the transition table for HLS playback. From LOADING_AFTER_RESTING a start builds, then
 * loads; from LOADING a start loads directly. The offset branch then masks, waits for playback to
 * begin and seeks. The no-offset branch masks, starts playback and removes the mask before
 * PLAYING. A LOAD_REQUEST from a preparing, waiting, seeking, starting or playing state passes
 * through UNLOADING back to LOADING, and DESTROY_REQUEST leads from every other state to
 * DESTROYING.
 */
package com.calbeto.adk.videokernel.impl.android.hls.state;

import com.calbeto.state.dsl.StateMachine;

import java.net.URI;

import static com.calbeto.adk.videokernel.impl.android.hls.state.HLSStateMachine.Input.*;
import static com.calbeto.adk.videokernel.impl.android.hls.state.HLSStateMachine.State.*;

/**
 * State machine driving the setup, playback and teardown of HLS media.
 */
class HLSStateMachine extends StateMachine<HLSStateMachine.State, HLSStateMachine.Input, HLSStateMachine.Data>
{
    /**
     * Snapshot passed with each input; input repeats the key given to input() so that callbacks
     * can read it.
     */
    protected static class Data
    {
        URI mediaURI;
        /**
         * Offset to load at and seek to; the exit guard compares currentPosition against it.
         */
        int loadMediaOffset;
        int currentPosition;
        boolean startRequested;
        Input input;
    }

    protected enum State
    {
        RESTING,
        BUILDING_WITH_OFFSET,
        BUILDING_WITH_NO_OFFSET,
        LOADING,
        PREPARING_OFFSET_SEEK,
        PREPARING_NO_OFFSET_PLAYBACK,
        WAITING_TO_SEEK,
        SEEKING_TO_OFFSET,
        STARTING_PLAYBACK_FROM_NO_OFFSET,
        MASKING_OFFSET_SEEK,
        MASKING_NO_OFFSET_PLAYBACK,
        REMOVING_MASK,
        PLAYING,
        UNLOADING,
        LOADING_AFTER_RESTING,
        DESTROYING
    }

    protected enum Input
    {
        LOAD_REQUEST,
        START_REQUEST_WITH_OFFSET,
        START_REQUEST_WITH_NO_OFFSET,
        BUILD_COMPLETED,
        SHOW_COMPLETED,
        HIDE_COMPLETED,
        DESTROY_REQUEST,
        UPDATE_CURRENT_POSITION,
        UPDATE_PLAYBACK_STARTED,
        UPDATE_MEDIA_LOADED,
        SHOW_REQUEST,
        HIDE_REQUEST
    }

    protected HLSStateMachine()
    {
        // Starts in RESTING; the first load leads to LOADING_AFTER_RESTING, which, unlike LOADING,
        // goes through a BUILDING state on start.
        init(RESTING);

        define(RESTING)
            .when(LOAD_REQUEST).change(LOADING_AFTER_RESTING)
            .when(DESTROY_REQUEST).change(DESTROYING)
            .end();

        // A repeated LOAD_REQUEST maps back to the same state rather than unloading, as nothing
        // has been loaded yet in this state.
        define(LOADING_AFTER_RESTING)
            .when(LOAD_REQUEST).change(LOADING_AFTER_RESTING)
            .when(START_REQUEST_WITH_OFFSET).change(BUILDING_WITH_OFFSET)
            .when(START_REQUEST_WITH_NO_OFFSET).change(BUILDING_WITH_NO_OFFSET)
            .when(DESTROY_REQUEST).change(DESTROYING)
            .end();

        define(BUILDING_WITH_OFFSET)
            .when(BUILD_COMPLETED).change(PREPARING_OFFSET_SEEK)
            .when(DESTROY_REQUEST).change(DESTROYING)
            .end();

        define(BUILDING_WITH_NO_OFFSET)
            .when(BUILD_COMPLETED).change(PREPARING_NO_OFFSET_PLAYBACK)
            .when(DESTROY_REQUEST).change(DESTROYING)
            .end();

        define(LOADING)
            .when(LOAD_REQUEST).change(LOADING)
            .when(START_REQUEST_WITH_OFFSET).change(PREPARING_OFFSET_SEEK)
            .when(START_REQUEST_WITH_NO_OFFSET).change(PREPARING_NO_OFFSET_PLAYBACK)
            .when(DESTROY_REQUEST).change(DESTROYING)
            .end();

        // A new load while media is being prepared goes through UNLOADING.
        define(PREPARING_OFFSET_SEEK)
            .when(LOAD_REQUEST).change(UNLOADING)
            .when(UPDATE_MEDIA_LOADED).change(MASKING_OFFSET_SEEK)
            .when(DESTROY_REQUEST).change(DESTROYING)
            .end();

        define(PREPARING_NO_OFFSET_PLAYBACK)
            .when(LOAD_REQUEST).change(UNLOADING)
            .when(UPDATE_MEDIA_LOADED).change(MASKING_NO_OFFSET_PLAYBACK)
            .when(DESTROY_REQUEST).change(DESTROYING)
            .end();

        define(MASKING_OFFSET_SEEK)
            .when(HIDE_COMPLETED).change(WAITING_TO_SEEK)
            .when(DESTROY_REQUEST).change(DESTROYING)
            .end();

        define(MASKING_NO_OFFSET_PLAYBACK)
            .when(HIDE_COMPLETED).change(STARTING_PLAYBACK_FROM_NO_OFFSET)
            .when(DESTROY_REQUEST).change(DESTROYING)
            .end();

        define(WAITING_TO_SEEK)
            .when(LOAD_REQUEST).change(UNLOADING)
            .when(UPDATE_PLAYBACK_STARTED).change(SEEKING_TO_OFFSET)
            .when(DESTROY_REQUEST).change(DESTROYING)
            .end();

        define(SEEKING_TO_OFFSET)
            .when(LOAD_REQUEST).change(UNLOADING)
            .when(DESTROY_REQUEST).change(DESTROYING)
            .end();

        define(STARTING_PLAYBACK_FROM_NO_OFFSET)
            .when(LOAD_REQUEST).change(UNLOADING)
            .when(UPDATE_PLAYBACK_STARTED).change(REMOVING_MASK)
            .when(DESTROY_REQUEST).change(DESTROYING)
            .end();

        define(REMOVING_MASK)
            .when(SHOW_COMPLETED).change(PLAYING)
            .when(DESTROY_REQUEST).change(DESTROYING)
            .end();

        // PLAYING is left only by a new load or a destroy; start, show and hide requests made here
        // are handled outside the table.
        define(PLAYING)
            .when(LOAD_REQUEST).change(UNLOADING)
            .when(DESTROY_REQUEST).change(DESTROYING)
            .end();

        // After unloading, the machine waits in LOADING rather than RESTING, so the next start
        // skips building.
        define(UNLOADING)
            .when(HIDE_COMPLETED).change(LOADING)
            .when(DESTROY_REQUEST).change(DESTROYING)
            .end();

        // No input leaves DESTROYING.
        define(DESTROYING).end();
    }
}
