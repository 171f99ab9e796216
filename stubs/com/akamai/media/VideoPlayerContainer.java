// Stand-in for the Akamai media player's container view (com.akamai.media), which no package
// registry serves; only the members the player SDK calls. It holds one VideoPlayerView.
package com.akamai.media;

import android.content.Context;
import android.widget.FrameLayout;

public class VideoPlayerContainer extends FrameLayout
{
  private final VideoPlayerView videoPlayer;
  private int mode;

  public VideoPlayerContainer(Context context)
  {
    super(context);
    videoPlayer = new VideoPlayerView(context);
    addView(videoPlayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
  }

  public void setMode(int mode)
  {
    this.mode = mode;
  }

  public VideoPlayerView getVideoPlayer()
  {
    return videoPlayer;
  }
}
