/*
 * Fires a MediaEndEvent on the customer event channel in three cases: when an ad or ad pod ends,
 * when a chapter change starting after time zero follows a known clip, and when content playback
 * completes. It keeps the latest playlist from release-state changes and remembers the clip of the
 * previous chapter, so the chapter handler can report the end of the clip that was playing. Each
 * listener added in the constructor is kept so that the lifecycle's destroy can remove it.
 */
package com.calbeto.adk.player.event.impl.core;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.player.event.api.MediaEndEventDispatcher;
import com.calbeto.adk.player.event.api.data.MediaEndEvent;
import com.calbeto.event.HandlerRegistration;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.ads.api.AdPlaybackState;
import com.calbeto.pdk.ads.api.AdvertiserImplementationShared;
import com.calbeto.pdk.ads.api.HasAdvertiserImplementations;
import com.calbeto.pdk.chapters.api.ChapterMonitor;
import com.calbeto.pdk.chapters.api.data.ChapterChange;
import com.calbeto.pdk.eventbus.api.CanFireEvents;
import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.pdk.state.api.PlayerState;
import com.calbeto.pdk.state.api.PlayerStateStatus;
import com.calbeto.pdk.state.api.ReleaseState;
import com.calbeto.pdk.state.api.ReleaseStateStatus;
import com.calbeto.util.log.debug.Debug;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Listen for media end events.
 */
public class MediaEndEventDispatcherDefaultImpl implements MediaEndEventDispatcher {

    /**
     * The clip of the most recent chapter change, looked up in currentPlaylist by its SMIL index;
     * it is null before the first change or when that lookup fails, and then the next chapter
     * change fires no end event.
     */
    private Clip lastClip;
    /**
     * Set only by release-state changes; a chapter change that arrives before any such change
     * looks up against null and leaves lastClip null.
     */
    private Playlist currentPlaylist;
    /**
     * Holds one entry per advertiser implementation from the constructor; destroy empties it.
     */
    private final Set<HandlerRegistration> advertiserHandlerRegistrations = new HashSet<HandlerRegistration>();
    private final Lifecycle lifecycle = new MediaEndEventLifecycle();
    private final BaseClipToClipCopier baseClipToClipCopier = new BaseClipToClipCopier();
    private final CanFireEvents canFireCustomerEvents;
    /**
     * These three registrations are kept only so that destroy can detach them.
     */
    private final HandlerRegistration releaseStateStatusHandlerRegistration;
    private final HandlerRegistration chapterMonitorHandlerRegistration;
    private final HandlerRegistration playerStateStatusHandlerRegistration;

    @Inject
    public MediaEndEventDispatcherDefaultImpl(ChapterMonitor chapterMonitor,
                                              @Named ("CanFireCustomerEvents") final CanFireEvents canFireCustomerEvents,
                                              HasAdvertiserImplementations hasAdvertiserImplementations,
                                              PlayerState playerState,
                                              ReleaseState releaseState) {
        this.canFireCustomerEvents = canFireCustomerEvents;

        // Listen to all playlist changes.
        releaseStateStatusHandlerRegistration = releaseState.getReleaseStateStatusHandler().addValueChangeHandler(new ValueChangeHandler<ReleaseStateStatus>() {
            @Override
            public void onValueChange(ValueChangeEvent<ReleaseStateStatus> releaseStateStatusValueChangeEvent) {
                // Replaces the playlist used to resolve chapter indexes but leaves lastClip alone,
                // so the next qualifying chapter change still ends the clip that was resolved
                // against the earlier playlist.
                currentPlaylist = releaseStateStatusValueChangeEvent.getValue().getPlaylist();
            }
        });

        for (AdvertiserImplementationShared advertiserImplementationShared : hasAdvertiserImplementations.getAdvertiserImplementations()) {
            advertiserHandlerRegistrations.add(advertiserImplementationShared.addEventListener(new ValueChangeHandler<AdPlaybackState>() {
                @Override
                public void onValueChange(ValueChangeEvent<AdPlaybackState> adPlaybackStateValueChangeEvent) {
                    // An ad end and an ad pod end each fire separately, carrying the clip taken
                    // from the ad playback state; other ad states are ignored.
                    if ((adPlaybackStateValueChangeEvent.getValue().getState() == AdPlaybackState.State.ON_AD_END) ||
                            (adPlaybackStateValueChangeEvent.getValue().getState() == AdPlaybackState.State.ON_AD_POD_END)) {
                        Debug.get().log("MediaEndEventDispatcherDefaultImpl, firing mediaend for ad");
                        canFireCustomerEvents.fireEvent(new MediaEndEvent(adPlaybackStateValueChangeEvent.getValue().getClip()));
                    }
                }
            }));
        }

        chapterMonitorHandlerRegistration = chapterMonitor.getChapterSeekHandler().addValueChangeHandler(new ValueChangeHandler<ChapterChange>() {
            @Override
            public void onValueChange(ValueChangeEvent<ChapterChange> chapterChangeValueChangeEvent) {
                Debug.get().log("MediaEndEventDispatcherDefaultImpl, received chapter change event");

                ChapterChange chapterChange = chapterChangeValueChangeEvent.getValue();

                // the previous clip ends when a chapter starting after zero begins
                if (MediaEndEventDispatcherDefaultImpl.this.lastClip != null) {
                    // The first chapter change never fires, because lastClip is still null; after
                    // that, a chapter with start time 0 fires nothing, while any positive start
                    // time ends the clip recorded by the previous change.
                    if (chapterChange.getContent().getStartTime() > 0) {
                        Debug.get().log("MediaEndEventDispatcherDefaultImpl, firing mediaend for content");
                        canFireCustomerEvents.fireEvent(new MediaEndEvent(lastClip));
                    }
                }

                // Updated only after the check above, so the event reports the previous chapter's
                // clip; doing this first would report the new chapter's clip instead.
                int clipIndex = chapterChangeValueChangeEvent.getValue().getContent().getSmilIndex();
                lastClip = baseClipToClipCopier.asClip(currentPlaylist, clipIndex);
            }
        });

        playerStateStatusHandlerRegistration = playerState.getPlayerStateStatusHandler().addValueChangeHandler(new ValueChangeHandler<PlayerStateStatus>() {
            @Override
            public void onValueChange(ValueChangeEvent<PlayerStateStatus> playerStateStatusValueChangeEvent) {

                Playlist playlist = playerStateStatusValueChangeEvent.getValue().getPlaylist();
                int clipIndex = playerStateStatusValueChangeEvent.getValue().getClipIndex();

                // Resolved on every state change but used only for completion; it can be null for
                // a null playlist or an out-of-range index, and the event is still fired with that
                // null clip.
                Clip clip = baseClipToClipCopier.asClip(playlist, clipIndex);
                // Only CONTENT_PLAYBACK_COMPLETE is handled; every other player state falls
                // through without effect.
                switch (playerStateStatusValueChangeEvent.getValue().getState()) {
                    case CONTENT_PLAYBACK_COMPLETE:
                        Debug.get().log("MediaEndEventDispatcherDefaultImpl, firing mediaend for content");
                        canFireCustomerEvents.fireEvent(new MediaEndEvent(clip));
                        break;
                }
            }
        });
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    /**
     * A non-static inner class so that destroy can reach the dispatcher's registration fields.
     */
    private class MediaEndEventLifecycle implements Lifecycle {

        @Override
        public void destroy() {

            // Each entry leaves the set before it is detached, so the set ends up empty and a
            // later destroy does not detach the advertiser handlers a second time.
            for (Iterator<HandlerRegistration> handlerRegistrationIterator = advertiserHandlerRegistrations.iterator(); handlerRegistrationIterator.hasNext(); ) {
                HandlerRegistration handlerRegistration = handlerRegistrationIterator.next();
                handlerRegistrationIterator.remove();
                handlerRegistration.removeHandler();
            }

            // These final registrations are not cleared, so every call to destroy detaches them
            // again.
            chapterMonitorHandlerRegistration.removeHandler();
            playerStateStatusHandlerRegistration.removeHandler();
            releaseStateStatusHandlerRegistration.removeHandler();
        }
    }
}
