/*
 * Joins a chapter monitor, a playing timer and a video engine into one player that reports start,
 * chapter-change and finish events. The constructor wires the listeners. Chapter seeks from the
 * monitor turn into engine seeks, and timer ticks read the engine's current time into the monitor.
 * Engine events for errors, media start, duration and media end are translated into player events.
 * A shared AtomicBoolean lets the finish event fire at most once between two calls to play with a
 * non-empty list, whether it comes from media end or from the monitor rejecting a position.
 */
package com.calbeto.pdk.state.impl.shared.player;

import com.calbeto.communication.event.EventHandler;
import com.calbeto.communication.exception.InvalidParameterException;
import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.event.HasValueChangeHandlersTrait;
import com.calbeto.event.PLEvent;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.chapters.api.ChapterMonitor;
import com.calbeto.pdk.chapters.api.data.ChapterChange;
import com.calbeto.pdk.contentsequencer.api.data.Content;
import com.calbeto.pdk.contentsequencer.api.data.ContentChange;
import com.calbeto.pdk.error.api.HasPlayerExceptionListener;
import com.calbeto.pdk.error.api.PlayerException;
import com.calbeto.pdk.player.api.MediaPlayingTimer;
import com.calbeto.pdk.player.api.MediaPlayingTimerStatus;
import com.calbeto.pdk.state.api.PlaybackPlayer;
import com.calbeto.pdk.state.api.event.PlayerChapterChange;
import com.calbeto.pdk.state.api.event.PlayerChapterChangeData;
import com.calbeto.pdk.state.api.event.PlayerFinishChange;
import com.calbeto.pdk.state.api.event.PlayerStartChange;
import com.calbeto.util.log.debug.Debug;
import com.calbeto.videoengine.api.shared.VideoEngineShared;
import com.calbeto.videoengine.api.shared.event.MediaLoadingEvent;
import com.calbeto.videoengine.api.shared.event.MediaPlayingEvent;
import com.calbeto.videoengine.api.shared.event.PlaybackErrorEvent;
import com.calbeto.videoengine.api.shared.event.VideoEngineEvent;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

public class PlaybackPlayerImpl implements PlaybackPlayer {

    private final VideoEngineShared videoEngine;
    private final HasPlayerExceptionListener hasPlayerExceptionListener;
    private final MediaPlayingTimer mediaPlayingTimer;
    private final ChapterMonitor chapterMonitor;

    /**
     * These three registries are owned by this player and handed out by the public getters so
     * outside code can subscribe; only the inner handlers fire them.
     */
    private final HasValueChangeHandlers<PlayerChapterChange> chapterChangeHandler = new HasValueChangeHandlersTrait<>();
    private final HasValueChangeHandlers<PlayerFinishChange> finishChangeHandler = new HasValueChangeHandlersTrait<>();
    private final HasValueChangeHandlers<PlayerStartChange> startChangeHandler = new HasValueChangeHandlersTrait<>();

    /**
     * Guards the finish event: play resets it to false, and the first finishPlaying call flips it
     * to true.
     */
    private AtomicBoolean donePlaying = new AtomicBoolean(false);

    @Inject
    public PlaybackPlayerImpl(VideoEngineShared videoEngine, HasPlayerExceptionListener hasPlayerExceptionListener, MediaPlayingTimer mediaPlayingTimer, ChapterMonitor chapterMonitor) {
        this.videoEngine = videoEngine;
        this.hasPlayerExceptionListener = hasPlayerExceptionListener;
        this.mediaPlayingTimer = mediaPlayingTimer;
        this.chapterMonitor = chapterMonitor;
        // Listeners are registered only after every field is assigned, because the engine handlers
        // read the chapterMonitor field and the handler registries directly.
        initEventHandlers(videoEngine, hasPlayerExceptionListener, mediaPlayingTimer, chapterMonitor);
    }

    private void initEventHandlers(VideoEngineShared videoEngine, HasPlayerExceptionListener hasPlayerExceptionListener, MediaPlayingTimer mediaPlayingTimer, ChapterMonitor chapterMonitor) {
        ValueChangeHandler<ChapterChange> chapterChangeHandler = getChapterChangeHandler(videoEngine, chapterMonitor);
        // A chapter seek from the monitor is turned into an engine seek when the chapter is not
        // adjacent, and is then republished as a PlayerChapterChange.
        chapterMonitor.getChapterSeekHandler().addValueChangeHandler(chapterChangeHandler);

        // Every timer status change polls the engine's position and feeds it to the chapter
        // monitor.
        mediaPlayingTimer.getStatusChangeHandler().addValueChangeHandler(getMediaPlayTimerHandler(videoEngine, chapterMonitor));

        // Each engine registration has its own try, so a rejected event name only logs a warning
        // and the remaining listeners still get registered.
        try {
            videoEngine.addEventListener("PLAYBACK_ERROR", getVideoEngineErrorHandler(hasPlayerExceptionListener));
        } catch (InvalidParameterException ignore) {
            Debug.get().warn("Could not register PlaybackErrorEvent Listener on VideoEngine " + ignore.getMessage(), this.getClass().getName());
        }

        try {
            videoEngine.addEventListener("OnMediaStart", getOnMediaStartHandler());
        } catch (InvalidParameterException ignore) {
            Debug.get().warn("Could not register OnMediaStart Listener on VideoEngine " + ignore.getMessage(), this.getClass().getName());
        }

        try {
            videoEngine.addEventListener("OnMediaPlaying", getOnMediaPlayingHandler());
        } catch (InvalidParameterException ignore) {
            Debug.get().warn("Could not register OnMediaPlaying Listener on VideoEngine " + ignore.getMessage(), this.getClass().getName());
        }

        try {
            videoEngine.addEventListener("OnMediaEnd", getOnMediaEndHandler());
        } catch (InvalidParameterException ignore) {
            Debug.get().warn("Could not register OnMediaEnd Listener on VideoEngine " + ignore.getMessage(), this.getClass().getName());
        }

    }


    @Override
    public void play(List<Content> contentList) {
        // An empty list does nothing at all: no event is fired, the done flag keeps its value and
        // the timer is not started.
        if (!contentList.isEmpty()) {
            try {
                // Cleared before loading so that the finish event can fire again for this new
                // content.
                donePlaying.set(false);
                ContentChange contentChange = chapterMonitor.play(contentList);
                // Only the first content of the change is loaded; a change with no contents throws
                // here and is reported through the catch below.
                Content content = (Content) contentChange.getContents().iterator().next();
                chapterMonitor.seek(content.getStartTime());
                // The absolute start time is narrowed from long to int for the engine's load
                // offset.
                videoEngine.load(content.getMediaURI(), new Long(content.getAbsoluteStartTime()).intValue());
                // The timer starts last, after the monitor has been positioned and the media load
                // requested.
                mediaPlayingTimer.play();
            } catch (Exception ortodox) {
                // Any failure in this sequence goes to the exception listener with codes 0 and 0
                // instead of reaching the caller.
                fireEvent(new ValueChangeEvent<Object>(new PlayerException(ortodox, 0, 0)));
            }
        }
    }

    private void fireEvent(PLEvent<?> plEvent) {
        hasPlayerExceptionListener.fireEvent(plEvent);
    }

    @Override
    public void pause(boolean pause) {
        videoEngine.pause(pause);
    }

    @Override
    public void setUseNativeControls(boolean useNativeControls) {
        videoEngine.setUseNativeControls(useNativeControls);
    }

    @Override
    public boolean getUseNativeControls() {
        return videoEngine.getUseNativeControls();
    }

    @Override
    public void stopPlayback() {
        // The timer is paused first so that no further ticks push positions into the monitor while
        // the media is unloaded; stopping neither sets the done flag nor fires the finish event.
        mediaPlayingTimer.pause();
        pause(true);
        videoEngine.unload();
    }

    private EventHandler<VideoEngineEvent> getOnMediaStartHandler() {
        return new EventHandler<VideoEngineEvent>() {
            @Override
            public void onEvent(VideoEngineEvent result) {
                // The cast assumes the engine delivers OnMediaStart as a MediaLoadingEvent.
                MediaLoadingEvent mediaLoadingEvent = (MediaLoadingEvent) result;
                // Partial load percentages are ignored; only a full load triggers the pause and
                // the start event.
                if (mediaLoadingEvent.getPercentLoaded() == 100) {
                    Debug.get().log("PlaybackPlayerImpl, got OnMediaStart from video engine");
                    // The media is paused as soon as it is fully loaded, so it does not run until
                    // pause(false) is called; start listeners are notified after the pause.
                    pause(true);
                    startChangeHandler.fireEvent(new ValueChangeEvent<PlayerStartChange>(new PlayerStartChange()));
                }
            }
        };
    }

    private EventHandler<VideoEngineEvent> getOnMediaPlayingHandler() {
        return new EventHandler<VideoEngineEvent>() {
            @Override
            public void onEvent(VideoEngineEvent result) {
                MediaPlayingEvent mediaPlayingEvent = (MediaPlayingEvent) result;

                // A duration of -1 or less is treated as unknown and is not passed to the monitor.
                if (mediaPlayingEvent.getDuration() > -1) {
                    chapterMonitor.adjustDuration(mediaPlayingEvent.getDuration());
                }
            }
        };
    }

    private EventHandler<VideoEngineEvent> getOnMediaEndHandler() {
        return new EventHandler<VideoEngineEvent>() {
            @Override
            public void onEvent(VideoEngineEvent result) {
                MediaPlayingEvent mediaPlayingEvent = (MediaPlayingEvent) result;
                Debug.get().log("PlaybackPlayerImpl, got OnMediaEnd from video engine. position: " + mediaPlayingEvent.getCurrentTime());
                // Media end and the timer's end-of-chapter path both lead here, and finishPlaying
                // makes sure the event fires only once.
                finishPlaying();
            }
        };
    }

    private EventHandler<VideoEngineEvent> getVideoEngineErrorHandler(final HasPlayerExceptionListener hasPlayerExceptionListener) {
        return new EventHandler<VideoEngineEvent>() {
            @Override
            public void onEvent(VideoEngineEvent result) {
                PlaybackErrorEvent playbackErrorEvent = (PlaybackErrorEvent) result;
                // The details string is parsed as an int, so details that are not numeric make
                // this handler throw NumberFormatException instead of firing the event.
                hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<Object>(new PlayerException(playbackErrorEvent.getErrorId(), Integer.parseInt(playbackErrorEvent.getDetails()))));
            }
        };
    }

    private ValueChangeHandler<MediaPlayingTimerStatus> getMediaPlayTimerHandler(final VideoEngineShared videoEngine, final ChapterMonitor chapterMonitor) {
        return new ValueChangeHandler<MediaPlayingTimerStatus>() {
            @Override
            public void onValueChange(
                    ValueChangeEvent<MediaPlayingTimerStatus> mediaPlayingTimerStatusValueChangeEvent) {
                // Starts at 0 so the log in the catch still has a value if getCurrentTime itself
                // throws.
                int currentTime = 0;
                try {
                    currentTime = videoEngine.getCurrentTime();
                    Debug.get().log("PlaybackPlayerImpl, timer update: " + currentTime);
                    chapterMonitor.update(currentTime);
                } catch (IllegalArgumentException ignore) {
                    // the chapter monitor rejects positions past the end of the chapter
                    Debug.get().log("PlaybackPlayerImpl, end chapter at: " + currentTime);
                    // The timer is not paused here, so later ticks that are rejected again pause
                    // the engine again, but finishPlaying will not fire a second time.
                    pause(true);
                    finishPlaying();
                }
            }
        };
    }

    private void finishPlaying() {
        // getAndSet is atomic, so only the first caller after a reset sees false and fires the
        // event.
        if (!donePlaying.getAndSet(true)) {
            finishChangeHandler.fireEvent(new ValueChangeEvent<PlayerFinishChange>(new PlayerFinishChange()));
        }
    }

    private ValueChangeHandler<ChapterChange> getChapterChangeHandler(final VideoEngineShared videoEngine, final ChapterMonitor chapterMonitor) {
        return new ValueChangeHandler<ChapterChange>() {
            @Override
            public void onValueChange(ValueChangeEvent<ChapterChange> changeValueChangeEvent) {
                ChapterChange chapter = changeValueChangeEvent.getValue();

                Content content = chapter.getContent();
                // Example: with an absolute start of 50000, a content start of 10000 and a change
                // position of 12000, delta is 2000 and a non-adjacent seek goes to 52000.
                int absoluteTime = new Long(content.getAbsoluteStartTime()).intValue();
                Long delta = chapter.getChangePosition() - content.getStartTime();

                Debug.get().log("PlaybackPlayerImpl, new chapter : " + absoluteTime + ", " + delta);

                // The monitor is reset on every chapter change, adjacent or not, before any seek
                // is issued.
                chapterMonitor.reset();
                // An adjacent chapter goes on from the stream already playing, so only a jump to a
                // non-adjacent chapter seeks the engine.
                if (!chapter.isAdjacentChapter()) {
                    int newPosition = absoluteTime + delta.intValue();
                    Debug.get().log("PlaybackPlayerImpl, seeking into non-adjacent chapter : " + newPosition);
                    videoEngine.seek(newPosition);
                }

                // Listeners receive both the relative and the absolute bounds along with the smil
                // index, and are notified only after any seek has been requested.
                chapterChangeHandler.fireEvent(
                        new ValueChangeEvent<PlayerChapterChange>(
                                new PlayerChapterChange(
                                        new PlayerChapterChangeData(
                                                content.getStartTime(),
                                                content.getEndTime(),
                                                content.getAbsoluteStartTime(),
                                                content.getAbsoluteEndTime(),
                                                content.getSmilIndex()),
                                        content.getSmilIndex())));

            }
        };
    }


    @Override
    public HasValueChangeHandlers<PlayerChapterChange> getChapterChangeHandler() {
        return chapterChangeHandler;
    }

    @Override
    public HasValueChangeHandlers<PlayerFinishChange> getFinishChangeHandler() {
        return finishChangeHandler;
    }

    @Override
    public HasValueChangeHandlers<PlayerStartChange> getStartChangeHandler() {
        return startChangeHandler;
    }

    /**
     * True from the first finish until the next call to play with a non-empty list.
     */
    @Override
    public boolean isDonePlaying() {
        return donePlaying.get();
    }
}
