// Stand-in for the Akamai media player's video view (com.akamai.media), which no package registry
// serves; only the members the player SDK calls. A renderer: it decodes nothing. It reads the
// length of the HLS playlist it is given (the sum of its #EXTINF durations) and plays it on the
// main looper's clock: position, pause, resume, seek and stop, with the player events the SDK
// handles (0 position, 1 stopped, 2 end of the load block, 3 error, 13 loaded; extended 10 seek
// finished, with the position in ms).
package com.akamai.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class VideoPlayerView extends View
{
  private static final int TICK_MS = 250;

  private final Handler handler = new Handler(Looper.getMainLooper());
  private volatile IPlayerEventsListener eventsListener;
  private volatile String url;
  private volatile boolean loaded;
  private volatile boolean playing;
  private volatile boolean seeking;
  private volatile long positionMs;
  private volatile long durationMs;
  private long lastTick;

  private final Runnable tick = new Runnable()
  {
    @Override
    public void run()
    {
      advance();
      if (playing)
      {
        handler.postDelayed(this, TICK_MS);
      }
    }
  };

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

  public void playUrl(final String url, int startSeconds)
  {
    handler.removeCallbacks(tick);
    this.url = url;
    this.loaded = false;
    this.playing = false;
    this.positionMs = startSeconds * 1000L;
    new Thread(new Runnable()
    {
      @Override
      public void run()
      {
        try
        {
          final long length = readLength(url);
          handler.post(new Runnable()
          {
            @Override
            public void run()
            {
              if (url.equals(VideoPlayerView.this.url))
              {
                durationMs = length;
                loaded = true;
                fire(13);
                fire(2);
                startClock();
              }
            }
          });
        }
        catch (IOException e)
        {
          handler.post(new Runnable()
          {
            @Override
            public void run()
            {
              fire(3);
            }
          });
        }
      }
    }).start();
  }

  private static long readLength(String url) throws IOException
  {
    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
    try
    {
      if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
      {
        throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
      }
      BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
      double seconds = 0;
      for (String line; (line = reader.readLine()) != null; )
      {
        if (line.startsWith("#EXTINF:"))
        {
          seconds += Double.parseDouble(line.substring(8).split(",")[0].trim());
        }
      }
      return Math.round(seconds * 1000);
    }
    finally
    {
      connection.disconnect();
    }
  }

  private void fire(int eventType)
  {
    if (eventsListener != null)
    {
      eventsListener.onPlayerEvent(eventType);
    }
  }

  private void startClock()
  {
    handler.removeCallbacks(tick);
    playing = true;
    lastTick = SystemClock.uptimeMillis();
    handler.postDelayed(tick, TICK_MS);
  }

  private void advance()
  {
    if (!playing)
    {
      return;
    }
    long now = SystemClock.uptimeMillis();
    positionMs += now - lastTick;
    lastTick = now;
    if (durationMs > 0 && positionMs >= durationMs)
    {
      positionMs = durationMs;
      playing = false;
      fire(1);
    }
    else
    {
      fire(0);
    }
  }

  public void seek(final int seconds, int mode)
  {
    seeking = true;
    handler.post(new Runnable()
    {
      @Override
      public void run()
      {
        positionMs = seconds * 1000L;
        lastTick = SystemClock.uptimeMillis();
        seeking = false;
        if (eventsListener != null)
        {
          eventsListener.onPlayerExtendedEvent(10, (int) positionMs, 0);
        }
      }
    });
  }

  public void pause()
  {
    handler.post(new Runnable()
    {
      @Override
      public void run()
      {
        advance();
        playing = false;
        handler.removeCallbacks(tick);
      }
    });
  }

  public void resume()
  {
    handler.post(new Runnable()
    {
      @Override
      public void run()
      {
        if (loaded && !playing && (durationMs == 0 || positionMs < durationMs))
        {
          startClock();
        }
      }
    });
  }

  public void stop()
  {
    handler.removeCallbacks(tick);
    boolean wasPlaying = playing;
    playing = false;
    if (wasPlaying)
    {
      fire(1);
    }
  }

  public void onDestroy()
  {
    stop();
    url = null;
    loaded = false;
  }

  public boolean isSeeking()
  {
    return seeking;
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
    return positionMs;
  }

  public int getPositionInDVR()
  {
    return (int) (positionMs / 1000);
  }

  /**
   * In seconds; 0 while unknown.
   */
  public int getDuration()
  {
    return (int) (durationMs / 1000);
  }

  public long getDVRLength()
  {
    return 0;
  }

  public int getBufferingPercentage()
  {
    return loaded ? 100 : 0;
  }
}
