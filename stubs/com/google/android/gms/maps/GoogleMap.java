// Stand-in for Google Maps (play-services-maps before 17, with MapView.getMap(), is not served by any
// registry, and the map service can't be had here): a plain stand-in that draws no map and keeps
// the camera and markers as plain state; only the members this project calls.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap
{
  private final UiSettings uiSettings = new UiSettings();
  private final List<MarkerOptions> markers = new ArrayList<>();
  private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 0);
  private boolean myLocationEnabled;

  GoogleMap()
  {
  }

  public UiSettings getUiSettings()
  {
    return uiSettings;
  }

  public void setMyLocationEnabled(boolean enabled)
  {
    myLocationEnabled = enabled;
  }

  public void moveCamera(CameraUpdate update)
  {
    cameraPosition = update.getCameraPosition();
  }

  public CameraPosition getCameraPosition()
  {
    return cameraPosition;
  }

  public void addMarker(MarkerOptions options)
  {
    markers.add(options);
  }
}
