/*
 * Drives HLS playback through an HLSStateMachine. Public calls (load, start, show, hide, and the
 * position and progress updates) and completion events from the CanShow, CanHide and CanBuild
 * collaborators are each turned into a Data snapshot and fed to the machine as an input. Three
 * hooks registered on the machine respond. onStateInput copies values from inputs into the last*
 * fields, onStateChange does the entry work for the new state by calling a collaborator, and
 * onStateExit can veto a change. Most snapshots are filled from the last* fields, so what a later
 * input carries depends on what earlier inputs cached. Teardown goes through
 * getLifecycle().destroy().
 */
package com.calbeto.adk.videokernel.impl.android.hls.state;

import com.calbeto.adk.lifecycle.HasLifecycle;
import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.videokernel.impl.android.hls.state.HLSStateMachine.State;
import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.state.dsl.Function;
import com.calbeto.state.dsl.OnInput;
import com.calbeto.state.dsl.StateExit;
import com.calbeto.util.log.debug.Debug;

import java.net.URI;

import static com.calbeto.adk.videokernel.impl.android.hls.state.HLSStateMachine.Input.*;

/**
 * Each instance owns one machine, and every public method and event handler reaches it only
 * through stateMachine.input.
 */
public class HLSPlaybackbackState implements HasLifecycle
{
    private final HLSStateMachine stateMachine = new HLSStateMachine();
    private final Lifecycle lifecycle;

    private final CanShow canShow;
    private final CanHide canHide;
    private final CanStart canStart;
    private final CanSeek canSeek;
    private final CanBuild canBuild;
    private final CanLoad canLoad;
    private final CanDestroy canDestroy;

    /**
     * Cached by onStateInput and copied into outgoing snapshots; lastMediaURI stays null and the
     * ints stay zero until a LOAD_REQUEST or position update records them.
     */
    private URI lastMediaURI;
    private int lastLoadMediaOffset;
    private int lastCurrentPosition;
    /**
     * Pending start request: set by START_REQUEST inputs that arrive outside PLAYING, cleared by
     * onStateExit, and replayed when LOADING or LOADING_AFTER_RESTING is entered with it set.
     */
    private boolean lastStartRequested;

    /**
     * Recomputed on every state change, so it is true only while the current state is PLAYING.
     */
    private boolean playing;

    public HLSPlaybackbackState(final CanShow canShow,
                                final CanHide canHide,
                                final CanStart canStart,
                                final CanSeek canSeek,
                                final CanBuild canBuild,
                                final CanLoad canLoad,
                                final CanDestroy canDestroy)
    {
        this.canShow = canShow;
        this.canHide = canHide;
        this.canStart = canStart;
        this.canSeek = canSeek;
        this.canBuild = canBuild;
        this.canLoad = canLoad;
        this.canDestroy = canDestroy;

        // The lifecycle needs only the machine; its destroy() ignores the cached fields.
        lifecycle = new LifecycleDefaultImpl(this.stateMachine);

        // The hooks are registered before any collaborator event is subscribed.
        stateMachine.call(new Function<HLSStateMachine.State, HLSStateMachine.Data>()
        {
            @Override
            public void when(final HLSStateMachine.State oldState,
                             final HLSStateMachine.State newState,
                             final HLSStateMachine.Data data)
            {
                onStateChange(oldState, newState, data);
            }
        })
                .call(new OnInput<HLSStateMachine.State, HLSStateMachine.Data>()
                {
                    @Override
                    public void when(final HLSStateMachine.State oldState, final HLSStateMachine.Data data)
                    {
                        onStateInput(oldState, data);
                    }
                })
                .allow(new StateExit<HLSStateMachine.State, HLSStateMachine.Data>()
                {
                    @Override
                    public boolean when(final HLSStateMachine.State oldState,
                                        final HLSStateMachine.State newState,
                                        final HLSStateMachine.Data data)
                    {
                        return onStateExit(oldState, newState, data);
                    }
                })

                .end();

        // Show, hide and build completion events become SHOW_COMPLETED, HIDE_COMPLETED and
        // BUILD_COMPLETED inputs; the event payloads are ignored.
        canShow.getOnShowHandler().addValueChangeHandler(new ValueChangeHandler<CanShow.OnShow>()
        {
            @Override
            public void onValueChange(final ValueChangeEvent<CanShow.OnShow> onShowValueChangeEvent)
            {
                onShow(onShowValueChangeEvent);
            }
        });

        canHide.getOnHideHandler().addValueChangeHandler(new ValueChangeHandler<CanHide.OnHide>()
        {
            @Override
            public void onValueChange(final ValueChangeEvent<CanHide.OnHide> onHideValueChangeEvent)
            {
                onHide(onHideValueChangeEvent);
            }
        });


        canBuild.getOnBuildHandler().addValueChangeHandler(new ValueChangeHandler<CanBuild.OnBuild>()
        {
            @Override
            public void onValueChange(final ValueChangeEvent<CanBuild.OnBuild> onBuildValueChangeEvent)
            {
                onBuild(onBuildValueChangeEvent);
            }
        });

    }

    /**
     * BUILD_COMPLETED has a transition only from the two BUILDING states, each to its matching
     * PREPARING state, whose entry calls canLoad.load with the cached URI and offset.
     */
    private void onBuild(final ValueChangeEvent<CanBuild.OnBuild> onBuildValueChangeEvent)
    {
        final HLSStateMachine.Data data = new HLSStateMachine.Data();

        data.input = BUILD_COMPLETED;
        data.mediaURI = lastMediaURI;
        data.loadMediaOffset = lastLoadMediaOffset;
        data.currentPosition = lastCurrentPosition;
        data.startRequested = lastStartRequested;

        stateMachine.input(data.input, data);
    }

    /**
     * HIDE_COMPLETED moves MASKING_OFFSET_SEEK to WAITING_TO_SEEK, MASKING_NO_OFFSET_PLAYBACK to
     * STARTING_PLAYBACK_FROM_NO_OFFSET, and UNLOADING to LOADING. Carrying lastStartRequested here
     * lets LOADING replay a cached start.
     */
    private void onHide(final ValueChangeEvent<CanHide.OnHide> onHideValueChangeEvent)
    {
        final HLSStateMachine.Data data = new HLSStateMachine.Data();

        data.input = HIDE_COMPLETED;
        data.mediaURI = lastMediaURI;
        data.loadMediaOffset = lastLoadMediaOffset;
        data.currentPosition = lastCurrentPosition;
        data.startRequested = lastStartRequested;

        stateMachine.input(data.input, data);
    }

    /**
     * SHOW_COMPLETED has a transition only from REMOVING_MASK, to PLAYING; in other states, such
     * as after a direct show while PLAYING, nothing changes state.
     */
    private void onShow(final ValueChangeEvent<CanShow.OnShow> onShowValueChangeEvent)
    {
        final HLSStateMachine.Data data = new HLSStateMachine.Data();

        data.input = SHOW_COMPLETED;
        data.mediaURI = lastMediaURI;
        data.loadMediaOffset = lastLoadMediaOffset;
        data.currentPosition = lastCurrentPosition;
        data.startRequested = lastStartRequested;

        stateMachine.input(data.input, data);
    }

    /**
     * Runs as the exit guard for each proposed change; returning false keeps the machine in
     * oldState. It also clears the cached start once a loading state is left or PLAYING is
     * reached, so a later load does not replay it.
     */
    private boolean onStateExit(final HLSStateMachine.State oldState, final HLSStateMachine.State newState, final HLSStateMachine.Data data)
    {
        boolean exitAllowed = true;

        // Clear start requested flag when exiting loading or entering playing.
        if (oldState == HLSStateMachine.State.LOADING || oldState == HLSStateMachine.State.LOADING_AFTER_RESTING || newState == HLSStateMachine.State.PLAYING)
        {
            lastStartRequested = false;
        }

        // If the current position hasn't yet passed the offset that we're trying to seek to, don't allow
        // this state change.
        if (oldState == HLSStateMachine.State.SEEKING_TO_OFFSET && newState == HLSStateMachine.State.REMOVING_MASK)
        {
            // Example: with loadMediaOffset 5000, a currentPosition of 5000 blocks the change and
            // 5001 allows it; both values come from the snapshot of the triggering input.
            if (data.currentPosition <= data.loadMediaOffset)
            {
                exitAllowed = false;
            }
        }

        return exitAllowed;
    }

    /**
     * Receives the state the input arrived in. PLAYING has no transitions for start, show or hide,
     * so requests made there are passed straight to the collaborator here.
     */
    private void onStateInput(final HLSStateMachine.State oldState, final HLSStateMachine.Data data)
    {
        Debug.get().log("HLSPlaybackbackState, state input: " + data.input + " in state " + oldState);

        // Here we listen for input to be applied so we can save things for later.  This is often right before the state
        // change is applied.
        switch (data.input)
        {
        case LOAD_REQUEST:
            // Cached so later snapshots, such as those from onBuild, carry the URI and offset to
            // canLoad.load and canSeek.seek.
            lastLoadMediaOffset = data.loadMediaOffset;
            lastMediaURI = data.mediaURI;
            break;

        case START_REQUEST_WITH_OFFSET:
            // While PLAYING the request goes straight to canStart; otherwise it is cached for
            // replay on entering LOADING or LOADING_AFTER_RESTING.
            if (oldState == State.PLAYING)
            {
                canStart.start();
            }
            else
            {
                lastStartRequested = data.startRequested;
            }

            break;

        // Handled the same way as the offset variant; start() sends this input.
        case START_REQUEST_WITH_NO_OFFSET:
            if (oldState == State.PLAYING)
            {
                canStart.start();
            }
            else
            {
                lastStartRequested = data.startRequested;
            }

            break;

        case UPDATE_CURRENT_POSITION:
            // Cached so every later snapshot reports the latest position to the seek guard in
            // onStateExit.
            lastCurrentPosition = data.currentPosition;
            break;

        case SHOW_REQUEST:
            if (oldState == State.PLAYING)
            {
                canShow.show();
            }

            break;

        case HIDE_REQUEST:
            if (oldState == State.PLAYING)
            {
                // Same arguments as the MASKING_NO_OFFSET_PLAYBACK hide: no unload and no
                // seek-offset flag.
                canHide.hide(false, false);
            }

            break;
        }
    }

    /**
     * Performs the entry action for newState; most actions ask a collaborator for work whose
     * completion comes back as an input through the event handlers or an update* call.
     */
    private void onStateChange(final HLSStateMachine.State oldState,
                               final HLSStateMachine.State newState,
                               final HLSStateMachine.Data data)
    {
        Debug.get().log("HLSPlaybackbackState, state change: " + oldState + " --> " + newState);

        // Here we listen for states to change.   This is often an entry state point where the state
        // change requires work to be done.

        playing = newState == State.PLAYING;

        switch (newState)
        {
        case BUILDING_WITH_OFFSET:
            // After building, BUILD_COMPLETED from onBuild leads to the PREPARING state of the
            // same offset variant.
            canBuild.build();
            break;

        case BUILDING_WITH_NO_OFFSET:
            canBuild.build();
            break;

        case LOADING:
            // Replays a start carried in the snapshot; start() sends START_REQUEST_WITH_NO_OFFSET,
            // which moves LOADING straight to PREPARING_NO_OFFSET_PLAYBACK.
            if (data.startRequested)
            {
                Debug.get().log("HLSPlaybackbackState, state LOADING: starting from cached start request");
                start();
            }

            break;

        case LOADING_AFTER_RESTING:
            Debug.get().log("HLSPlaybackbackState, state LOADING_AFTER_RESTING: starting from cached start request");

            // Here the replayed start leads to BUILDING_WITH_NO_OFFSET, so canBuild.build() runs
            // before canLoad.load, unlike the LOADING path.
            if (data.startRequested)
            {
                start();
            }

            break;

        case PREPARING_OFFSET_SEEK:
            // Both PREPARING states pass the cached offset; updateMediaLoaded then moves on to the
            // matching MASKING state.
            canLoad.load(data.mediaURI, data.loadMediaOffset);
            break;

        case PREPARING_NO_OFFSET_PLAYBACK:
            canLoad.load(data.mediaURI, data.loadMediaOffset);
            break;

        case SEEKING_TO_OFFSET:
            // Seeks to the load offset, the same value the exit guard compares positions against.
            canSeek.seek(data.loadMediaOffset);
            break;

        case MASKING_OFFSET_SEEK:
            // Only this hide call sets applySeekOffsetHack, and only the UNLOADING call sets
            // unload.
            canHide.hide(false, true);
            break;

        case MASKING_NO_OFFSET_PLAYBACK:
            canHide.hide(false, false);
            break;

        case REMOVING_MASK:
            // Show completion then moves REMOVING_MASK to PLAYING.
            canShow.show();
            break;

        case UNLOADING:
            // Its HIDE_COMPLETED leads to LOADING, which waits for a start or replays a cached
            // one.
            canHide.hide(true, false);
            break;

        case DESTROYING:
            canDestroy.destroy();
            break;
        }
    }

    /**
     * Records the URI and offset through onStateInput and carries any cached start so a loading
     * state can start at once; currentPosition is left at 0. From the preparing, seeking, waiting,
     * starting and playing states the machine unloads first. BUILDING, MASKING, REMOVING_MASK,
     * UNLOADING and DESTROYING have no LOAD_REQUEST transition.
     */
    public void load(final URI mediaURI, final int loadMediaOffset)
    {
        final HLSStateMachine.Data data = new HLSStateMachine.Data();

        data.input = LOAD_REQUEST;
        data.mediaURI = mediaURI;
        data.loadMediaOffset = loadMediaOffset;
        data.startRequested = lastStartRequested;

        stateMachine.input(data.input, data);
    }

    /**
     * startRequested is always true here, so outside PLAYING onStateInput caches the request.
     */
    public void start()
    {
        Debug.get().log("HLSPlaybackbackState, start()");

        final HLSStateMachine.Data data = new HLSStateMachine.Data();

        data.input = START_REQUEST_WITH_NO_OFFSET;
        data.mediaURI = lastMediaURI;
        data.loadMediaOffset = lastLoadMediaOffset;
        data.currentPosition = lastCurrentPosition;
        data.startRequested = true;

        stateMachine.input(data.input, data);
    }

    /**
     * No state has a transition for UPDATE_CURRENT_POSITION, so its only effect is updating
     * lastCurrentPosition through onStateInput.
     */
    public void updateCurrentPosition(final int currentPosition)
    {
        final HLSStateMachine.Data data = new HLSStateMachine.Data();

        data.input = UPDATE_CURRENT_POSITION;
        data.mediaURI = lastMediaURI;
        data.loadMediaOffset = lastLoadMediaOffset;
        data.currentPosition = currentPosition;
        data.startRequested = lastStartRequested;

        stateMachine.input(data.input, data);
    }

    /**
     * Moves either PREPARING state to its MASKING state; other states have no transition for it.
     */
    public void updateMediaLoaded()
    {
        final HLSStateMachine.Data data = new HLSStateMachine.Data();

        data.input = UPDATE_MEDIA_LOADED;
        data.mediaURI = lastMediaURI;
        data.loadMediaOffset = lastLoadMediaOffset;
        data.currentPosition = lastCurrentPosition;
        data.startRequested = lastStartRequested;

        stateMachine.input(data.input, data);
    }

    /**
     * Moves WAITING_TO_SEEK to SEEKING_TO_OFFSET and STARTING_PLAYBACK_FROM_NO_OFFSET to
     * REMOVING_MASK.
     */
    public void updatePlaybackStarted()
    {
        final HLSStateMachine.Data data = new HLSStateMachine.Data();

        data.input = UPDATE_PLAYBACK_STARTED;
        data.mediaURI = lastMediaURI;
        data.loadMediaOffset = lastLoadMediaOffset;
        data.currentPosition = lastCurrentPosition;
        data.startRequested = lastStartRequested;

        stateMachine.input(data.input, data);
    }

    /**
     * No state has a transition for SHOW_REQUEST or HIDE_REQUEST; they act only while PLAYING,
     * through onStateInput.
     */
    public void show()
    {
        final HLSStateMachine.Data data = new HLSStateMachine.Data();

        data.input = SHOW_REQUEST;
        data.mediaURI = lastMediaURI;
        data.loadMediaOffset = lastLoadMediaOffset;
        data.currentPosition = lastCurrentPosition;
        data.startRequested = lastStartRequested;

        stateMachine.input(data.input, data);
    }

    public void hide()
    {
        final HLSStateMachine.Data data = new HLSStateMachine.Data();

        data.input = HIDE_REQUEST;
        data.mediaURI = lastMediaURI;
        data.loadMediaOffset = lastLoadMediaOffset;
        data.currentPosition = lastCurrentPosition;
        data.startRequested = lastStartRequested;

        stateMachine.input(data.input, data);
    }

    @Override
    public Lifecycle getLifecycle()
    {
        return lifecycle;
    }

    public boolean isPlaying()
    {
        return playing;
    }


    private static class LifecycleDefaultImpl implements Lifecycle
    {
        private final HLSStateMachine stateMachine;

        private LifecycleDefaultImpl(final HLSStateMachine stateMachine)
        {
            this.stateMachine = stateMachine;
        }

        @Override
        public void destroy()
        {
            // Every state except DESTROYING maps DESTROY_REQUEST to DESTROYING, whose entry calls
            // canDestroy.destroy(). The snapshot keeps its defaults: null URI, zero offsets and no
            // start.
            final HLSStateMachine.Data data = new HLSStateMachine.Data();

            data.input = DESTROY_REQUEST;

            stateMachine.input(data.input, data);
        }
    }


    /**
     * Interfaces needed to advance state machine.
     */
    public interface CanStart
    {
        void start();
    }

    public interface CanDestroy
    {
        void destroy();
    }

    public interface CanLoad
    {
        /**
         * Called on entering either PREPARING state, with the cached URI and offset.
         */
        void load(URI mediaURI, final int loadMediaOffset);
    }

    public interface CanSeek
    {
        /**
         * Called on entering SEEKING_TO_OFFSET.
         */
        void seek(int loadMediaOffset);
    }

    public interface CanShow
    {
        public class OnShow
        {
        }

        void show();

        /**
         * Each value change on this handler is taken as a completed show.
         */
        HasValueChangeHandlers<OnShow> getOnShowHandler();
    }

    public interface CanHide
    {
        public class OnHide
        {
        }

        /**
         * Called with (false, true) for the offset-seek mask, with (false, false) for the
         * no-offset mask and for hide requests while PLAYING, and with (true, false) on UNLOADING.
         */
        void hide(boolean unload, final boolean applySeekOffsetHack);

        HasValueChangeHandlers<OnHide> getOnHideHandler();
    }

    public interface CanBuild
    {
        public class OnBuild
        {
        }

        /**
         * Called on entering either BUILDING state; completion must be signalled through
         * getOnBuildHandler.
         */
        void build();

        HasValueChangeHandlers<OnBuild> getOnBuildHandler();
    }
}
