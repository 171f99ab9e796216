package com.garsazo.zda.client.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable wrapper used to pass a GeoLocation between processes.
 * <p>
 * This class is only used for inter-process communication and should only be used internally, though it is available to other apps.
 * 
 */
public class GeoLocationIpc implements Parcelable {

    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public GeoLocationIpc createFromParcel(Parcel in) {
            return new GeoLocationIpc(in);
        }

        public GeoLocationIpc[] newArray(int size) {
            return new GeoLocationIpc[size];
        }
    };

    private GeoLocation location = null;
    
    /**
     * 
     * @hide
     */
    public GeoLocationIpc() {
        // Nothing to do
    }

    /** Constructor
     * 
     * @hide
     */
    public GeoLocationIpc(GeoLocation loc) {
        // Keeps the reference, so changes made to loc after wrapping are what writeToParcel
        // writes.
        this.location = loc;
    }
    
    /**
     * 
     * @hide
     */
    public GeoLocationIpc(Parcel in) {
        // Field order must match writeToParcel exactly: latitude, longitude, accuracy, timestamp,
        // method, speed. Parcel values carry no names.
        location = new GeoLocation();
        location.latitude = in.readDouble();
        location.longitude = in.readDouble();
        location.accuracy = in.readDouble();
        location.timestamp = in.readLong();
        location.method = in.readString();
        location.speed = in.readDouble();
    }

    public void writeToParcel(Parcel out, int flags) {
        // Requires location to be non-null; the no-argument constructor leaves it null.
        out.writeDouble(location.latitude);
        out.writeDouble(location.longitude);
        out.writeDouble(location.accuracy);
        out.writeLong(location.timestamp);
        out.writeString(location.method);
        out.writeDouble(location.speed);
    }

    /**
     * 
     * @hide
     */
    public GeoLocation getLocation() {
        return location;
    }
   
}
