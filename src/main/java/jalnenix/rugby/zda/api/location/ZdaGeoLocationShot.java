/*
 * Holds a latitude, longitude and accuracy copied from a client library GeoLocation, and keeps one
 * cached shot for the whole class. Each construction replaces the cache. getLocationShot reads
 * Settings.LastLocationShot only while the cache is still null.
 */
package jalnenix.rugby.zda.api.location;

import android.content.Context;
import android.location.Location;

import com.garsazo.zda.client.api.GeoLocation;

import java.io.Serializable;

import jalnenix.rugby.settings.Settings;

public class ZdaGeoLocationShot implements Serializable {
    
	private double latitude;
    private double longitude;
    private double accuracy;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getAccuracy() {
		return accuracy;
	}

    public ZdaGeoLocationShot(GeoLocation geoLocation) {
        latitude = geoLocation.getLatitude();
        longitude = geoLocation.getLongitude();
        accuracy = geoLocation.getAccuracy();

        // Makes the newest shot the cached one, so later getLocationShot calls return it without
        // reading Settings.
        cachedShot = this;
    }

	public Location getLocation() {
		// The provider name is empty, and accuracy is not copied into the Location.
		Location location = new Location("");
		location.setLatitude(getLatitude());
		location.setLongitude(getLongitude());
		
		return location;
	}
	
	/**
	 * The float metres are cast to int before the division, so the result is truncated: 2,750.9 m
	 * becomes 2,750 and then 2 km.
	 */
	public int getDistanceInKm(Location location) {
		return (int) location.distanceTo(getLocation()) / 1000;
	}


    private static ZdaGeoLocationShot cachedShot;

    /**
     * Returns null if no shot has been built and Settings holds none; a null result leads to
     * another read on the next call.
     */
    public static ZdaGeoLocationShot getLocationShot(Context context) {
        if (cachedShot == null) {
            cachedShot = Settings.LastLocationShot.get(context);
        }
        return cachedShot;
    }

}
