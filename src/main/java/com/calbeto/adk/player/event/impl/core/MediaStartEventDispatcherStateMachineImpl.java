/*
 * Fires a MediaStartEvent on the customer channel once playback of an ad or content has actually
 * begun, judged from the reported current position rather than from the start signal alone. A
 * small state machine records what is waiting to start: advertiser and player-state events set the
 * pending clip and state, and each media playing timer status change re-checks the position until
 * the start is confirmed and the state returns to RESTING. When an ad pod starts before its
 * position has passed zero, a java.util.Timer also queues a check on the player thread every 50 ms
 * until the state leaves STARTING_AD. The lifecycle's destroy removes the advertiser, timer and
 * player-state listeners.
 */
package com.calbeto.adk.player.event.impl.core;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.player.event.api.MediaStartEventDispatcher;
import com.calbeto.adk.player.event.api.data.MediaStartEvent;
import com.calbeto.adk.player.thread.api.HasPlayerThread;
import com.calbeto.event.HandlerRegistration;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.ads.api.AdPlaybackState;
import com.calbeto.pdk.ads.api.AdvertiserImplementationShared;
import com.calbeto.pdk.ads.api.HasAdvertiserImplementations;
import com.calbeto.pdk.eventbus.api.CanFireEvents;
import com.calbeto.pdk.player.api.MediaPlayingTimer;
import com.calbeto.pdk.player.api.MediaPlayingTimerStatus;
import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.pdk.state.api.PlayerState;
import com.calbeto.pdk.state.api.PlayerStateStatus;
import com.calbeto.util.log.debug.Debug;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;
import javax.inject.Named;

public class MediaStartEventDispatcherStateMachineImpl implements  MediaStartEventDispatcher {

    /**
     * Position source polled by the state machine: a getCurrentPosition above -1 counts as known
     * and above 0 as past the start, while getCurrentPositionRaw is only compared for change
     * between checks.
     */
    public interface HasCurrentPosition {
        int getCurrentPosition();
        int getCurrentPositionRaw();
    }

    /**
     * RESTING makes timer checks do nothing, STARTING_AD waits for a position above zero, and
     * STARTING_CONTENT waits for a known position whose raw value differs from the one remembered.
     */
    private enum State {
        RESTING, STARTING_AD, STARTING_CONTENT
    }

    private final List<HandlerRegistration> advertiserHandlerRegistrations = new ArrayList<HandlerRegistration>();
    private final Lifecycle lifecycle = new MediaStartEventLifecycle();
    private State state = State.RESTING;
    /**
     * A value of -1 means no raw position is remembered; it is reset to -1 after each content
     * start fires.
     */
    private int lastCurrentPositionRaw = -1;
    private final BaseClipToClipCopier baseClipToClipCopier = new BaseClipToClipCopier();
    private final CanFireEvents canFireCustomerEvents;
    private final HasCurrentPosition hasCurrentPosition;
    private final HandlerRegistration mediaTimerHandlerRegistration;
    private final HasPlayerThread hasPlayerThread;
    private final HandlerRegistration playerStateStatusHandlerRegistration;
    /**
     * Clip carried by the next start event; ON_AD_START does not change it, so the start fired for
     * that ad carries whatever clip was stored last.
     */
    private Clip lastClip;

    @Inject
    public MediaStartEventDispatcherStateMachineImpl(@Named ("CanFireCustomerEvents") final CanFireEvents canFireCustomerEvents,
                                                     final MediaPlayingTimer mediaPlayingTimer,
                                                     HasCurrentPosition hasCurrentPosition,
                                                     HasAdvertiserImplementations hasAdvertiserImplementations,
                                                     PlayerState playerState,
                                                     HasPlayerThread hasPlayerThread) {
        this.canFireCustomerEvents = canFireCustomerEvents;
        this.hasCurrentPosition = hasCurrentPosition;
        this.hasPlayerThread = hasPlayerThread;

        for (AdvertiserImplementationShared advertiserImplementationShared : hasAdvertiserImplementations.getAdvertiserImplementations()) {
            advertiserHandlerRegistrations.add(advertiserImplementationShared.addEventListener(new ValueChangeHandler<AdPlaybackState>() {
                @Override
                public void onValueChange(ValueChangeEvent<AdPlaybackState> adPlaybackStateValueChangeEvent) {
                    advertiserEventHandler(adPlaybackStateValueChangeEvent);
                }
            }));
        }

        // Each status change, whatever its value, runs one step of the state machine; the event's
        // value is not read.
        mediaTimerHandlerRegistration = mediaPlayingTimer.getStatusChangeHandler().addValueChangeHandler(new ValueChangeHandler<MediaPlayingTimerStatus>() {
            @Override
            public void onValueChange(ValueChangeEvent<MediaPlayingTimerStatus> mediaPlayingTimerStatusValueChangeEvent) {
                timerStatusChangeHandler();
            }
        });

        playerStateStatusHandlerRegistration = playerState.getPlayerStateStatusHandler().addValueChangeHandler(new ValueChangeHandler<PlayerStateStatus>() {
            @Override
            public void onValueChange(ValueChangeEvent<PlayerStateStatus> playerStateStatusValueChangeEvent) {
                playerStateStatusHandler(playerStateStatusValueChangeEvent);
            }
        });
    }

    private void playerStateStatusHandler(ValueChangeEvent<PlayerStateStatus> playerStateStatusValueChangeEvent) {
        Playlist playlist = playerStateStatusValueChangeEvent.getValue().getPlaylist();
        int clipIndex = playerStateStatusValueChangeEvent.getValue().getClipIndex();

        // Only CONTENT_PLAYBACK_START is acted on; other player states leave the machine
        // unchanged.
        switch (playerStateStatusValueChangeEvent.getValue().getState()) {

            case CONTENT_PLAYBACK_START:
                lastClip = baseClipToClipCopier.asClip(playlist, clipIndex);
                lastCurrentPositionRaw = hasCurrentPosition.getCurrentPositionRaw();
                // Fires at once only when the raw position is exactly 0 and the position is known;
                // a raw position of 1500, or a position of -1, instead waits in STARTING_CONTENT
                // with the raw value remembered for the next check.
                if (lastCurrentPositionRaw == 0 && hasCurrentPosition.getCurrentPosition() > -1) {
                    Debug.get().log("MediaStartEventDispatcherStateMachineImpl, firing mediastart for content");
                    canFireCustomerEvents.fireEvent(new MediaStartEvent(lastClip));
                    state = State.RESTING;
                    lastCurrentPositionRaw = -1;
                } else {
                    state = State.STARTING_CONTENT;
                }
                break;
        }
    }

    private void timerStatusChangeHandler() {
        Debug.get().log("MediaStartEventDispatcherStateMachineImpl, state: " + state + ", getCurrentPositionRaw: " + hasCurrentPosition.getCurrentPositionRaw());
        switch (state) {

            case STARTING_AD:
                //Fire the ad's media start once its current position is past zero.
                if (hasCurrentPosition.getCurrentPosition() > 0) {
                    Debug.get().log("MediaStartEventDispatcherStateMachineImpl, firing mediastart for ad");
                    canFireCustomerEvents.fireEvent(new MediaStartEvent(lastClip));
                    state = State.RESTING;
                }
                break;
            case STARTING_CONTENT:
                //If we know what the current time is, and the raw current time timer variable has changed since last time.
                if (hasCurrentPosition.getCurrentPosition() > -1 && lastCurrentPositionRaw != hasCurrentPosition.getCurrentPositionRaw()) {
                    Debug.get().log("MediaStartEventDispatcherStateMachineImpl, firing mediastart for content");
                    canFireCustomerEvents.fireEvent(new MediaStartEvent(lastClip));
                    state = State.RESTING;
                    lastCurrentPositionRaw = -1;
                } else {
                    lastCurrentPositionRaw = hasCurrentPosition.getCurrentPositionRaw();
                }
                break;
        }
    }

    /**
     * ON_AD_POD_START records the pod's clip and either fires at once or starts polling,
     * ON_AD_START only moves to STARTING_AD, and every other ad state is ignored.
     */
    private void advertiserEventHandler(ValueChangeEvent<AdPlaybackState> adPlaybackStateValueChangeEvent) {
        switch (adPlaybackStateValueChangeEvent.getValue().getState()) {
            case ON_AD_POD_START:
                lastClip = adPlaybackStateValueChangeEvent.getValue().getClip();

                //If the current position is already past zero, fire right away.
                //Otherwise wait until the position becomes valid.
                if (hasCurrentPosition.getCurrentPosition() > 0) {
                    Debug.get().log("MediaStartEventDispatcherStateMachineImpl, firing mediastart for ad");
                    canFireCustomerEvents.fireEvent(new MediaStartEvent(lastClip));
                    state = State.RESTING;
                } else {
                    state = State.STARTING_AD;

                    // poll the position on the player thread every 50 ms until the ad start has been fired
                    Debug.get().log("MediaStartEventDispatcherStateMachineImpl, starting timer status speedup");
                    // A new Timer is created for each pod start that has to wait; its thread only
                    // queues work, and the check itself is submitted to the player thread's
                    // executor.
                    final Timer timer = new Timer();
                    // Runs immediately and then every 50 ms.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Submits nothing once the player thread's executor is shut down or
                            // terminated.
                            if (!hasPlayerThread.getPlayerThread().asExecutorService().isShutdown() && !hasPlayerThread.getPlayerThread().asExecutorService().isTerminated()) {
                                hasPlayerThread.getPlayerThread().asExecutorService().submit(new Runnable() {
                                    @Override
                                    public void run() {
                                        // On the first check after the state has left STARTING_AD,
                                        // because a start fired or a content start replaced the
                                        // state, the task cancels its own Timer instead of
                                        // checking.
                                        if (state == State.STARTING_AD) {
                                            Debug.get().log("MediaStartEventDispatcherStateMachineImpl, updating timer thread speedup");
                                            timerStatusChangeHandler();
                                        } else {
                                            Debug.get().log("MediaStartEventDispatcherStateMachineImpl, canceling timer thread speedup");
                                            timer.cancel();
                                        }
                                    }
                                });
                            }
                        }
                    }, 0, 50);
                }
                break;
            case ON_AD_START:
                // Waits for the next media timer status change to confirm the position; no polling
                // Timer is started here.
                state = State.STARTING_AD;
                break;
        }
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    /**
     * A non-static inner class so that destroy can reach the dispatcher's registration fields.
     */
    private class MediaStartEventLifecycle implements Lifecycle {

        @Override
        public void destroy() {
            // Removes entries from the front until the list is empty, so a later destroy does not
            // detach the advertiser handlers again.
            while (!advertiserHandlerRegistrations.isEmpty()) {
                HandlerRegistration handlerRegistration = advertiserHandlerRegistrations.remove(0);
                handlerRegistration.removeHandler();
            }

            mediaTimerHandlerRegistration.removeHandler();
            playerStateStatusHandlerRegistration.removeHandler();
        }
    }
}
