package com.calbeto.adk.plugins.ads.freewheel.adplayer;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.MediaController;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.plugins.ads.freewheel.adplayer.request.handlers.OnAdEndListener;
import com.calbeto.adk.plugins.ads.freewheel.adplayer.request.handlers.OnRequestCompleteListener;
import com.calbeto.adk.plugins.ads.freewheel.adplayer.util.FWContextBuilder;
import com.calbeto.adk.plugins.ads.freewheel.configuration.FreeWheelConfiguration;
import com.calbeto.adk.plugins.ads.freewheel.configuration.proxy.FreewheelConfigurationProxyDefaultImpl;
import com.calbeto.adk.plugins.ads.freewheel.shared.AdInfoBean;
import com.calbeto.adk.plugins.ads.freewheel.shared.FreewheelAdvertiserImplementationShared;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.pdk.ads.api.AdErrorException;
import com.calbeto.pdk.ads.api.AdMediaPlayerControl;
import com.calbeto.pdk.ads.api.AdPlaybackState;
import com.calbeto.pdk.ads.api.AdvertiserImplementation;
import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IAdManager;
import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.ISlot;

/**
 * The FreeWheel ad player of the plugin. For each release it builds a FreeWheel context and
 * requests its ads; each ad pod the ad controller hands over plays the slot of the pod's kind
 * (preroll, midroll or postroll) at the pod's index, and ends when that slot has ended or when
 * there is no such slot.
 */
public class FreewheelAdPlayer extends FreewheelAdvertiserImplementationShared implements AdvertiserImplementation {
    private static final double REQUEST_TIMEOUT_SECONDS = 10;

    private final IAdManager adManager;
    private final Activity activity;
    private final FreeWheelConfiguration configuration;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private FrameLayout parentView;
    private IAdContext adContext;
    private OnRequestCompleteListener requestCompleteListener;
    private volatile Clip currentPod;
    private volatile boolean playingPod = false;

    /**
     * Receives the errors met while setting up FreeWheel ads.
     */
    public interface FWAdHandler {
        void onError(Exception e);
    }

    private final FWAdHandler handler = new FWAdHandler() {
        @Override
        public void onError(Exception e) {
            adErrorExceptionHasValueChangeHandlers.fireEvent(new ValueChangeEvent<AdErrorException>(new AdErrorException(e)));
        }
    };

    public FreewheelAdPlayer(IAdManager adManager, Activity activity, FreeWheelConfiguration configuration) {
        this.adManager = adManager;
        this.activity = activity;
        this.configuration = configuration;
    }

    @Override
    public void prepareAds(Playlist playlist) {
        super.prepareAds(playlist);
        adContext = new FWContextBuilder(adManager, activity, handler, configuration, new FreewheelConfigurationProxyDefaultImpl(),
                new FWContextBuilder.HasParentView() {
                    @Override
                    public FrameLayout getParentView() {
                        return parentView;
                    }
                }).buildFreewheelContext(playlist);
        requestCompleteListener = new OnRequestCompleteListener(adContext.getConstants(), handler);
        adContext.addEventListener(adContext.getConstants().EVENT_REQUEST_COMPLETE(), requestCompleteListener);
        adContext.submitRequest(REQUEST_TIMEOUT_SECONDS);
    }

    @Override
    public boolean preloadPod(Clip podClip) {
        currentPod = podClip;
        return adContext != null;
    }

    private void playPod(Clip pod) throws InterruptedException {
        playingPod = true;
        adPlaybackStateHasValueChangeHandlers.fireEvent(new ValueChangeEvent<AdPlaybackState>(new AdPlaybackState(pod, AdPlaybackState.State.ON_AD_POD_START)));
        requestCompleteListener.waitForCompletion();
        IConstants constants = adContext.getConstants();
        AdInfoBean adInfo = adUtil.createAdInfo(pod);
        int timePositionClass;
        switch (adInfo.getType()) {
            case PREROLL:
                timePositionClass = constants.TIME_POSITION_CLASS_PREROLL();
                break;
            case POSTROLL:
                timePositionClass = constants.TIME_POSITION_CLASS_POSTROLL();
                break;
            default:
                timePositionClass = constants.TIME_POSITION_CLASS_MIDROLL();
        }
        List<ISlot> slots = adContext.getSlotsByTimePositionClass(timePositionClass);
        if (adInfo.getSlotIndex() < slots.size()) {
            OnAdEndListener adEndListener = new OnAdEndListener(constants, adContext);
            adContext.addEventListener(constants.EVENT_SLOT_ENDED(), adEndListener);
            slots.get(adInfo.getSlotIndex()).play();
            adEndListener.waitForCompletion();
        }
        playingPod = false;
        adPlaybackStateHasValueChangeHandlers.fireEvent(new ValueChangeEvent<AdPlaybackState>(new AdPlaybackState(pod, AdPlaybackState.State.ON_AD_POD_END)));
    }

    @Override
    public AdMediaPlayerControl asAdMediaPlayerControl() {
        return new AdMediaPlayerControl() {
            @Override
            public void start() {
                final Clip pod = currentPod;
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            playPod(pod);
                        } catch (InterruptedException e) {
                            handler.onError(e);
                        }
                    }
                });
            }
        };
    }

    /**
     * The ads play by themselves: they cannot be paused or sought.
     */
    @Override
    public MediaController.MediaPlayerControl asMediaPlayerControl() {
        return new MediaController.MediaPlayerControl() {
            @Override
            public void start() {
            }

            @Override
            public void pause() {
            }

            @Override
            public int getDuration() {
                return -1;
            }

            @Override
            public int getCurrentPosition() {
                return -1;
            }

            @Override
            public void seekTo(int pos) {
            }

            @Override
            public boolean isPlaying() {
                return playingPod;
            }

            @Override
            public int getBufferPercentage() {
                return 0;
            }

            @Override
            public boolean canPause() {
                return false;
            }

            @Override
            public boolean canSeekBackward() {
                return false;
            }

            @Override
            public boolean canSeekForward() {
                return false;
            }

            @Override
            public int getAudioSessionId() {
                return 0;
            }
        };
    }

    @Override
    public void setParentView(FrameLayout parentView) {
        this.parentView = parentView;
    }

    @Override
    public Lifecycle getLifecycle() {
        return new Lifecycle() {
            @Override
            public void destroy() {
                executor.shutdownNow();
            }
        };
    }
}
