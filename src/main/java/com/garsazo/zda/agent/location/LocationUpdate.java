package com.garsazo.zda.agent.location;

import com.garsazo.zda.client.api.GeoLocation;

import java.util.Vector;

/**
 * A location of the device: position, how it was found, accuracy in metres (NaN if unknown),
 * time, speed, and the Wi-Fi networks seen there.
 */
public class LocationUpdate
{
  private final double latitude;
  private final double longitude;
  private final String method;
  private final double accuracy;
  private final long time;
  private final double speed;
  private Vector wifiScanResults = null;

  public LocationUpdate(double latitude, double longitude, String method, double accuracy, long time, double speed)
  {
    this.latitude = latitude;
    this.longitude = longitude;
    this.method = method;
    this.accuracy = accuracy;
    this.time = time;
    this.speed = speed;
  }

  public double getLatitude()
  {
    return latitude;
  }

  public String getMethod()
  {
    return method;
  }

  public double getAccuracy()
  {
    return accuracy;
  }

  public Vector getWifiScanResults()
  {
    return wifiScanResults;
  }

  public void setWifiScanResults(Vector results)
  {
    wifiScanResults = results;
  }

  public GeoLocation toGeoLocation()
  {
    return new GeoLocation(latitude, longitude, accuracy, time, method, speed);
  }
}
