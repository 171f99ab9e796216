package com.calbeto.adk.player.event.impl.core;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.player.event.api.ReleaseEventDispatcher;
import com.calbeto.adk.player.event.api.data.ReleaseEndEvent;
import com.calbeto.adk.player.event.api.data.ReleaseStartEvent;
import com.calbeto.event.HandlerRegistration;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.eventbus.api.CanFireEvents;
import com.calbeto.pdk.state.api.PlayerState;
import com.calbeto.pdk.state.api.PlayerStateStatus;
import com.calbeto.pdk.state.api.ReleaseState;
import com.calbeto.pdk.state.api.ReleaseStateStatus;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Tells the customer when a release starts playing and when it has played to its end.
 */
public class ReleaseEventDispatcherDefaultImpl implements ReleaseEventDispatcher {
    private final HandlerRegistration releaseStateStatusHandlerRegistration;
    private final HandlerRegistration playerStateStatusHandlerRegistration;
    private final Lifecycle lifecycle = new Lifecycle() {
        @Override
        public void destroy() {
            releaseStateStatusHandlerRegistration.removeHandler();
            playerStateStatusHandlerRegistration.removeHandler();
        }
    };

    @Inject
    public ReleaseEventDispatcherDefaultImpl(ReleaseState releaseState,
                                             PlayerState playerState,
                                             @Named("CanFireCustomerEvents") final CanFireEvents canFireCustomerEvents) {
        releaseStateStatusHandlerRegistration = releaseState.getReleaseStateStatusHandler().addValueChangeHandler(new ValueChangeHandler<ReleaseStateStatus>() {
            @Override
            public void onValueChange(ValueChangeEvent<ReleaseStateStatus> event) {
                if (event.getValue().getState() == ReleaseStateStatus.State.PLAYING) {
                    canFireCustomerEvents.fireEvent(new ReleaseStartEvent(event.getValue().getPlaylist()));
                }
            }
        });
        playerStateStatusHandlerRegistration = playerState.getPlayerStateStatusHandler().addValueChangeHandler(new ValueChangeHandler<PlayerStateStatus>() {
            @Override
            public void onValueChange(ValueChangeEvent<PlayerStateStatus> event) {
                if (event.getValue().getState() == PlayerStateStatus.State.RELEASE_PLAYBACK_COMPLETE) {
                    canFireCustomerEvents.fireEvent(new ReleaseEndEvent(event.getValue().getPlaylist()));
                }
            }
        });
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }
}
