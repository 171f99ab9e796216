// Stand-in for the Akamai media player's video view (com.akamai.media), which no package registry
// serves; only the members the player SDK calls. A renderer: it decodes nothing and keeps the
// state the calls give it (the URL, playing or paused, the position last sought).
package com.akamai.media;

import android.content.Context;
import android.view.View;

public class VideoPlayerView extends View
{
  private IPlayerEventsListener eventsListener;
  private String url;
  private boolean playing;
  private int positionSeconds;

  public VideoPlayerView(Context context)
  {
    super(context);
  }

  public void setLicense(String license) {}

  public void setDebugUrl(String debugUrl) {}

  public void setMediaAnalyticsConfigUrl(String mediaAnalyticsConfigUrl) {}

  public void setHLSStartingAlgorithm(int algorithm) {}

  public void setDropWrongTimestampPacketsMode(int mode) {}

  public void setMaxBitrate(int maxBitrate) {}

  public void setNetSessionMode(int mode) {}

  public void setRebufferingMode(int mode) {}

  public void setStartingBitrateIndex(int index) {}

  public void setVideoQuality(int quality) {}

  public void setLogEnabled(boolean enabled) {}

  public void setAdjustTimestamps(boolean adjust) {}

  public void setDebugingActive(boolean active) {}

  public void setDropFrames(boolean drop) {}

  public void setUseBufferingWhenStarting(boolean use) {}

  public void setUseMultiThread(boolean use) {}

  public void setEventsListener(IPlayerEventsListener eventsListener)
  {
    this.eventsListener = eventsListener;
  }

  public void playUrl(String url)
  {
    playUrl(url, 0);
  }

  public void playUrl(String url, int startSeconds)
  {
    this.url = url;
    this.positionSeconds = startSeconds;
    this.playing = true;
  }

  public void seek(int seconds, int mode)
  {
    positionSeconds = seconds;
  }

  public void pause()
  {
    playing = false;
  }

  public void resume()
  {
    playing = url != null;
  }

  public void stop()
  {
    playing = false;
  }

  public void onDestroy()
  {
    stop();
    url = null;
  }

  public boolean isSeeking()
  {
    return false;
  }

  public boolean isLive()
  {
    return false;
  }

  public boolean isPlaying()
  {
    return playing;
  }

  public long getTimePositionMS()
  {
    return positionSeconds * 1000L;
  }

  public int getPositionInDVR()
  {
    return positionSeconds;
  }

  /**
   * In seconds; unknown (0) without a stream to read it from.
   */
  public int getDuration()
  {
    return 0;
  }

  public long getDVRLength()
  {
    return 0;
  }

  public int getBufferingPercentage()
  {
    return url == null ? 0 : 100;
  }
}
