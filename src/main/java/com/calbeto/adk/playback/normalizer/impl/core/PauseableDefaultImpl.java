/*
 * Gates pause requests on a playback target behind named blocking events, using a four-state
 * machine. Each public call packs an Input, and for block calls an event name, into a
 * PauseableStateData and feeds it to stateMachine. The onInput hook tracks active event names and
 * forwards START to the target. The onStateChange hook updates the playing flag and performs the
 * actual pause. The onExit guard keeps BLOCKING_PAUSE from returning to PLAYING while any event is
 * active, and a pause asked for during a block waits in PREPARING_PAUSE until a block ends.
 */
package com.calbeto.adk.playback.normalizer.impl.core;

import com.calbeto.adk.playback.normalizer.api.Pauseable;
import com.calbeto.state.dsl.Function;
import com.calbeto.state.dsl.OnInput;
import com.calbeto.state.dsl.StateExit;
import com.calbeto.state.dsl.StateMachine;
import com.calbeto.util.log.debug.Debug;

import java.util.HashSet;
import java.util.Set;

public class PauseableDefaultImpl implements Pauseable
{
    /**
     * Target being controlled: pause() is called on entering PAUSING and start() on each START
     * input.
     */
    public interface CanPause
    {
        void pause();

        void start();
    }
    /**
     * PREPARING_PAUSE waits for blocks to clear before PAUSING; BLOCKING_PAUSE is entered when a
     * block starts during playback.
     */
    private enum State
    {
        PLAYING,
        PAUSING,
        PREPARING_PAUSE,
        BLOCKING_PAUSE
    }

    private enum Input
    {
        BLOCK_STARTED,
        BLOCK_ENDED,
        PAUSE_BEGIN,
        PAUSE_END,
        START
    }

    /**
     * Default handler, so onPause() can be called without a null check; pause() with no handler
     * puts it back.
     */
    private static final OnPauseHandler onPauseHandlerNoOp = new OnPauseHandler()
    {
        public void onPause()
        {
        }
    };

    /**
     * Names of blocking events that have started and not ended; being a set, a name started twice
     * is removed by one end.
     */
    private final Set<String> activeEvents = new HashSet<String>();
    private final CanPause canPause;
    private final StateMachine<State, Input, PauseableStateData> stateMachine;
    /**
     * Handler from the latest pause(...) call; it runs only once PAUSING is reached, which may be
     * well after that call.
     */
    private OnPauseHandler onPauseHandler = onPauseHandlerNoOp;
    /**
     * Starts true to match the initial PLAYING state; PREPARING_PAUSE and BLOCKING_PAUSE leave it
     * unchanged.
     */
    private boolean playing = true;

    public PauseableDefaultImpl(CanPause canPause)
    {
        this.canPause = canPause;

        // Transition table; the plain pause cycle is PLAYING --PAUSE_BEGIN--> PREPARING_PAUSE
        // --PAUSE_END--> PAUSING --START--> PLAYING.
        stateMachine = new StateMachine<State, Input, PauseableStateData>()
                .init(State.PLAYING)
                .define(State.PLAYING)
                .when(Input.PAUSE_BEGIN).change(State.PREPARING_PAUSE)
                .when(Input.BLOCK_STARTED).change(State.BLOCKING_PAUSE)
                .end()
                .define(State.PREPARING_PAUSE)
                .when(Input.PAUSE_END).change(State.PAUSING)
                .when(Input.START).change(State.PLAYING)
                .end()
                .define(State.BLOCKING_PAUSE)
                .when(Input.PAUSE_BEGIN).change(State.PREPARING_PAUSE)
                .when(Input.BLOCK_ENDED).change(State.PLAYING)
                .when(Input.START).change(State.PLAYING)
                .end()
                .define(State.PAUSING)
                .when(Input.START).change(State.PLAYING)
                .when(Input.PAUSE_BEGIN).change(State.PREPARING_PAUSE)
                .end()
                .call(new Function<State, PauseableStateData>()
                {
                    public void when(State oldState, State newState, PauseableStateData meta)
                    {
                        onStateChange(oldState, newState, meta);
                    }
                })
                .call(new OnInput<State, PauseableStateData>()
                {
                    public void when(State state, PauseableStateData meta)
                    {
                        onInput(state, meta);
                    }
                })
                .allow(new StateExit<State, PauseableStateData>()
                {
                    public boolean when(State oldState, State newState, PauseableStateData meta)
                    {
                        return onExit(oldState, newState, meta);
                    }
                })
                .end();
    }

    /**
     * Leaving BLOCKING_PAUSE for PLAYING, by BLOCK_ENDED or START, is refused while any name
     * remains active, so with blocks A and B started, ending A alone keeps the machine blocked.
     */
    private boolean onExit(State oldState, State newState, PauseableStateData meta)
    {
        if (oldState == State.BLOCKING_PAUSE && newState == State.PLAYING)
        {
            return activeEvents.isEmpty();
        }

        return true;
    }

    /**
     * Side effects keyed on the input itself; adding and removing event names does not depend on
     * the state.
     */
    private void onInput(State state, PauseableStateData meta)
    {
        Debug.get().log("input: " + state + ", " + meta.input, PauseableDefaultImpl.class.getSimpleName());
        switch (meta.input)
        {
            case START:
                canPause.start();
                break;
            case BLOCK_STARTED:
            {
                activeEvents.add(meta.eventName);
                break;
            }
            case BLOCK_ENDED:
            {
                activeEvents.remove(meta.eventName);

                // PREPARING_PAUSE has no BLOCK_ENDED transition, so the pause that was waiting on
                // this block is completed here by feeding PAUSE_END back into the machine.
                if (state == State.PREPARING_PAUSE)
                {
                    PauseableStateData meta2 = new PauseableStateData();
                    meta2.input = Input.PAUSE_END;
                    stateMachine.input(meta2.input, meta2);
                }
                break;
            }
        }
    }

    private void onStateChange(State oldState, State newState, PauseableStateData meta)
    {
        Debug.get().log(oldState + " ---> " + newState, PauseableDefaultImpl.class.getSimpleName());
        switch (newState)
        {
            case PLAYING:
            {
                playing = true;
                break;
            }
            case PAUSING:
            {
                playing = false;
                canPause.pause();
                onPauseHandler.onPause();
                break;
            }
            case PREPARING_PAUSE:
            {
                // With no block active the pause goes ahead at once: PAUSE_END moves straight on
                // to PAUSING; otherwise the state waits for a BLOCK_ENDED handled in onInput.
                if (activeEvents.isEmpty())
                {
                    PauseableStateData meta2 = new PauseableStateData();
                    meta2.input = Input.PAUSE_END;
                    stateMachine.input(meta2.input, meta2);
                }
                break;
            }
        }
    }

    @Override
    public void blockingEventStart(String eventName)
    {
        Debug.get().log("blockingEventStart: " + eventName, PauseableDefaultImpl.class.getSimpleName());
        PauseableStateData meta = new PauseableStateData();
        meta.eventName = eventName;
        meta.input = Input.BLOCK_STARTED;
        stateMachine.input(meta.input, meta);
    }

    @Override
    public void blockingEventEnd(String eventName)
    {
        Debug.get().log("blockingEventEnd: " + eventName, PauseableDefaultImpl.class.getSimpleName());
        PauseableStateData meta = new PauseableStateData();
        meta.eventName = eventName;
        meta.input = Input.BLOCK_ENDED;
        stateMachine.input(meta.input, meta);
    }

    @Override
    public void pause()
    {
        // Uses the no-op handler, which also replaces any handler left by an earlier
        // pause(handler) call.
        pause(onPauseHandlerNoOp);
    }

    @Override
    public void pause(OnPauseHandler onPauseHandler)
    {
        Debug.get().log("pause", PauseableDefaultImpl.class.getSimpleName());
        PauseableStateData meta = new PauseableStateData();
        meta.input = Input.PAUSE_BEGIN;
        // Stored before the input so the PAUSING entry action, if reached during this call, uses
        // the new handler.
        this.onPauseHandler = onPauseHandler;
        stateMachine.input(meta.input, meta);
    }

    @Override
    public void start()
    {
        Debug.get().log("start", PauseableDefaultImpl.class.getSimpleName());
        PauseableStateData meta = new PauseableStateData();
        meta.input = Input.START;
        stateMachine.input(meta.input, meta);
    }

    @Override
    public boolean isPlaying()
    {
        // Reflects only the last entry into PLAYING or PAUSING, not the states in between.
        return playing;
    }

    private final class PauseableStateData
    {
        String eventName;
        Input input;
    }
}
