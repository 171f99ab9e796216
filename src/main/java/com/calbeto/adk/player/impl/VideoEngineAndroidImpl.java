package com.calbeto.adk.player.impl;

import android.os.Handler;
import android.os.Looper;
import android.widget.MediaController;

import com.calbeto.communication.event.EventDispatcherImpl;
import com.calbeto.communication.event.EventHandler;
import com.calbeto.communication.exception.InvalidParameterException;
import com.calbeto.adk.videokernel.api.CanShowVideo;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.playback.api.CanLoadMedia;
import com.calbeto.pdk.playback.api.HasPlaybackStatusHandler;
import com.calbeto.pdk.playback.api.data.PlaybackCompletion;
import com.calbeto.pdk.playback.api.data.PlaybackError;
import com.calbeto.pdk.playback.api.data.PlaybackPrepared;
import com.calbeto.pdk.player.control.api.HasMediaPlayerControl;
import com.calbeto.videoengine.api.shared.VideoEngineShared;
import com.calbeto.videoengine.api.shared.data.MediaFile;
import com.calbeto.videoengine.api.shared.event.MediaLoadingEvent;
import com.calbeto.videoengine.api.shared.event.MediaPlayingEvent;
import com.calbeto.videoengine.api.shared.event.PlaybackErrorEvent;
import com.calbeto.videoengine.api.shared.event.VideoEngineEvent;
import com.calbeto.videoengine.api.shared.exception.FullScreenNotSupportedException;

import java.net.URI;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Provider;

/**
 * The video engine over the video kernel. It turns the kernel's playback status into engine events
 * ("OnMediaStart" when prepared, "OnMediaPlaying" with the duration, "OnMediaEnd" at completion,
 * PlaybackErrorEvent on errors) and runs play, pause and seek on the main thread. The kernel is
 * reached through providers, since the kernel's own controls lead back to this engine.
 */
public class VideoEngineAndroidImpl implements VideoEngineShared, HasMediaPlayerControl {
    private final Provider<CanLoadMedia> canLoadMedia;
    private final Provider<HasMediaPlayerControl> videoKernelMediaPlayerControl;
    private final Provider<HasPlaybackStatusHandler> hasPlaybackStatusHandler;
    private final Provider<CanShowVideo> canShowVideo;
    private final EventDispatcherImpl<VideoEngineEvent> eventDispatcher = new EventDispatcherImpl<VideoEngineEvent>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private volatile boolean listening = false;
    private volatile boolean loaded = false;
    private volatile boolean paused = true;
    private volatile boolean showing = true;
    private volatile boolean useNativeControls = false;
    private String id;
    private boolean expandVideo = false;
    private VIDEO_SCALING_METHOD videoScalingMethod = VIDEO_SCALING_METHOD.FIT;

    @Inject
    public VideoEngineAndroidImpl(Provider<CanLoadMedia> canLoadMedia,
                                  @Named("videoKernelMediaPlayerControl") Provider<HasMediaPlayerControl> videoKernelMediaPlayerControl,
                                  Provider<HasPlaybackStatusHandler> hasPlaybackStatusHandler,
                                  Provider<CanShowVideo> canShowVideo) {
        this.canLoadMedia = canLoadMedia;
        this.videoKernelMediaPlayerControl = videoKernelMediaPlayerControl;
        this.hasPlaybackStatusHandler = hasPlaybackStatusHandler;
        this.canShowVideo = canShowVideo;
    }

    private synchronized void listenToKernel() {
        if (listening) {
            return;
        }
        listening = true;
        HasPlaybackStatusHandler statusHandler = hasPlaybackStatusHandler.get();
        statusHandler.getOnPreparedHandler().addValueChangeHandler(new ValueChangeHandler<PlaybackPrepared>() {
            @Override
            public void onValueChange(ValueChangeEvent<PlaybackPrepared> event) {
                loaded = true;
                eventDispatcher.dispatchEvent(new MediaLoadingEvent("OnMediaStart", 100));
                eventDispatcher.dispatchEvent(new MediaPlayingEvent("OnMediaPlaying", getCurrentTime(), getTotalTime()));
            }
        });
        statusHandler.getOnCompletionHandler().addValueChangeHandler(new ValueChangeHandler<PlaybackCompletion>() {
            @Override
            public void onValueChange(ValueChangeEvent<PlaybackCompletion> event) {
                paused = true;
                eventDispatcher.dispatchEvent(new MediaPlayingEvent("OnMediaEnd", getCurrentTime(), getTotalTime()));
            }
        });
        statusHandler.getOnErrorHandler().addValueChangeHandler(new ValueChangeHandler<PlaybackError>() {
            @Override
            public void onValueChange(ValueChangeEvent<PlaybackError> event) {
                PlaybackErrorEvent playbackErrorEvent = new PlaybackErrorEvent();
                playbackErrorEvent.setErrorId(event.getValue().getErrorCode());
                playbackErrorEvent.setDetails(String.valueOf(event.getValue().getExtraCode()));
                eventDispatcher.dispatchEvent(playbackErrorEvent);
            }
        });
    }

    private MediaController.MediaPlayerControl kernel() {
        return videoKernelMediaPlayerControl.get().asMediaPlayerControl();
    }

    @Override
    public MediaController.MediaPlayerControl asMediaPlayerControl() {
        return kernel();
    }

    @Override
    public void setId(String id) throws InvalidParameterException {
        if (id == null) {
            throw new InvalidParameterException("id is null");
        }
        this.id = id;
    }

    @Override
    public String getId() {
        return id;
    }

    /**
     * The runtimes are those of web players; none of them applies here.
     */
    @Override
    public RUNTIME[] getRuntimes() {
        return new RUNTIME[0];
    }

    @Override
    public void setRuntime(RUNTIME runtime) throws InvalidParameterException {
        throw new InvalidParameterException("runtime " + runtime + " is not supported");
    }

    @Override
    public RUNTIME getRuntime() {
        return null;
    }

    @Override
    public void setParentElementId(String id) throws InvalidParameterException {
        throw new InvalidParameterException("the video view is attached by the player, not by element id");
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    /**
     * true pauses, false plays.
     */
    @Override
    public void pause(final boolean value) {
        paused = value;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (value) {
                    kernel().pause();
                } else {
                    kernel().start();
                }
            }
        });
    }

    @Override
    public boolean getExpandVideo() {
        return expandVideo;
    }

    @Override
    public void setExpandVideo(boolean value) {
        expandVideo = value;
    }

    @Override
    public VIDEO_SCALING_METHOD getVideoScalingMethod() {
        return videoScalingMethod;
    }

    @Override
    public void setVideoScalingMethod(VIDEO_SCALING_METHOD videoScalingMethod) throws InvalidParameterException {
        if (videoScalingMethod == null) {
            throw new InvalidParameterException("video scaling method is null");
        }
        this.videoScalingMethod = videoScalingMethod;
    }

    @Override
    public int getCurrentTime() {
        return kernel().getCurrentPosition();
    }

    @Override
    public int getTotalTime() {
        return loaded ? kernel().getDuration() : -1;
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public double getPercentLoaded() {
        return loaded ? kernel().getBufferPercentage() : 0;
    }

    @Override
    public void setVolume(double volume) throws InvalidParameterException {
        throw new InvalidParameterException("setting the volume is not supported");
    }

    @Override
    public double getVolume() {
        return 1.0;
    }

    @Override
    public boolean isMuted() {
        return false;
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public void setFullScreen(boolean value) throws FullScreenNotSupportedException {
        throw new FullScreenNotSupportedException("full screen is up to the player's view");
    }

    @Override
    public void frameForward() {
    }

    @Override
    public void mute(boolean value) {
    }

    @Override
    public boolean isMuteSupported() {
        return false;
    }

    @Override
    public boolean isSetVolumeSupported() {
        return false;
    }

    @Override
    public void setCustomValues(Object customValues) {
    }

    @Override
    public boolean isFullScreenSupported() {
        return false;
    }

    @Override
    public boolean isSeekSupported() {
        return kernel().canSeekForward() || kernel().canSeekBackward();
    }

    @Override
    public boolean isUseNativeControls() {
        return useNativeControls;
    }

    @Override
    public void setUseNativeControls(boolean value) {
        useNativeControls = value;
    }

    @Override
    public boolean getUseNativeControls() {
        return useNativeControls;
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    @Override
    public void show(boolean value) {
        showing = value;
        if (value) {
            canShowVideo.get().show();
        } else {
            canShowVideo.get().hide();
        }
    }

    /**
     * position is in milliseconds of the media.
     */
    @Override
    public void seek(final int position) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                kernel().seekTo(position);
            }
        });
    }

    @Override
    public void setBitrateRange(int minBitRateInKbps, int maxBitRateInKbps) throws InvalidParameterException {
        throw new InvalidParameterException("the kernel chooses its own bitrate");
    }

    @Override
    public void load(MediaFile mediaFile, int startTimeInSeconds) throws InvalidParameterException {
        if (mediaFile == null) {
            throw new InvalidParameterException("media file is null");
        }
        load(mediaFile.getUrl(), startTimeInSeconds);
    }

    /**
     * The player passes the start as the media's milliseconds.
     */
    @Override
    public void load(URI mediaFile, int startTimeInSeconds) throws InvalidParameterException {
        if (mediaFile == null) {
            throw new InvalidParameterException("media URI is null");
        }
        listenToKernel();
        loaded = false;
        paused = true;
        canLoadMedia.get().loadMedia(mediaFile, startTimeInSeconds);
    }

    @Override
    public void load(MediaFile[] mediaFiles, int startTimeInSeconds) throws InvalidParameterException {
        if (mediaFiles == null || mediaFiles.length == 0) {
            throw new InvalidParameterException("no media files");
        }
        MediaFile chosen = mediaFiles[0];
        for (MediaFile mediaFile : mediaFiles) {
            if (mediaFile.getIsDefault()) {
                chosen = mediaFile;
                break;
            }
        }
        load(chosen, startTimeInSeconds);
    }

    @Override
    public void addEventListener(String type, EventHandler<VideoEngineEvent> evtHandler) throws InvalidParameterException {
        eventDispatcher.addEventListener(type, evtHandler);
    }

    @Override
    public void removeEventListener(String type, EventHandler<VideoEngineEvent> eventHandler) {
        eventDispatcher.removeEventListener(type, eventHandler);
    }

    @Override
    public void setPoster(String poster) {
    }

    @Override
    public void unload() {
        loaded = false;
        paused = true;
        canLoadMedia.get().unload();
    }

    @Override
    public void end() {
        unload();
    }
}
