package com.calbeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.calbeto.adk.player.di.SelectorParserModule;
import com.calbeto.adk.player.di.SelectorParserProvider;
import com.calbeto.pdk.chapters.impl.core.ChapterBuilderDefaultImpl;
import com.calbeto.pdk.contentsequencer.api.data.Content;
import com.calbeto.pdk.error.impl.HasPlayerExceptionListenerTrait;
import com.calbeto.pdk.renderer.ISelectorParser;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.google.inject.Guice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmilParseTest {

  private static Playlist parse(String xml) {
    ISelectorParser parser = Guice.createInjector(new SelectorParserModule()).getInstance(SelectorParserProvider.class).get();
    AtomicReference<Playlist> result = new AtomicReference<>();
    parser.parseAsync(xml, "http://release.example/test", new ISelectorParser.ICallback() {
      @Override
      public void onComplete(Playlist playlist) {
        result.set(playlist);
      }

      @Override
      public void onFail(Playlist playlist) {
      }
    });
    return result.get();
  }

  @Test
  public void chaptersOfOneMediaAroundAnAdBecomeContentOnOneTimeline() throws Exception {
    String xml = new String(Files.readAllBytes(Paths.get("stubs/server/data/release.example/rugby/video/match-highlights")), StandardCharsets.UTF_8);
    Playlist playlist = parse(xml);

    assertEquals("Match highlights", playlist.getTitle());
    assertEquals(3, playlist.getBaseClips().size());
    assertTrue(playlist.getBaseClips().get(1).isAd());
    assertEquals(60000, playlist.getBaseClips().get(0).getReleaseLength());
    List<Content> contents = new ChapterBuilderDefaultImpl(new HasPlayerExceptionListenerTrait()).build(playlist.getBaseClips());
    assertEquals(2, contents.size());
    assertEquals(0, contents.get(0).getSmilIndex());
    assertEquals(30000, contents.get(0).getEndTime());
    assertEquals(2, contents.get(1).getSmilIndex());
    assertEquals(30000, contents.get(1).getStartTime());
    assertEquals(60000, contents.get(1).getEndTime());
    assertEquals(30000, contents.get(1).getAbsoluteStartTime());
    assertEquals("http://media.example/rugby/match-highlights.wav", contents.get(1).getMediaURI().toString());
  }

  @Test
  public void aClipWithoutBoundsRunsForItsDurationAndKeepsItsCategory() {
    Playlist playlist = parse("<smil><head><meta name=\"selectorVersion\" content=\"2.0\"/></head><body>"
        + "<video src=\"http://media.example/a.wav\" guid=\"a\" dur=\"45000ms\" categories=\"sport:Rugby\"/></body></smil>");
    assertEquals("Rugby", playlist.getBaseClips().get(0).getCategories().get(0).getName());
    List<Content> contents = new ChapterBuilderDefaultImpl(new HasPlayerExceptionListenerTrait()).build(playlist.getBaseClips());
    assertEquals(1, contents.size());
    assertEquals(0, contents.get(0).getStartTime());
    assertEquals(45000, contents.get(0).getEndTime());
  }

  @Test
  public void aDocumentThatIsNotSmilFails() {
    ISelectorParser parser = Guice.createInjector(new SelectorParserModule()).getInstance(SelectorParserProvider.class).get();
    AtomicReference<Boolean> failed = new AtomicReference<>(false);
    parser.parseAsync("<html><body>Not found</body></html>", "http://release.example/x", new ISelectorParser.ICallback() {
      @Override
      public void onComplete(Playlist playlist) {
      }

      @Override
      public void onFail(Playlist playlist) {
        failed.set(true);
      }
    });
    assertTrue(failed.get());
  }
}
