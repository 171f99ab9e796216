package com.calbeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.calbeto.adk.Player;
import com.calbeto.adk.plugins.ads.freewheel.adplayer.FreewheelAdPlayer;
import com.calbeto.adk.plugins.ads.freewheel.configuration.FreeWheelConfiguration;
import com.calbeto.pdk.ads.api.AdvertiserImplementation;
import com.calbeto.adk.videokernel.api.configuration.HLSConfiguration;
import com.calbeto.adk.videokernel.impl.android.hls.HLSVideoImplementation;
import com.calbeto.adk.player.event.api.data.PlayerEventListener;
import com.calbeto.adk.player.event.api.data.ReleaseEndEvent;
import com.calbeto.adk.player.event.api.data.ReleaseStartEvent;
import com.calbeto.pdk.chapters.impl.core.ChapterBuilderDefaultImpl;
import com.calbeto.pdk.contentsequencer.api.data.Content;
import com.calbeto.pdk.error.impl.HasPlayerExceptionListenerTrait;
import com.calbeto.pdk.renderer.ISelectorParser;
import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.pdk.smil.service.api.shared.SMILService;
import com.calbeto.pdk.smil.service.api.shared.SMILServiceValue;
import com.calbeto.pdk.smil.service.impl.server.SmilServiceServerImpl;
import com.calbeto.pdk.warming.view.impl.android.PlayOverlayViewAndroidImpl;
import com.calbeto.pdk.warming.view.impl.android.WarmingImageViewAndroidImpl;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVideoView;

import tv.freewheel.ad.AdManager;

import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayReleaseTest {
  @BeforeClass
  public static void startServer() throws Exception {
    LocalServer.start();
  }

  private static boolean waitFor(Callable<Boolean> condition) throws Exception {
    // True once the condition held: a position passed may be gone again when the media ends.
    long end = System.currentTimeMillis() + 15000;
    while (System.currentTimeMillis() < end) {
      if (condition.call()) {
        return true;
      }
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
      Thread.sleep(10);
    }
    return false;
  }

  @Test
  public void playsAReleaseUrlToItsEnd() throws Exception {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    RelativeLayout container = new RelativeLayout(activity);
    activity.setContentView(container);
    Player player = new Player(container, new ArrayList<>());
    AtomicReference<Playlist> started = new AtomicReference<>();
    AtomicReference<Playlist> ended = new AtomicReference<>();
    player.asEventDispatcher().addEventListener(ReleaseStartEvent.getType(),
        (PlayerEventListener<ReleaseStartEvent>) event -> started.set(event.getPlaylist()));
    player.asEventDispatcher().addEventListener(ReleaseEndEvent.getType(),
        (PlayerEventListener<ReleaseEndEvent>) event -> ended.set(event.getPlaylist()));

    player.playReleaseUrl(URI.create("http://release.example/s/video-203"));

    assertTrue(waitFor(() -> started.get() != null));
    assertEquals("Inside the Wales camp", started.get().getTitle());
    // The host's media layer: the video view reports the clip prepared, then played to its end.
    ShadowVideoView video = shadowOf((VideoView) container.getChildAt(0));
    assertTrue(waitFor(() -> "http://media.example/s/video-203.m3u8".equals(video.getVideoURIString())));
    video.setDuration(2000);
    video.getOnPreparedListener().onPrepared(null);
    MediaController.MediaPlayerControl controls = player.asMediaPlayerControl();
    assertTrue(waitFor(controls::isPlaying));
    assertTrue(controls.canPause());
    controls.pause();
    assertTrue(waitFor(() -> !controls.isPlaying()));
    controls.start();
    assertTrue(waitFor(controls::isPlaying));
    assertNull(ended.get());
    video.getOnCompletionListener().onCompletion(null);
    assertTrue(waitFor(() -> ended.get() != null));
    player.getLifecycle().destroy();
  }

  @Test
  public void loadsAReleaseWithItsThumbnailAndPlaysItOnATap() throws Exception {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    RelativeLayout container = new RelativeLayout(activity);
    activity.setContentView(container);
    Player player = new Player(container, new ArrayList<>());

    player.loadReleaseUrl(URI.create("http://release.example/s/video-203"));

    // Over the video view and the advertisers' frame: the thumbnail (content.example/images/video-203.jpg,
    // 16x9), then the play overlay.
    assertTrue(waitFor(() -> container.getChildCount() == 4 && container.getChildAt(2).getVisibility() == View.VISIBLE));
    WarmingImageViewAndroidImpl thumbnail = (WarmingImageViewAndroidImpl) container.getChildAt(2);
    assertEquals(16, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());
    ((PlayOverlayViewAndroidImpl) container.getChildAt(3)).performClick();
    ShadowVideoView video = shadowOf((VideoView) container.getChildAt(0));
    assertTrue(waitFor(() -> "http://media.example/s/video-203.m3u8".equals(video.getVideoURIString())));
    player.getLifecycle().destroy();
  }

  @Test
  public void handsAPrerollToTheFreeWheelPluginThenPlaysTheContent() throws Exception {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    RelativeLayout container = new RelativeLayout(activity);
    activity.setContentView(container);
    FreeWheelConfiguration configuration = new FreeWheelConfiguration();
    configuration.setNetworkId(1);
    configuration.setVideoAssetOverrideId("try-of-the-week");
    FreewheelAdPlayer adPlayer = new FreewheelAdPlayer(new AdManager(), activity, configuration);
    List<String> pods = new CopyOnWriteArrayList<>();
    adPlayer.addEventListener(event -> pods.add(event.getValue().getState() + " " + event.getValue().getClip().getURL()));
    Player player = new Player(container, Collections.<AdvertiserImplementation>singletonList(adPlayer));
    AtomicReference<Playlist> ended = new AtomicReference<>();
    player.asEventDispatcher().addEventListener(ReleaseEndEvent.getType(),
        (PlayerEventListener<ReleaseEndEvent>) event -> ended.set(event.getPlaylist()));

    player.playReleaseUrl(URI.create("http://release.example/rugby/video/try-of-the-week-with-preroll"));

    assertTrue(waitFor(() -> pods.size() == 2));
    assertEquals("[ON_AD_POD_START http://freewheel.tv/rugby/preroll, ON_AD_POD_END http://freewheel.tv/rugby/preroll]", pods.toString());
    ShadowVideoView video = shadowOf((VideoView) container.getChildAt(0));
    assertTrue(waitFor(() -> video.getVideoURIString() != null));
    video.setDuration(2000);
    video.getOnPreparedListener().onPrepared(null);
    assertTrue(waitFor(player.asMediaPlayerControl()::isPlaying));
    video.getOnCompletionListener().onCompletion(null);
    assertTrue(waitFor(() -> ended.get() != null));
    player.getLifecycle().destroy();
  }

  @Test
  public void playsAReleaseThroughTheHlsKernelWithAPauseAndASeek() throws Exception {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    RelativeLayout container = new RelativeLayout(activity);
    activity.setContentView(container);
    HLSConfiguration configuration = new HLSConfiguration();
    configuration.setVideoAccelerationMode(0);
    Player player = new Player(container, new HLSVideoImplementation(container, activity, configuration), new ArrayList<>());
    AtomicReference<Playlist> ended = new AtomicReference<>();
    player.asEventDispatcher().addEventListener(ReleaseEndEvent.getType(),
        (PlayerEventListener<ReleaseEndEvent>) event -> ended.set(event.getPlaylist()));

    player.playReleaseUrl(URI.create("http://release.example/rugby/hls/try-of-the-week"));

    MediaController.MediaPlayerControl controls = player.asMediaPlayerControl();
    assertTrue(waitFor(controls::isPlaying));
    controls.pause();
    assertTrue(waitFor(() -> !controls.isPlaying()));
    controls.seekTo(3000);
    controls.start();
    assertTrue(waitFor(() -> controls.getCurrentPosition() >= 3000));
    assertTrue(waitFor(() -> ended.get() != null));
    player.getLifecycle().destroy();
  }

  @Test
  public void expandsAReleaseFromTheManifestItNames() throws Exception {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    RelativeLayout container = new RelativeLayout(activity);
    activity.setContentView(container);
    Player player = new Player(container, new ArrayList<>());
    AtomicReference<Playlist> started = new AtomicReference<>();
    player.asEventDispatcher().addEventListener(ReleaseStartEvent.getType(),
        (PlayerEventListener<ReleaseStartEvent>) event -> started.set(event.getPlaylist()));

    player.playReleaseUrl(URI.create("http://release.example/rugby/video/live-match"));

    assertTrue(waitFor(() -> started.get() != null));
    List<BaseClip> clips = started.get().getBaseClips();
    assertEquals(3, clips.size());
    assertTrue(clips.get(1).isAd());
    assertEquals("midroll", clips.get(1).getRawData().tags);
    List<Content> contents = new ChapterBuilderDefaultImpl(new HasPlayerExceptionListenerTrait()).build(clips);
    assertEquals(2, contents.size());
    assertEquals(20000, contents.get(0).getEndTime());
    assertEquals(25000, contents.get(1).getAbsoluteStartTime());
    assertEquals(35000, contents.get(1).getAbsoluteEndTime());
    ShadowVideoView video = shadowOf((VideoView) container.getChildAt(0));
    assertTrue(waitFor(() -> video.getVideoURIString() != null));
    video.getOnPreparedListener().onPrepared(null);
    player.getLifecycle().destroy();
  }

  @Test
  public void reportsAReleaseThatFailsToDownload() throws Exception {
    ISelectorParser parser = (xml, url, callback) -> callback.onComplete(new Playlist());
    SmilServiceServerImpl smilService = new SmilServiceServerImpl(parser);
    AtomicReference<Throwable> failure = new AtomicReference<>();
    smilService.get(URI.create("http://release.example/rugby/video/no-such-release"), new SMILService.Callback() {
      @Override
      public void onSuccess(SMILServiceValue value) {
      }

      @Override
      public void onFailure(Throwable cause) {
        failure.set(cause);
      }

      @Override
      public void onCancelled(SMILServiceValue value) {
      }
    });
    smilService.destroy();
    assertNotNull(failure.get());
    assertTrue(failure.get().getMessage().contains("404"));
    assertFalse(failure.get() instanceof java.text.ParseException);
  }
}
