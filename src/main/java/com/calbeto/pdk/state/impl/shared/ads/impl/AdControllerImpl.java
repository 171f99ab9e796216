/*
 * Runs groups of ads around playlist chapters by handing each queued ad clip to the first
 * advertiser implementation that claims and preloads it. onPlay must come first: it copies the
 * playlist, fills the clip cache through the state object and lets every implementation prepare.
 * onChapterChange and onFinish then queue the ads before a chapter or after the last one and start
 * processNextAdOrExit, which moves on one clip at a time as pod-end or error events arrive through
 * the AsyncRunner. When the queue runs dry the state returns to idle and an AdGroupFinish event is
 * fired to listeners.
 */
package com.calbeto.pdk.state.impl.shared.ads.impl;

import com.calbeto.adk.videokernel.api.CanShowVideo;
import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.event.HasValueChangeHandlersTrait;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.ads.api.AdErrorException;
import com.calbeto.pdk.ads.api.AdPlaybackState;
import com.calbeto.pdk.ads.api.AdvertiserImplementationShared;
import com.calbeto.pdk.ads.api.HasAdvertiserImplementations;
import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.pdk.state.api.CanShowPlayer;
import com.calbeto.pdk.state.api.MediaPlayerControlProxy;
import com.calbeto.pdk.state.api.PlaybackPlayer;
import com.calbeto.pdk.state.api.event.AdGroupFinish;
import com.calbeto.pdk.state.impl.shared.ads.AdController;
import com.calbeto.pdk.state.impl.shared.ads.AdControllerState;
import com.calbeto.pdk.state.impl.shared.ads.AdPlaybackControl;
import com.calbeto.pdk.state.impl.shared.player.contentutil.ContentCopier;
import com.calbeto.util.log.debug.Debug;

import java.util.Collection;

import javax.inject.Inject;

public class AdControllerImpl implements AdController {

    private final ContentCopier copier = new ContentCopier();
    private final HasValueChangeHandlers<AdGroupFinish> adGroupFinishHandler;

    /**
     * Holds the ad queue, current clip and active flag shared by every handler below; it is built
     * around its own AdClipCache, which onPlay fills.
     */
    AdControllerState state = new AdControllerStateImpl(new AdClipCache());
    /**
     * This is the implementation last chosen in processNextAdOrExit, and events and errors from
     * any other implementation are dropped.
     */
    private AdvertiserImplementationShared currentAdvertiserImplementation = null;

    private final AdPlaybackControl playbackControl;
    private final AsyncRunner asyncRunner;
    private final CanShowPlayer canShowPlayer;
    private final CanShowVideo canShowVideo;
    private final PlaybackPlayer playbackPlayer;
    private final MediaPlayerControlProxy mediaPlayerControlProxy;
    private final Collection<AdvertiserImplementationShared> advertiserImplementations;

    @Inject
    public AdControllerImpl(
            final HasAdvertiserImplementations hasAdvertiserImplementations,
            final AdPlaybackControl playbackControl,
            final AsyncRunner asyncRunner,
            final CanShowPlayer canShowPlayer,
            final CanShowVideo canShowVideo,
            final PlaybackPlayer playbackPlayer,
            final MediaPlayerControlProxy mediaPlayerControlProxy) {

        adGroupFinishHandler = new HasValueChangeHandlersTrait<AdGroupFinish>();
        this.playbackControl = playbackControl;
        this.asyncRunner = asyncRunner;
        this.canShowPlayer = canShowPlayer;
        this.canShowVideo = canShowVideo;
        this.playbackPlayer = playbackPlayer;
        this.mediaPlayerControlProxy = mediaPlayerControlProxy;
        this.advertiserImplementations = hasAdvertiserImplementations.getAdvertiserImplementations();

        registerEventListeners();
    }

    void onAdPlaybackStateHandler(AdvertiserImplementationShared advertiserImplementation, AdPlaybackState adPlaybackState) {
        // Identity check: only the implementation now chosen may move the queue on, and only while
        // the state is STARTED; any playback state other than ON_AD_POD_END is only logged.
        if (advertiserImplementation == currentAdvertiserImplementation) {
            if (state.isActive()) {
                Debug.get().info(String.format("AdController Recieved %s", adPlaybackState.getState()));
                switch (adPlaybackState.getState()) {
                    case ON_AD_POD_END:
                        processNextAdOrExit();
                        break;
                }
            } else {
                Debug.get().warn(String.format("AdController received plugin event %s outside of active state, ignoring.", adPlaybackState.getState()));
            }
        }
    }

    private void processNextAdOrExit() {
        // Pulling from an empty queue sets the state to FINISHED, so the isActive check below
        // doubles as the end-of-queue test and curClip is non-null inside it.
        Clip curClip = state.getAndIncrementNextAdClip();
        if (state.isActive()) {

            Debug.get().info(String.format("AdController processing clip index %s", curClip.getClipIndex()));

            boolean foundAdvertiserImplementation = false;
            for (AdvertiserImplementationShared advertiserImplementation : advertiserImplementations) {
                if (advertiserImplementation.isAdClip(curClip)) {
                    // The implementation becomes current and both controller ids are set before
                    // preloadPod is asked, so one that declines stays current unless a later
                    // implementation claims the clip.
                    currentAdvertiserImplementation = advertiserImplementation;
                    mediaPlayerControlProxy.setAdMediaControllerId(currentAdvertiserImplementation.getId());
                    playbackControl.setAdMediaControllerId(currentAdvertiserImplementation.getId());

                    if (advertiserImplementation.preloadPod(curClip)) {
                        // For implementations with their own playback view, the content player is
                        // paused and hidden, along with the video surface, before ad playback
                        // starts.
                        if(advertiserImplementation.hasPlaybackView()) {
                            Debug.get().info("AdvertiserImplementation returned 'True' from hasPlaybackView: pausing and hiding player");
                            playbackPlayer.pause(true);
                            canShowPlayer.hide();
                            canShowVideo.hide();
                        }
                        Debug.get().info("AdvertiserImplementation returned 'True' from preloadPod: starting ad playback, setting mediaplayercontroller to ad controller");
                        mediaPlayerControlProxy.switchPlayerType(MediaPlayerControlProxy.PlayerType.AD);
                        playbackControl.start();
                        foundAdvertiserImplementation = true;
                        // Stopping at the first implementation that preloads means at most one
                        // implementation plays each clip.
                        break;
                    } else {
                        Debug.get().info("AdvertiserImplementation returned 'False' from preloadPod, trying next plugin");
                    }
                }
            }

            if(!foundAdvertiserImplementation) {
                Debug.get().info("No valid AdvertiserImplementation found, skipping ad playback");
                // Recursion moves to the next queued clip; each skipped clip adds one stack frame,
                // and an empty queue ends in exitAdPlayback.
                processNextAdOrExit();
            }
        } else {
            Debug.get().info(String.format("AdController finished processing ad group"));
            exitAdPlayback();
        }

    }


    @Override
    public boolean hasAds(int chapterSmilIndex) {
        // Read-only: asks the cache for pre-chapter ads without touching the queue or state.
        return state.hasAds(chapterSmilIndex);
    }

    @Override
    public void onPlay(Playlist playlist) {
        Debug.get().info(String.format("AdController onPlay"));
        // The playlist is copied before caching and before implementations receive it, so the
        // state and every prepareAds call see the same copy.
        Playlist playlistCopy = copier.copyPlaylist(playlist);
        state.init(playlistCopy.getBaseClips());
        for (AdvertiserImplementationShared advertiserImplementation : advertiserImplementations) {
            advertiserImplementation.prepareAds(playlistCopy);
        }
    }

    @Override
    public void onChapterChange(int chSmilIndex) {
        Debug.get().info(String.format("AdController onChapterChange for index " + chSmilIndex));
        // With no implementations the queue is never loaded, so the call below finds it empty,
        // sets FINISHED, exits at once and fires AdGroupFinish.
        if (!advertiserImplementations.isEmpty()) {
            state.loadAdClipsPrior(chSmilIndex);
        }
        processNextAdOrExit();
    }

    @Override
    public void onFinish() {
        Debug.get().info(String.format("AdController onFinish"));
        if (!advertiserImplementations.isEmpty()) {
            // Queues the ad run that follows the last chapter, for example ad5, ad6 after chapter
            // 4.
            state.loadAdClipsPost();
        }
        processNextAdOrExit();
    }

    private void exitAdPlayback() {
        Debug.get().info(String.format("AdController exit Ad Playback"));
        // The state goes back to IDLE before AdGroupFinish fires, so listeners reacting to it see
        // the controller inactive.
        state.exitAdPlayback();
        adGroupFinishHandler.fireEvent(new ValueChangeEvent<AdGroupFinish>(new AdGroupFinish()));
    }

    @Override
    public HasValueChangeHandlers<AdGroupFinish> getAdGroupFinishHandler() {
        return adGroupFinishHandler;
    }

    private void registerEventListeners() {
        for (final AdvertiserImplementationShared advertiserImplementation : advertiserImplementations) {
            // Playback-state events are handed to asyncRunner, so onAdPlaybackStateHandler runs
            // through the runner instead of inside the implementation's own callback.
            advertiserImplementation.addEventListener(new ValueChangeHandler<AdPlaybackState>() {
                @Override
                public void onValueChange(final ValueChangeEvent<AdPlaybackState> adPlaybackStateValueChangeEvent) {
                    asyncRunner.run(new AsyncRunner.AsyncRunnable() {
                        @Override
                        public void run() {
                            onAdPlaybackStateHandler(advertiserImplementation, adPlaybackStateValueChangeEvent.getValue());
                        }
                    });
                }
            });

            advertiserImplementation.addErrorListener(new ValueChangeHandler<AdErrorException>() {
                @Override
                public void onValueChange(final ValueChangeEvent<AdErrorException> event) {
                    asyncErrorHandler(advertiserImplementation, event);
                }

            });

        }
    }

    private void asyncErrorHandler(final AdvertiserImplementationShared advertiserImplementation, final ValueChangeEvent<AdErrorException> event) {
        // Unlike playback events, the current-implementation check runs before scheduling, while
        // the active check runs inside the scheduled task.
        if (advertiserImplementation == currentAdvertiserImplementation) {
            asyncRunner.run(new AsyncRunner.AsyncRunnable() {
                @Override
                public void run() {
                    if (state.isActive()) {
                        Debug.get().error(String.format("AdController got plugin error event on clip index %s, skipping ad. Error: %s",
                                state.getCurrentAdClip().getClipIndex(), event.getValue()));
                        // An error skips only the failing clip, and the queue carries on with the
                        // next one.
                        processNextAdOrExit();
                    } else {
                        Debug.get().warn(String.format("AdController got plugin error event outside of active state, ignoring. Error: %s", event.getValue()));
                    }
                }
            });
        }
    }

    /**
     * Both the event path and the error path defer their handling through this runner; the
     * ordering and threading of run are left to the injected implementation.
     */
    public static interface AsyncRunner {

        public interface AsyncRunnable {
            void run();
        }

        void run(AsyncRunnable runnable);
    }
}
