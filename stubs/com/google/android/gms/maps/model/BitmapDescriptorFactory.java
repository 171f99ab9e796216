// Stand-in for Google Maps (play-services-maps before 17, with MapView.getMap(), is not served by any
// registry, and the map service can't be had here): a plain stand-in that draws no map and keeps
// the camera and markers as plain state; only the members this project calls.
package com.google.android.gms.maps.model;

public class BitmapDescriptorFactory
{
  public static BitmapDescriptor fromResource(int resourceId)
  {
    return new BitmapDescriptor(resourceId);
  }
}
