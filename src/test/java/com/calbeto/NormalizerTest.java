package com.calbeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.calbeto.adk.playback.normalizer.impl.core.CanSeek;
import com.calbeto.adk.playback.normalizer.impl.core.PauseableDefaultImpl;
import com.calbeto.adk.playback.normalizer.impl.core.SeekableServiceImpl;
import com.calbeto.pdk.error.impl.HasPlayerExceptionListenerTrait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NormalizerTest {

  @Test
  public void aPauseDuringASeekWaitsForTheSeek() {
    List<String> calls = new ArrayList<>();
    PauseableDefaultImpl pauseable = new PauseableDefaultImpl(new PauseableDefaultImpl.CanPause() {
      @Override
      public void pause() {
        calls.add("pause");
      }

      @Override
      public void start() {
        calls.add("start");
      }
    });
    pauseable.blockingEventStart("SEEK");
    pauseable.pause();
    assertTrue(calls.isEmpty());
    assertTrue(pauseable.isPlaying());

    pauseable.blockingEventEnd("SEEK");

    assertEquals("[pause]", calls.toString());
    assertFalse(pauseable.isPlaying());
  }

  @Test
  public void aSeekThatHangsResetsThePlayer() {
    AtomicLong now = new AtomicLong(1000);
    List<String> calls = new ArrayList<>();
    SeekableServiceImpl seekable = new SeekableServiceImpl(now::get, 500, 5000, -1, new HasPlayerExceptionListenerTrait());
    seekable.setCanSeek(new CanSeek() {
      @Override
      public int getCurrentPosition() {
        return 1000;
      }

      @Override
      public void seekTo(int position) {
        calls.add("seekTo " + position);
      }

      @Override
      public boolean isSeeking() {
        return true;
      }

      @Override
      public void stop() {
        calls.add("stop");
      }

      @Override
      public void start() {
        calls.add("start");
      }
    });
    seekable.seekTo(30000);
    assertEquals(30000, seekable.getCurrentPosition());
    assertFalse(seekable.isResetting());

    now.addAndGet(5000);
    seekable.getCurrentPosition();
    assertTrue(seekable.isResetting());
    seekable.playbackStopped();
    seekable.playbackStarted();

    assertEquals("[seekTo 30000, stop, start]", calls.toString());
    assertFalse(seekable.isResetting());
    seekable.getLifecycle().destroy();
  }
}
