/*
 * Builds a new list of wrappers over the container's advertisers on each get. Each wrapper
 * forwards ad preparation, pod preloading, clip checks and the id straight to the advertiser on
 * the caller's thread. Listener callbacks, by contrast, are routed through the player thread's
 * executor. If that executor is shut down or terminated when an event arrives, the event is not
 * delivered and a PlayerException goes to the player exception listener instead.
 */
package com.calbeto.adk.player.di;

import com.calbeto.adk.player.thread.api.HasPlayerThread;
import com.calbeto.event.HandlerRegistration;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.ads.api.AdErrorException;
import com.calbeto.pdk.ads.api.AdPlaybackState;
import com.calbeto.pdk.ads.api.AdvertiserImplementation;
import com.calbeto.pdk.ads.api.AdvertiserImplementationShared;
import com.calbeto.pdk.ads.api.HasAdvertiserImplementations;
import com.calbeto.pdk.error.api.HasPlayerExceptionListener;
import com.calbeto.pdk.error.api.PlayerException;
import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.Callable;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Wraps every advertiser implementation so that its event and error listeners
 * are called on the player thread.
 *
 */
public class HasAdvertiserImplementationsProvider implements Provider<HasAdvertiserImplementations> {
    private final AdvertiserImplementationsContainer advertiserImplementationsContainer;
    private final HasPlayerThread hasPlayerThread;
    /**
     * Receives the PlayerException raised when an advertiser event or error arrives after the
     * player thread has stopped.
     */
    private final HasPlayerExceptionListener hasPlayerExceptionListener;

    @Inject
    public HasAdvertiserImplementationsProvider(AdvertiserImplementationsContainer advertiserImplementationsContainer,
                                                HasPlayerThread hasPlayerThread,
                                                HasPlayerExceptionListener hasPlayerExceptionListener) {
        this.advertiserImplementationsContainer = advertiserImplementationsContainer;
        this.hasPlayerThread = hasPlayerThread;
        this.hasPlayerExceptionListener = hasPlayerExceptionListener;
    }

    @Override
    public HasAdvertiserImplementations get() {
        // Each call reads the container's current list and wraps it anew; a null list from the
        // container yields an empty collection.
        return new HasAdvertiserImplementationsImpl(advertiserImplementationsContainer.getAdvertiserImplementations(), hasPlayerThread, hasPlayerExceptionListener);
    }

    /**
     * Wraps one advertiser. Only listener registration is changed; every other method forwards the
     * call and its result unchanged.
     */
    private static class AdvertiserImplementationSharedOnPlayerThread implements AdvertiserImplementationShared {
        private final AdvertiserImplementationShared advertiserImplementation;
        private final HasPlayerThread hasPlayerThread;
        private final HasPlayerExceptionListener hasPlayerExceptionListener;

        private AdvertiserImplementationSharedOnPlayerThread(AdvertiserImplementationShared advertiserImplementation, HasPlayerThread hasPlayerThread, HasPlayerExceptionListener hasPlayerExceptionListener) {

            this.advertiserImplementation = advertiserImplementation;
            this.hasPlayerThread = hasPlayerThread;
            this.hasPlayerExceptionListener = hasPlayerExceptionListener;
        }

        @Override
        public boolean preloadPod(Clip podClip) {
            return advertiserImplementation.preloadPod(podClip);
        }

        @Override
        public void prepareAds(Playlist playlist) {
            advertiserImplementation.prepareAds(playlist);
        }

        /**
         * The advertiser receives a new handler that forwards to the caller's listener. The
         * registration returned is the advertiser's own, so removing it detaches that forwarding
         * handler.
         */
        @Override
        public HandlerRegistration addEventListener(final ValueChangeHandler<AdPlaybackState> eventListener) {
            return advertiserImplementation.addEventListener(new ValueChangeHandler<AdPlaybackState>() {
                @Override
                public void onValueChange(final ValueChangeEvent<AdPlaybackState> event) {
                    // The player thread is looked up on each event, not at registration, so the
                    // executor's state at delivery time decides the outcome.
                    if(hasPlayerThread.getPlayerThread().asExecutorService().isShutdown() || hasPlayerThread.getPlayerThread().asExecutorService().isTerminated()) {
                        // The advertiser event is dropped. Only this exception reaches the player
                        // exception listener, and it does so on the advertiser's calling thread.
                        hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<Throwable>(new PlayerException("failed to fire advertiser event because player thread is shut down", 0, 0)));
                    } else {
                        // submit queues the call on the player thread and returns at once, so the
                        // advertiser does not wait for the listener. The Future is not kept, so an
                        // exception thrown by the listener stays captured in it and does not reach
                        // the advertiser.
                        hasPlayerThread.getPlayerThread().asExecutorService().submit(new Callable<Object>() {
                            @Override
                            public Object call() throws Exception {
                                eventListener.onValueChange(event);
                                return null;
                            }
                        });
                    }
                }
            });
        }

        @Override
        public HandlerRegistration addErrorListener(final ValueChangeHandler<AdErrorException> errorListener) {
            // Same pattern as for events: a forwarding handler is registered with the advertiser,
            // and each error is moved onto the player thread, or turned into a PlayerException
            // when that thread has stopped.
            return advertiserImplementation.addErrorListener(new ValueChangeHandler<AdErrorException>() {
                @Override
                public void onValueChange(final ValueChangeEvent<AdErrorException> event) {
                    if(hasPlayerThread.getPlayerThread().asExecutorService().isShutdown() || hasPlayerThread.getPlayerThread().asExecutorService().isTerminated()) {
                        hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<Throwable>(new PlayerException("failed to fire advertiser error because player thread is shut down", 0, 0)));
                    } else {
                        hasPlayerThread.getPlayerThread().asExecutorService().submit(new Callable<Object>() {
                            @Override
                            public Object call() throws Exception {
                                errorListener.onValueChange(event);
                                return null;
                            }
                        });
                    }
                }
            });
        }

        /**
         * Queries such as this run on the caller's thread and are not moved onto the player
         * thread.
         */
        @Override
        public boolean isAdClip(Clip clip) {
            return advertiserImplementation.isAdClip(clip);
        }

        @Override
        public boolean hasPlaybackView() {
            return advertiserImplementation.hasPlaybackView();
        }

        @Override
        public String getId() {
            return advertiserImplementation.getId();
        }
    }

    /**
     * Holds the wrapped advertisers, built once in the constructor in the container's iteration
     * order.
     */
    private static class HasAdvertiserImplementationsImpl implements HasAdvertiserImplementations {
        private final Collection<AdvertiserImplementationShared> advertiserImplementationsShared = new ArrayList<AdvertiserImplementationShared>();
        private final HasPlayerThread hasPlayerThread;
        private final HasPlayerExceptionListener hasPlayerExceptionListener;

        private HasAdvertiserImplementationsImpl(Collection<AdvertiserImplementation> advertiserImplementations, HasPlayerThread hasPlayerThread, HasPlayerExceptionListener hasPlayerExceptionListener) {
            this.hasPlayerThread = hasPlayerThread;
            this.hasPlayerExceptionListener = hasPlayerExceptionListener;
            // A null collection from the container leaves the list empty instead of failing.
            if(advertiserImplementations != null) {
                for(AdvertiserImplementation advertiserImplementation : advertiserImplementations) {
                    advertiserImplementationsShared.add(new AdvertiserImplementationSharedOnPlayerThread(advertiserImplementation, this.hasPlayerThread, this.hasPlayerExceptionListener));
                }
            }
        }

        @Override
        public Collection<AdvertiserImplementationShared> getAdvertiserImplementations() {
            // Returns the internal list itself, so every caller sees and shares the same wrappers.
            return advertiserImplementationsShared;
        }
    }
}
