/*
 * Wraps a seekable player so callers see a steady position across seeks, blocking events and
 * player resets, using a six-state machine. Each public method packs an Input into a
 * SeekableStateData and feeds it to stateMachine. The onInput hook issues the player seek or
 * checks its position, and onStateChange runs entry actions and fires the seek-success event. The
 * onExit guard vetoes leaving POST_SEEKING while the target is missed, and entering
 * REPORTING_CURRENT_POSITION while a block is active. Progress is polled: each
 * getCurrentPosition() call rechecks a pending seek and, past a time threshold, retries it or
 * stops and restarts the player.
 */
package com.calbeto.adk.playback.normalizer.impl.core;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.playback.normalizer.api.SeekSuccessEvent;
import com.calbeto.adk.playback.normalizer.api.Seekable;
import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.state.dsl.Function;
import com.calbeto.state.dsl.OnInput;
import com.calbeto.state.dsl.StateExit;
import com.calbeto.state.dsl.StateMachine;
import com.calbeto.util.log.debug.Debug;

import java.util.HashSet;
import java.util.Set;

class SeekableDefaultCore implements Seekable
{
    /**
     * The player is fetched through getCanSeek() on every use, so each call acts on whatever
     * CanSeek the provider returns at that moment.
     */
    public interface HasCanSeek
    {
        CanSeek getCanSeek();
    }

    /**
     * REPORTING_CURRENT_POSITION is the idle state that reads the live position; SEEKING waits for
     * the player to reach the target; POST_SEEKING confirms arrival; the two reset states wait for
     * the player to stop and then start again.
     */
    private enum State
    {
        REPORTING_CURRENT_POSITION,
        SEEKING,
        POST_SEEKING,
        BLOCKING,

        STARTING_RESET,
        FINISHING_RESET
    }

    private enum Input
    {
        BLOCK_STARTED,
        BLOCK_ENDED,
        REQUEST_CURRENT_POSITION,
        REQUEST_SEEK,
        FINISH_SEEK,
        FINISH_POST_SEEK,
        REQUEST_RESET,
        PLAYBACK_STOPPED,
        PLAYBACK_STARTED
    }

    /**
     * Active blocking event names; while non-empty, no transition into REPORTING_CURRENT_POSITION
     * is allowed.
     */
    private final Set<String> activeEvents = new HashSet<String>();
    private final HasCanSeek hasCanSeek;
    private final HasCurrentTime hasCurrentTime;
    // How close the position must be to the seek position to consider it a successful seek
    private final int seekPrecision;
    /**
     * Both thresholds are compared with differences of hasCurrentTime.getCurrentTime() values;
     * zero or a negative value turns the matching retry off.
     */
    private final int failedSeekResetThreshold;
    private final int shortSeekResetThreshold;
    private final StateMachine<State, Input, SeekableStateData> stateMachine;

    /**
     * Value returned by getCurrentPosition(): refreshed from the player only in
     * REPORTING_CURRENT_POSITION and otherwise holding the seek target, so callers see the
     * destination while a seek or reset is underway.
     */
    private int currentPosition;
    /**
     * Start of the current seek attempt; set on entering SEEKING or FINISHING_RESET and on each
     * retry, so every threshold counts from the latest attempt.
     */
    private long seekingStartTime = -1;
    /**
     * Target of the latest seek sent to the player; REQUEST_SEEK skips a position equal to it, and
     * -1 is written to force a repeat.
     */
    private int lastSeekPosition;
    private final HasValueChangeHandlers<SeekSuccessEvent> seekSuccessHandler;
    /**
     * Recomputed on every state change; true only in STARTING_RESET and FINISHING_RESET.
     */
    boolean isResetting = false;


    // Unique ID for each seekable core, used in log output
    private final long GUID = Math.round(Math.random() * 100000000);

    /**
     * seekPrecision is the largest allowed distance between player position and target; the two
     * thresholds bound how long SEEKING and POST_SEEKING wait before retrying; seekSuccessHandler
     * gets an event each time POST_SEEKING completes.
     */
    public SeekableDefaultCore(final HasCanSeek hasCanSeek, final HasCurrentTime hasCurrentTime, final int seekPrecision, final int failedSeekResetThreshold, int shortSeekResetThreshold, HasValueChangeHandlers<SeekSuccessEvent> seekSuccessHandler)
    {
        Debug.get().log("SeekableDefaultImpl, new: " + GUID);
        this.hasCanSeek = hasCanSeek;
        this.hasCurrentTime = hasCurrentTime;
        this.seekPrecision = seekPrecision;
        this.failedSeekResetThreshold = failedSeekResetThreshold;
        this.shortSeekResetThreshold = shortSeekResetThreshold;
        this.seekSuccessHandler = seekSuccessHandler;

        // Normal seek: REPORTING_CURRENT_POSITION --REQUEST_SEEK--> SEEKING --FINISH_SEEK-->
        // POST_SEEKING --FINISH_POST_SEEK--> REPORTING_CURRENT_POSITION; reset: SEEKING
        // --REQUEST_RESET--> STARTING_RESET --PLAYBACK_STOPPED--> FINISHING_RESET
        // --PLAYBACK_STARTED--> SEEKING.
        stateMachine = new StateMachine<State, Input, SeekableStateData>()
            .init(State.REPORTING_CURRENT_POSITION)
            .define(State.REPORTING_CURRENT_POSITION)
            .when(Input.BLOCK_STARTED).change(State.BLOCKING)
            .when(Input.REQUEST_SEEK).change(State.SEEKING)
            .end()
            .define(State.SEEKING)
            .when(Input.FINISH_SEEK).change(State.POST_SEEKING)
            .when(Input.REQUEST_RESET).change(State.STARTING_RESET)
            .end()
            .define(State.POST_SEEKING)
            .when(Input.REQUEST_SEEK).change(State.SEEKING)
            .when(Input.FINISH_POST_SEEK).change(State.REPORTING_CURRENT_POSITION)
            .when(Input.BLOCK_ENDED).change(State.REPORTING_CURRENT_POSITION)
            .end()
            .define(State.BLOCKING)
            .when(Input.BLOCK_ENDED).change(State.REPORTING_CURRENT_POSITION)
            .when(Input.REQUEST_SEEK).change(State.SEEKING)
            .end()
            .define(State.STARTING_RESET)
            .when(Input.PLAYBACK_STOPPED).change(State.FINISHING_RESET)
            .end()
            .define(State.FINISHING_RESET)
            .when(Input.PLAYBACK_STARTED).change(State.SEEKING)
            .end()
            .call(new Function<State, SeekableStateData>()
            {
                public void when(State oldState, State newState, SeekableStateData meta)
                {
                    onStateChange(oldState, newState, meta);
                }
            })
            .call(new OnInput<State, SeekableStateData>()
            {
                public void when(State state, SeekableStateData meta)
                {
                    onInput(state, meta);
                }
            })
            .allow(new StateExit<State, SeekableStateData>()
            {
                public boolean when(State oldState, State newState, SeekableStateData meta)
                {
                    return onExit(oldState, newState, meta);
                }
            })
            .end();
    }

    @Override
    public Lifecycle getLifecycle()
    {
        return null;
    }

    private boolean onExit(State oldState, State newState, SeekableStateData meta)
    {
        // Hold on to the state change until there are no active events.
        // The following rule checks to make sure the HLS position is close enough to our last seek
        if (oldState == State.POST_SEEKING && newState == State.REPORTING_CURRENT_POSITION)
        {
            // Local reading; the field is untouched. Example: target 30000, precision 500, player
            // at 29000 gives delta 1000, so the move is refused and the machine stays in
            // POST_SEEKING.
            int currentPosition = hasCanSeek.getCanSeek().getCurrentPosition();
            int delta = Math.abs(lastSeekPosition - currentPosition);

            if (delta > seekPrecision)
            {
                Debug.get().log("state change denied, current position "
                        + currentPosition
                        + " not close enough to last seek position " + lastSeekPosition, "SeekableDefaultImpl");
                return false;
            }
        }

        // Covers every path into REPORTING_CURRENT_POSITION, including BLOCK_ENDED from BLOCKING,
        // so ending one of two blocks keeps the machine in BLOCKING.
        if (newState == State.REPORTING_CURRENT_POSITION && !activeEvents.isEmpty())
        {
            Debug.get().log("state change denied, blocking events still in progress", "SeekableDefaultImpl");
            return false;
        }

        return true;
    }

    /**
     * Per-input work keyed on the input and the given state; several branches feed a follow-up
     * input back into the machine.
     */
    private void onInput(State state, SeekableStateData meta)
    {
        Debug.get().log("input: guid: " + GUID + ", state: " + state + ", " + meta.input, "SeekableDefaultImpl");
        
        switch (meta.input)
        {
            case BLOCK_STARTED:
            {
                activeEvents.add(meta.eventName);
                break;
            }
            case BLOCK_ENDED:
            {
                activeEvents.remove(meta.eventName);

                // Once the last block ends while SEEKING, the target held in currentPosition is
                // sent to the player again, and FINISH_SEEK moves on to POST_SEEKING, where
                // arrival is checked.
                if (state == State.SEEKING && activeEvents.isEmpty())
                {
                    hasCanSeek.getCanSeek().seekTo(currentPosition);

                    SeekableStateData meta2 = new SeekableStateData();
                    meta2.input = Input.FINISH_SEEK;
                    meta2.seekPosition = currentPosition;
                    stateMachine.input(meta2.input, meta2);
                }
                break;
            }
            case REQUEST_CURRENT_POSITION:
            {
                // Only here is the live player position copied into the field; in every other
                // state the caller gets the cached value.
                if (state == State.REPORTING_CURRENT_POSITION)
                {
                    currentPosition = hasCanSeek.getCanSeek().getCurrentPosition();
                }
                // Example with precision 500 and target 30000: player at 29800 gives delta 200, so
                // FINISH_SEEK goes to POST_SEEKING; at 20000 the delta of 10000 leaves it in
                // SEEKING until the time check below fires.
                if (state == State.SEEKING)
                {
                    if (!hasCanSeek.getCanSeek().isSeeking()) {
                        Debug.get().log("SeekableDefaultImpl, failed to seek to: " + lastSeekPosition);
                    }
                    // Local variable that shadows the field, which keeps holding the target.
                    int currentPosition = hasCanSeek.getCanSeek().getCurrentPosition();
                    int delta = Math.abs(lastSeekPosition - currentPosition);

                    if (delta <= seekPrecision) {
                        Debug.get().log("SeekableDefaultImpl, seek still in progress, but " + lastSeekPosition + " is close enough to: " + hasCanSeek.getCanSeek().getCurrentPosition());
                        // Close enough: finish the seek
                        SeekableStateData meta2 = new SeekableStateData();
                        meta2.input = Input.FINISH_SEEK;
                        meta2.seekPosition = meta.seekPosition;
                        stateMachine.input(meta2.input, meta2);
                    } else {
                        // If the seek takes longer than failedSeekResetThreshold, retry it or reset the player
                        Debug.get().log("SeekableDefaultImpl, " + state + ", seek still in progress while trying to seek " + lastSeekPosition + ". Current position: " + hasCanSeek.getCanSeek().getCurrentPosition() );
                        // Example: threshold 5000, seek started at 1000; at time 6000 the elapsed
                        // 5000 qualifies, and the timer restarts at 6000, so the next decision
                        // waits another 5000.
                        if (failedSeekResetThreshold > 0 && hasCurrentTime.getCurrentTime() - seekingStartTime >= failedSeekResetThreshold) {
                            Debug.get().log("SeekableDefaultImpl, " + state + ", retry candidate after seek took too long to seek to: " + lastSeekPosition + ". Current position: " + hasCanSeek.getCanSeek().getCurrentPosition() );
                            seekingStartTime = hasCurrentTime.getCurrentTime();

                            if (!hasCanSeek.getCanSeek().isSeeking()) {
                                Debug.get().log("SeekableDefaultImpl, " + state + ", seek failed. Moving to post seeking to retry.");
                                // Seek isn't in progress, so it failed: move on to post seeking to retry
                                SeekableStateData meta2 = new SeekableStateData();
                                meta2.input = Input.FINISH_SEEK;
                                meta2.seekPosition = meta.seekPosition;
                                stateMachine.input(meta2.input, meta2);
                            } else {
                                Debug.get().log("SeekableDefaultImpl, cannot retry when HLS is in seek state, resetting");
                                // Can't retry while the player is seeking: reset it
                                SeekableStateData meta2 = new SeekableStateData();
                                // REQUEST_RESET is defined only for SEEKING; the reset then waits
                                // for playbackStopped() and playbackStarted() before seeking
                                // again.
                                meta2.input = Input.REQUEST_RESET;
                                meta2.seekPosition = meta.seekPosition;
                                stateMachine.input(meta2.input, meta2);
                            }
                        }
                    }
                }
                // Same check as the POST_SEEKING entry action, repeated on each poll because the
                // player may arrive after that entry ran.
                if (state == State.POST_SEEKING)
                {
                    int currentPosition = hasCanSeek.getCanSeek().getCurrentPosition();
                    int delta = Math.abs(lastSeekPosition - currentPosition);

                    if (delta <= seekPrecision)
                    {
                        SeekableStateData meta2 = new SeekableStateData();
                        meta2.input = Input.FINISH_POST_SEEK;
                        meta2.seekPosition = meta.seekPosition;
                        stateMachine.input(meta2.input, meta2);
                    }
                    else
                    {
                        Debug.get().log("SeekableDefaultImpl, " + state + ", last seek position " + lastSeekPosition + " not close enough to " + currentPosition);

                        // Uses the separate shortSeekResetThreshold, again measured from
                        // seekingStartTime.
                        if (shortSeekResetThreshold > 0 && hasCurrentTime.getCurrentTime() - seekingStartTime >= shortSeekResetThreshold) {
                            Debug.get().log("SeekableDefaultImpl, " + state + ", retry candidate after seek took too long to seek to: " + lastSeekPosition + ". Current position: " + hasCanSeek.getCanSeek().getCurrentPosition() );
                            seekingStartTime = hasCurrentTime.getCurrentTime();
                            // Retry the last seek
                            if (!hasCanSeek.getCanSeek().isSeeking()) {
                                // Don't try to seek if the destination is too close to the current position
                                if (Math.abs(currentPosition - lastSeekPosition) > 10000) {
                                    Debug.get().log("SeekableDefaultImpl, retrying after seek took too long to seek to: " + lastSeekPosition + ". Current position: " + hasCanSeek.getCanSeek().getCurrentPosition() );
                                    int lastSeekPositionCached = lastSeekPosition;
                                    // Reset the last seek to -1 so that we can force the seek again
                                    lastSeekPosition = -1;
                                    // seekTo feeds REQUEST_SEEK, which POST_SEEKING maps back to
                                    // SEEKING; with lastSeekPosition now -1 the duplicate check
                                    // passes and the player seek is issued again.
                                    seekTo(lastSeekPositionCached);
                                } else {
                                    Debug.get().log("SeekableDefaultImpl, retry aborted after seek destination is too close to current position");
                                }
                            }
                            else {
                                Debug.get().log("SeekableDefaultImpl, cannot retry when HLS is in seek state.");
                            }
                        }
                    }
                }
                break;
            }
            case REQUEST_SEEK:
            {
                // Duplicate guard: repeated seekTo(30000) calls send the player one seek until
                // lastSeekPosition changes.
                if (lastSeekPosition != meta.seekPosition)
                {
                    hasCanSeek.getCanSeek().seekTo(meta.seekPosition);
                    lastSeekPosition = meta.seekPosition;
                    // SEEKING has no REQUEST_SEEK transition, so its entry action does not run
                    // again; the field is updated here so callers see the new target, while
                    // seekingStartTime keeps its old value.
                    if (state == State.SEEKING) {
                        Debug.get().log("resetting seek from " + currentPosition + " to "+ meta.seekPosition, "SeekableDefaultImpl");
                        currentPosition = meta.seekPosition;
                    }
                }
                else
                {
                    Debug.get().log("Ignoring seek request. Already trying to seek to " + meta.seekPosition, "SeekableDefaultImpl");
                }
                break;
            }
        }
    }

    private void onStateChange(State oldState, State newState, SeekableStateData meta)
    {
        Debug.get().log(oldState + " ---> " + newState, "SeekableDefaultImpl");

        isResetting = (newState == State.STARTING_RESET || newState == State.FINISHING_RESET);

        switch (newState)
        {
            case REPORTING_CURRENT_POSITION:
            {
                // Only a completed POST_SEEKING counts as a seek success; leaving BLOCKING fires
                // nothing.
                if (oldState == State.POST_SEEKING) {
                    seekSuccessHandler.fireEvent(new ValueChangeEvent<SeekSuccessEvent>(new SeekSuccessEvent()));
                }
                break;
            }
            case SEEKING:
            {
                // The target becomes the reported position, and the timing used by
                // failedSeekResetThreshold starts.
                currentPosition = meta.seekPosition;
                seekingStartTime = hasCurrentTime.getCurrentTime();
                break;
            }
            case POST_SEEKING:
            {
                // Checked at once on entry, so a player already at the target finishes without
                // waiting; otherwise later getCurrentPosition() polls check again.
                int currentPosition = hasCanSeek.getCanSeek().getCurrentPosition();
                int delta = Math.abs(lastSeekPosition - currentPosition);

                if (delta <= seekPrecision)
                {
                    SeekableStateData meta2 = new SeekableStateData();
                    meta2.input = Input.FINISH_POST_SEEK;
                    meta2.seekPosition = meta.seekPosition;
                    stateMachine.input(meta2.input, meta2);
                }
                else
                {
                    Debug.get().log("SeekableDefaultImpl, last seek position " + lastSeekPosition + " not close enough to " + currentPosition);
                }
                break;
            }
            case BLOCKING:
            {
                Debug.get().log("SeekableDefaultImpl, blocking, waiting to seek to: " + lastSeekPosition);
                break;
            }
            // Reset path: stop playback, then start it again and seek
            case STARTING_RESET:
            {
                // Report the target while the player is stopped.
                currentPosition = lastSeekPosition;
                hasCanSeek.getCanSeek().stop();
                break;
            }
            case FINISHING_RESET:
            {
                // Timing restarts here, and the PLAYBACK_STARTED input from playbackStarted()
                // carries lastSeekPosition, so the next SEEKING entry aims at the same position.
                currentPosition = lastSeekPosition;
                seekingStartTime = hasCurrentTime.getCurrentTime();
                hasCanSeek.getCanSeek().start();
                break;
            }
        }
    }

    @Override
    public void blockingEventStart(String eventName)
    {
        Debug.get().log("blockingEventStart: " + eventName, "SeekableDefaultImpl");
        SeekableStateData meta = new SeekableStateData();
        meta.eventName = eventName;
        meta.input = Input.BLOCK_STARTED;
        stateMachine.input(meta.input, meta);
    }

    @Override
    public void blockingEventEnd(String eventName)
    {
        Debug.get().log("blockingEventEnd: " + eventName, "SeekableDefaultImpl");
        SeekableStateData meta = new SeekableStateData();
        meta.eventName = eventName;
        meta.input = Input.BLOCK_ENDED;
        stateMachine.input(meta.input, meta);
    }

    /**
     * The REQUEST_CURRENT_POSITION input may advance a pending seek, trigger a retry or start a
     * reset before the field is read.
     */
    @Override
    public int getCurrentPosition()
    {
        SeekableStateData meta = new SeekableStateData();
        meta.input = Input.REQUEST_CURRENT_POSITION;
        stateMachine.input(meta.input, meta);

        Debug.get().log("getCurrentPosition: " + currentPosition, "SeekableDefaultImpl");
        return currentPosition;
    }

    @Override
    public void seekTo(int position)
    {
        Debug.get().log("seekTo: " + position, "SeekableDefaultImpl");
        SeekableStateData meta = new SeekableStateData();
        meta.input = Input.REQUEST_SEEK;
        meta.seekPosition = position;
        stateMachine.input(meta.input, meta);
    }

    /**
     * Lets the player report completion directly; FINISH_SEEK has a transition only from SEEKING.
     */
    @Override
    public void seekToFinished(int position)
    {
        Debug.get().log("seekToFinished: " + position, "SeekableDefaultImpl");
        SeekableStateData meta = new SeekableStateData();
        meta.input = Input.FINISH_SEEK;
        meta.seekPosition = position;
        stateMachine.input(meta.input, meta);
    }

    @Override
    public void playbackStarted()
    {
        Debug.get().log("SeekableDefaultImpl, " + "playbackStarted");
        SeekableStateData meta = new SeekableStateData();
        meta.input = Input.PLAYBACK_STARTED;
        // Pass in the last seek position, so the reset seeks back to it
        meta.seekPosition = lastSeekPosition;
        stateMachine.input(meta.input, meta);
    }

    @Override
    public void playbackStopped()
    {
        Debug.get().log("SeekableDefaultImpl, "+ "playbackStopped");
        SeekableStateData meta = new SeekableStateData();
        meta.input = Input.PLAYBACK_STOPPED;
        meta.seekPosition = lastSeekPosition;
        stateMachine.input(meta.input, meta);
    }

    @Override
    public void reset() {
        Debug.get().log("SeekableDefaultImpl, " + "reset: " + GUID);
    }

    @Override
    public HasValueChangeHandlers<SeekSuccessEvent> getSeekSuccessHandler() {
        return seekSuccessHandler;
    }
    
    @Override
    public boolean isResetting() {
        return isResetting;
    }

    /**
     * Per-input payload: eventName for block inputs, seekPosition for seek-related ones.
     */
    private final class SeekableStateData
    {
        private String eventName;
        Input input;
        int seekPosition;
    }
}
