/*
 * Drives the Android player through a state machine built by PlayerStateCore. Callers and player
 * or ad events call input, which maps each Action to a machine input, and the registered
 * state-change callback, onStateChange, does the work for each new state: it switches the player
 * type, starts content, runs ads and shows views. Chapter changes and content finish both go
 * through PRE_ADS, which immediately requests ADS; ADS either returns straight to PLAYBACK or
 * hands off to the ad controller, whose group-finish event requests PLAYBACK. A latch created on
 * PRE_PLAYBACK and counted down by FINISH_MAIN_VID_INIT gates the first unpause of new content,
 * which a background thread waits for. Status events go to listeners of
 * getPlayerStateStatusHandler.
 */
package com.calbeto.pdk.state.impl.android;

import com.calbeto.adk.videokernel.api.CanShowVideo;
import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.event.HasValueChangeHandlersTrait;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.chapters.api.ChapterBuilder;
import com.calbeto.pdk.contentsequencer.api.data.Content;
import com.calbeto.pdk.controls.api.HasControls;
import com.calbeto.pdk.player.control.api.HasMediaPlayerControl;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.pdk.state.api.CanShowPlayer;
import com.calbeto.pdk.state.api.MediaPlayerControlProxy;
import com.calbeto.pdk.state.api.PlaybackPlayer;
import com.calbeto.pdk.state.api.PlayerState;
import com.calbeto.pdk.state.api.PlayerStateData;
import com.calbeto.pdk.state.api.PlayerStateStatus;
import com.calbeto.pdk.state.api.event.AdGroupFinish;
import com.calbeto.pdk.state.api.event.PlayerChapterChange;
import com.calbeto.pdk.state.api.event.PlayerChapterChangeData;
import com.calbeto.pdk.state.api.event.PlayerFinishChange;
import com.calbeto.pdk.state.api.event.PlayerStartChange;
import com.calbeto.pdk.state.impl.shared.PlayerStateCore;
import com.calbeto.pdk.state.impl.shared.ads.AdController;
import com.calbeto.state.dsl.Function;
import com.calbeto.state.dsl.OnInput;
import com.calbeto.state.dsl.StateExit;
import com.calbeto.state.dsl.StateMachine;
import com.calbeto.util.log.debug.Debug;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Named;

public class PlayerStateAndroidImpl implements PlayerState
{
    /**
     * Upper bound that delayedInit waits on the latch; after it the waiting thread only logs a
     * warning and does not unpause content.
     */
    private static final int CONTENT_INITIALIZATION_TIMEOUT_MS = 10000;

    /**
     * Each instance gets its own machine from a new PlayerStateCore, and the callbacks wired in
     * the constructor are attached to it alone.
     */
    private final StateMachine<PlayerStateCore.State, PlayerStateCore.Input, PlayerStateData> stateMachine = new PlayerStateCore().getStateMachine();
    private final HasValueChangeHandlers<PlayerStateStatus> playerStateStatusHandlerTrait = new HasValueChangeHandlersTrait<PlayerStateStatus>();
    private final MediaPlayerControlProxy mediaPlayerControlProxy;
    private final CanShowPlayer canShowPlayer;
    private final CanShowVideo canShowVideo;
    private final PlaybackPlayer playbackPlayer;
    private final AdController adController;
    private final HasMediaPlayerControl chapteredMediaPlayerControl;
    
    /**
     * True from PRE_PLAYBACK until the first ADS handling or a successful delayedInit clears it.
     * It is volatile because the delayedInit thread also writes it.
     */
    private volatile boolean initPlay = true;
    /**
     * Pause choice made on entering ADS, applied when PLAYBACK is entered after the main video has
     * already signalled its start.
     */
    private boolean isPausedCache = false;
    /**
     * Replaced with a fresh one-count latch on every PRE_PLAYBACK; PLAYBACK and
     * FINISH_MAIN_VID_INIT dereference it, so they need a PRE_PLAYBACK to have run first.
     */
    private volatile CountDownLatch initLatch;
    /**
     * Stays -1 until the first chapter-change event, and is attached to every status event fired.
     */
    private int currentSmilIndex = -1;
    private Playlist currentPlaylist;
    
    private final HasControls hasControls;
    ChapterBuilder chapterBuilder;

    @Inject
    public PlayerStateAndroidImpl(MediaPlayerControlProxy mediaPlayerControlProxy, 
    		CanShowPlayer canShowPlayer, 
    		CanShowVideo canShowVideo,
    		PlaybackPlayer playbackPlayer, 
    		AdController adController, 
    		@Named("chapteredMediaPlayerControl") HasMediaPlayerControl chapteredMediaPlayerControl,
    		HasControls hasControls,
    		ChapterBuilder chapterBuilder)
    {
        this.mediaPlayerControlProxy = mediaPlayerControlProxy;
        this.canShowPlayer = canShowPlayer;
        this.canShowVideo = canShowVideo;
        this.playbackPlayer = playbackPlayer;
        this.adController = adController;
        this.chapteredMediaPlayerControl = chapteredMediaPlayerControl;
        this.hasControls = hasControls;
        this.chapterBuilder = chapterBuilder;
        
        // Player and ad events are turned into input calls, so they feed the same state machine as
        // outside callers.
        addValueChangeHandlers(playbackPlayer, adController);
        
        // Registers three hooks: one run on each state change, one run on each input in the
        // current state, and an exit rule that accepts every transition; end() completes the
        // setup.
        stateMachine
                .call(new Function<PlayerStateCore.State, PlayerStateData>()
                {
                    @Override
                    public void when(PlayerStateCore.State oldState, PlayerStateCore.State newState, PlayerStateData playerStateData)
                    {
                    	PlayerStateAndroidImpl.this.onStateChange(oldState, newState, playerStateData);
                    }
                })
                .call(new OnInput<PlayerStateCore.State, PlayerStateData>()
                {
                    @Override
                    public void when(PlayerStateCore.State state, PlayerStateData playerStateData)
                    {
                        // A null paused value means the input carries no pause request. The
                        // request is applied only in PLAYBACK or ADS, and only a resume (false)
                        // fires CONTENT_PLAYBACK_START.
                        if (playerStateData.getPaused() != null && (state == PlayerStateCore.State.PLAYBACK || state == PlayerStateCore.State.ADS))
                        {
                            playbackPlayer.pause(playerStateData.getPaused());
                            if (!playerStateData.getPaused())
                            {
                                playerStateStatusHandlerTrait.fireEvent(new ValueChangeEvent<PlayerStateStatus>(
                                        new PlayerStateStatus(PlayerStateStatus.State.CONTENT_PLAYBACK_START, currentPlaylist, currentSmilIndex)));
                            }
                        }

                    }
                })
                .allow(new StateExit<PlayerStateCore.State, PlayerStateData>()
                {
                    @Override
                    public boolean when(PlayerStateCore.State currentState, PlayerStateCore.State newState, PlayerStateData nonEvaluatedPlayerStateData)
                    {
                        return true; // we don't have any state transition rules
                    }
                })
                .end();
    }

    private void addValueChangeHandlers(PlaybackPlayer playbackPlayer, AdController adController)
    {
        playbackPlayer.getChapterChangeHandler().addValueChangeHandler(new ValueChangeHandler<PlayerChapterChange>()
        {
            @Override
            public void onValueChange(ValueChangeEvent<PlayerChapterChange> event)
            {
                // The index is stored before the ad step starts, so status events fired while
                // handling this chapter carry the new index.
                currentSmilIndex = event.getValue().getSmilIndex();
                Debug.get().info("PlayerStateAndroidImpl got PlayerChapterChange event with SmilIndex " + currentSmilIndex);
                fireAdStartAction(currentSmilIndex, event.getValue().getPlayerChapterChangeData());
            }
        });
        playbackPlayer.getFinishChangeHandler().addValueChangeHandler(new ValueChangeHandler<PlayerFinishChange>()
        {
            @Override
            public void onValueChange(ValueChangeEvent<PlayerFinishChange> event)
            {
                // Completion is reported first, then PRE_ADS is requested with ended set, which
                // makes ADS call adController.onFinish instead of running chapter ads.
                playerStateStatusHandlerTrait.fireEvent(new ValueChangeEvent<PlayerStateStatus>(
                        new PlayerStateStatus(PlayerStateStatus.State.CONTENT_PLAYBACK_COMPLETE, currentPlaylist, currentSmilIndex)));
                PlayerStateData data = new PlayerStateData(); 
                data.setEnded(true);
                input(Action.PRE_ADS, data);
            }
        });
        playbackPlayer.getStartChangeHandler().addValueChangeHandler(new ValueChangeHandler<PlayerStartChange>()
        {
            @Override
            public void onValueChange(ValueChangeEvent<PlayerStartChange> playerStartChangeValueChangeEvent)
            {
                // Only counts down the latch; it causes no state change by itself.
                input(Action.FINISH_MAIN_VID_INIT, new PlayerStateData()); // this will kick off the initial play
            }
        });
        adController.getAdGroupFinishHandler().addValueChangeHandler(new ValueChangeHandler<AdGroupFinish>()
        {
            @Override
            public void onValueChange(ValueChangeEvent<AdGroupFinish> event)
            {
                input(Action.PLAYBACK, new PlayerStateData()); // we finished playing the ads for this chapter
            }
        });
    }

    /**
     * Every chapter change enters PRE_ADS carrying the chapter's index and data, which
     * onStateChange forwards unchanged to ADS.
     */
    private void fireAdStartAction(int smilIndex, PlayerChapterChangeData playerChapterChangeData)
    {
        PlayerStateData data = new PlayerStateData();
        data.setSMILIndex(smilIndex);
        data.setPlayerChapterChangeData(playerChapterChangeData);
        input(Action.PRE_ADS, data);
    }

    private void onStateChange(PlayerStateCore.State oldState, PlayerStateCore.State newState, PlayerStateData playerStateData)
    {
        Debug.get().log("PlayerStateAndroidImpl, change state: " + oldState + " --> " + newState);
        // States without a case here cause no side effects.
        switch (newState)
        {
            case PRE_PLAYBACK:
                initPlay = true;
                // A new latch per PRE_PLAYBACK means only a FINISH_MAIN_VID_INIT arriving after
                // this point can release the first play of this content.
                initLatch = new CountDownLatch(1);
                // Standby control stays in place while the new content loads.
                mediaPlayerControlProxy.switchPlayerType(MediaPlayerControlProxy.PlayerType.STANDBY);
                currentPlaylist = playerStateData.getPlaylist();
                // Content is built from the playlist's base clips, and the ad controller receives
                // the playlist before playback starts.
                List<Content> content = chapterBuilder.build(currentPlaylist.getBaseClips());
                adController.onPlay(currentPlaylist);
                playbackPlayer.play(content);
                break;
            case PLAYBACK:
                canShowPlayer.show();
                canShowVideo.show();
                mediaPlayerControlProxy.switchPlayerType(MediaPlayerControlProxy.PlayerType.CONTENT);
                hasControls.asCanManageControls().refresh();
                // A count above zero means the main video has not yet reported its start, so the
                // unpause is deferred to a background thread. Otherwise the pause choice cached by
                // the last ADS is applied now.
                if (initLatch.getCount() > 0)
                {
                    Debug.get().info(String.format("PlayerStateAndroidImpl Starting delayed init thread with timeout of %s ms", CONTENT_INITIALIZATION_TIMEOUT_MS));
                    delayedInit(CONTENT_INITIALIZATION_TIMEOUT_MS, playerStateData);
                }
                else
                {
                    playbackPlayer.pause(isPausedCache);
                    if (!isPausedCache)
                    {
                        playerStateStatusHandlerTrait.fireEvent(new ValueChangeEvent<PlayerStateStatus>(
                            new PlayerStateStatus(PlayerStateStatus.State.CONTENT_PLAYBACK_START, currentPlaylist, currentSmilIndex)));
                    }
                }
                // When the player reports it has finished all content, the control goes back to
                // standby and listeners get RELEASE_PLAYBACK_COMPLETE.
                if (playbackPlayer.isDonePlaying())
                {
                    mediaPlayerControlProxy.switchPlayerType(MediaPlayerControlProxy.PlayerType.STANDBY);
                    playerStateStatusHandlerTrait.fireEvent(new ValueChangeEvent<PlayerStateStatus>(
                            new PlayerStateStatus(PlayerStateStatus.State.RELEASE_PLAYBACK_COMPLETE, currentPlaylist, currentSmilIndex)));
                }
                break;
            case PRE_STANDBY:
                mediaPlayerControlProxy.switchPlayerType(MediaPlayerControlProxy.PlayerType.STANDBY);
                break;
            case STANDBY:
                mediaPlayerControlProxy.switchPlayerType(MediaPlayerControlProxy.PlayerType.STANDBY);
                playbackPlayer.stopPlayback();
                canShowPlayer.show();
                canShowVideo.show();
                break;
            case PRE_ADS:
            	// PRE_ADS is a pass-through: it requests ADS from inside this callback with the
            	// same data.
            	input(Action.ADS, playerStateData);
                break;
            case ADS:
                // Worked cases: on the first ADS after PRE_PLAYBACK, initPlay is true, so paused
                // is false. On later chapters, paused becomes false only if the chaptered control
                // reports playing, so content the user had paused stays paused after the ads.
                boolean paused = true;
                if (initPlay)
                {
                    paused = false;
                }
                else if (chapteredMediaPlayerControl.asMediaPlayerControl().isPlaying())
                {
                    paused = false;
                }

                isPausedCache = paused;
                initPlay = false;
                //Play ads
                
                if(!adController.hasAds(playerStateData.getSMILIndex()) && !playerStateData.isEnded())
                {
                    Debug.get().info("PlayerStateAndroidImpl No Ads to play");
                    PlayerStateData playingStateData = new PlayerStateData();
                    playingStateData.setPlayerChapterChangeData(playerStateData.getPlayerChapterChangeData());
                	input(Action.PLAYBACK, playingStateData);
                	break;
                }
                
                // From here PLAYBACK is reached only when the ad controller fires AdGroupFinish.
                if (!playerStateData.isEnded())
                {
                    adController.onChapterChange(playerStateData.getSMILIndex());
                }
                else
                {
                    adController.onFinish();
                }
                break;
        }
    }

    /**
     * Starts one new thread per call that waits up to timeout for the latch. On release it
     * unpauses, fires CONTENT_PLAYBACK_START and clears initPlay. On timeout or interrupt it only
     * logs.
     */
    private void delayedInit(final long timeout, final PlayerStateData playerStateData)
    {
        new Thread(new Runnable()
        {
            long start = System.currentTimeMillis();
            public void run()
            {
                try
                {
                    // The field is read when the thread runs, not when it is created, so if
                    // PRE_PLAYBACK replaces the latch in between, this thread waits on the new
                    // one.
                    boolean success = initLatch.await(timeout, TimeUnit.MILLISECONDS);
                    if (success)
                    {
                        Debug.get().info("PlayerStateAndroidImpl Executing delayed start after playerLoaded.");
                        // The content is unpaused here, whatever isPausedCache holds.
                        playbackPlayer.pause(false); // always play new content immediately

                        playerStateStatusHandlerTrait.fireEvent(new ValueChangeEvent<PlayerStateStatus>(
                                new PlayerStateStatus(PlayerStateStatus.State.CONTENT_PLAYBACK_START, currentPlaylist, currentSmilIndex)));

                        initPlay = false;
                    }
                    else
                    {
                        Debug.get().warn(String.format("PlayerStateAndroidImpl Timed out after %s ms, waiting for main video to load", timeout));
                        //TODO: Handle the timeout scenario
                    }
                }
                catch (InterruptedException e)
                {
                    Debug.get().warn("PlayerStateAndroidImpl Thread got interrupted while waiting for player init complete");
                }
            }
        }).start();
    }

    /**
     * Maps each Action to exactly one machine input, except FINISH_MAIN_VID_INIT, which bypasses
     * the machine and only releases the init latch.
     */
    @Override
    public void input(Action action, PlayerStateData playerStateData)
    {
        switch (action)
        {
            case PRE_PLAYBACK:
                stateMachine.input(PlayerStateCore.Input.REQUEST_PRE_PLAYBACK, playerStateData);
                break;
            case PLAYBACK:
                stateMachine.input(PlayerStateCore.Input.REQUEST_PLAYBACK, playerStateData);
                break;
            case PRE_STANDBY:
                stateMachine.input(PlayerStateCore.Input.REQUEST_PRE_STANDBY, playerStateData);
                break;
            case STANDBY:
                stateMachine.input(PlayerStateCore.Input.REQUEST_STANDBY, playerStateData);
                break;
            case PRE_ADS:
            	stateMachine.input(PlayerStateCore.Input.REQUEST_PRE_ADS, playerStateData);
            	break;
            case ADS:
            	stateMachine.input(PlayerStateCore.Input.REQUEST_ADS, playerStateData);
            	break;
            case PAUSE:
                stateMachine.input(PlayerStateCore.Input.REQUEST_PAUSE, playerStateData);
                break;
            case FINISH_MAIN_VID_INIT:
            	// Counting down a latch that is already at zero has no effect, so repeated start
            	// events after the first are harmless.
            	initLatch.countDown();
            	break;
        }
    }

    @Override
    public HasValueChangeHandlers<PlayerStateStatus> getPlayerStateStatusHandler()
    {
        // Listeners receive CONTENT_PLAYBACK_START, CONTENT_PLAYBACK_COMPLETE and
        // RELEASE_PLAYBACK_COMPLETE, each with the current playlist and chapter index.
        return playerStateStatusHandlerTrait;
    }
}
