// Stand-in for Google Maps (play-services-maps before 17, with MapView.getMap(), is not served by any
// registry, and the map service can't be had here): a plain stand-in that draws no map and keeps
// the camera and markers as plain state; only the members this project calls.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout
{
  private final GoogleMap map = new GoogleMap();

  public MapView(Context context)
  {
    super(context);
  }

  public MapView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public GoogleMap getMap()
  {
    return map;
  }

  public void onCreate(Bundle savedInstanceState)
  {
  }

  public void onResume()
  {
  }

  public void onPause()
  {
  }

  public void onLowMemory()
  {
  }

  public void onSaveInstanceState(Bundle outState)
  {
  }

  public void onDestroy()
  {
  }
}
