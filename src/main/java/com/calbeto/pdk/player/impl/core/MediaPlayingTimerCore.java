/*
 * Holds the playing and destroyed flags of a repeating status timer and drives one tick per update
 * call through three injected callbacks. When playing and not destroyed, update hands CanUpdate a
 * Runnable that fires a new MediaPlayingTimerStatus, blocks for timerDuration through CanSleep,
 * then asks CanRestart to schedule the next update. play sets the flag and runs update at once.
 * pause and destroy only change flags, so they take effect at the next update. The class has no
 * locking; the default implementation calls it only from one worker thread.
 */
package com.calbeto.pdk.player.impl.core;

import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.event.HasValueChangeHandlersTrait;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.pdk.player.api.MediaPlayingTimerStatus;

public class MediaPlayingTimerCore {
    private boolean playing = false;

    private boolean destroyed = false;

    private final HasValueChangeHandlers<MediaPlayingTimerStatus> hasValueChangeHandlers =
        new HasValueChangeHandlersTrait<MediaPlayingTimerStatus>();

    private final CanUpdate canUpdate;
    private final CanSleep canSleep;
    private final CanRestart canRestart;
    private final long timerDuration;

    public interface CanUpdate {
        public void update(Runnable runnable);
    }

    public interface CanSleep {
        void sleep(long duration);
    }

    public interface CanRestart {
        void restart();
    }

    public MediaPlayingTimerCore(CanUpdate canUpdate,
                                 CanSleep canSleep,
                                 CanRestart canRestart,
                                 long timerDuration) {
        this.canUpdate = canUpdate;
        this.canSleep = canSleep;
        this.canRestart = canRestart;
        this.timerDuration = timerDuration;
    }

    public void update() {
        // Checked once per tick. If pause or destroy ran while the previous tick slept, nothing
        // fires and no restart is scheduled, which ends the chain.
        if (playing && ! destroyed) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    hasValueChangeHandlers.fireEvent(new ValueChangeEvent<>(new MediaPlayingTimerStatus()));
                }
            };
            canUpdate.update(runnable);
            // The sleep sets the period. CanRestart is called only after it returns, so ticks of
            // one chain never overlap.
            canSleep.sleep(timerDuration);
            canRestart.restart();
        }
    }

    public void play() {
        playing = true;
        update();
    }

    public void pause() {
        playing = false;
    }

    public void destroy() {
        destroyed = true;
    }

    public HasValueChangeHandlers<MediaPlayingTimerStatus> getStatusChangeHandler() {
        return hasValueChangeHandlers;
    }
}
