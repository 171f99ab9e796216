package com.garsazo.platform.device;

/**
 * A position fix from the device's own location sensor.
 */
public class LocationFix
{
  private final double latitude;
  private final double longitude;
  private final float accuracy;
  private final float bearing;
  private final double altitude;
  private final float speed;
  private final int satellites;
  private final long time;
  private final long fixTime;
  private final int fixType;

  public LocationFix(double latitude, double longitude, float accuracy, float bearing, double altitude,
      float speed, int satellites, long time, long fixTime, int fixType)
  {
    this.latitude = latitude;
    this.longitude = longitude;
    this.accuracy = accuracy;
    this.bearing = bearing;
    this.altitude = altitude;
    this.speed = speed;
    this.satellites = satellites;
    this.time = time;
    this.fixTime = fixTime;
    this.fixType = fixType;
  }

  public double getLatitude()
  {
    return latitude;
  }

  public double getLongitude()
  {
    return longitude;
  }

  public float getAccuracy()
  {
    return accuracy;
  }

  public float getSpeed()
  {
    return speed;
  }

  public long getTime()
  {
    return time;
  }
}
