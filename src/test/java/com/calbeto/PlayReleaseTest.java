package com.calbeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.calbeto.adk.Player;
import com.calbeto.adk.player.event.api.data.PlayerEventListener;
import com.calbeto.adk.player.event.api.data.ReleaseEndEvent;
import com.calbeto.adk.player.event.api.data.ReleaseStartEvent;
import com.calbeto.pdk.renderer.ISelectorParser;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.pdk.smil.service.api.shared.SMILService;
import com.calbeto.pdk.smil.service.api.shared.SMILServiceValue;
import com.calbeto.pdk.smil.service.impl.server.SmilServiceServerImpl;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayReleaseTest {
  private static HttpServer server;

  /**
   * Until the shared local server joins: serves GET http://HOST/PATH from stubs/server/data/HOST/PATH
   * as this JVM's HTTP proxy.
   */
  @BeforeClass
  public static void startServer() throws Exception {
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/", exchange -> {
      URI uri = exchange.getRequestURI();
      File file = new File("stubs/server/data/" + uri.getHost() + uri.getPath());
      byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
      exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length > 0 ? body.length : -1);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(body);
      }
    });
    server.start();
    System.setProperty("http.proxyHost", "127.0.0.1");
    System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
  }

  @AfterClass
  public static void stopServer() {
    server.stop(0);
  }

  private static boolean waitFor(Callable<Boolean> condition) throws Exception {
    long end = System.currentTimeMillis() + 15000;
    while (!condition.call() && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    return condition.call();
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

    player.playReleaseUrl(URI.create("http://release.example/rugby/video/try-of-the-week"));

    assertTrue(waitFor(() -> started.get() != null));
    assertEquals("Try of the week", started.get().getTitle());
    // The host's media layer: the video view reports the clip prepared, then played to its end.
    ShadowVideoView video = shadowOf((VideoView) container.getChildAt(0));
    assertTrue(waitFor(() -> "http://media.example/rugby/try-of-the-week.wav".equals(video.getVideoURIString())));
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
