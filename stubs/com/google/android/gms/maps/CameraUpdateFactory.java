// Stand-in for Google Maps (play-services-maps before 17, with MapView.getMap(), is not served by any
// registry, and the map service can't be had here): a plain stand-in that draws no map and keeps
// the camera and markers as plain state; only the members this project calls.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class CameraUpdateFactory
{
  public static CameraUpdate newCameraPosition(CameraPosition cameraPosition)
  {
    return new CameraUpdate(cameraPosition);
  }

  public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom)
  {
    return new CameraUpdate(new CameraPosition(latLng, zoom));
  }
}
