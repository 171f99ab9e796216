package com.garsazo.zda.client.api;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/** 
 * The GeoLocation is a pojo that holds the properties of a specific location that
 * a client can retrieve from the service
 * 
 */
public class GeoLocation {
	/**
	 * These defaults (zero coordinates, "Unknown" method, timestamp 0) are what the no-argument
	 * constructor leaves until the fields are assigned.
	 */
	protected double latitude = 0.0;
	protected double longitude = 0.0;
    protected String  method = "Unknown";    
    protected double  accuracy = 0.0;    
    protected long    timestamp = 0;    
    protected double  speed = 0.0;    
    
		
    /** Default constructor for IPC constructors
     * 
     * @hide
     */
    public GeoLocation() {
    }
   
   /** Constructor
     * 
     */
    public GeoLocation(double latitude, double longitude, double accuracy, long timestamp, String method, double speed) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.timestamp = timestamp;
        this.method = method;
        this.speed = speed;
    }
    
    /**
     * get the accuracy of the position 
     * */
    public double getAccuracy() {
        return accuracy;
    }

    /**
     * get the latitude 
     * */
    public double getLatitude() {
        return latitude;
    }

    /**
     * get the longitude 
     * */
    public double getLongitude() {
        return longitude;
    }

    /**
     * get the method 
     * */
    public String getMethod() {
        return method;
    }
    
    /**
     * get the speed of the device
     * */
    public double getSpeed() {
        return speed;
    }

    /**
     * get the timestamp in milliseconds 
     * */
    public long getTimestamp() {
        return timestamp;
    }
    
    /**
     * check if the location is valid; always true
     * @return boolean true|false 
     * */
    public boolean isValid() {
        boolean valid = true;
        return valid;
    }
    
    /**
     * get important values as readable string 
     * */    
    public String toString() {
        StringBuffer sb = new StringBuffer();

        sb.append("Valid="+isValid()+"\n");
        sb.append("Latitude="+getLatitude()+"\n");
        sb.append("Longitude="+getLongitude()+"\n");
        sb.append("Method="+getMethod()+"\n");
        sb.append("Accuracy="+getAccuracy()+"\n");
        sb.append("Speed="+getSpeed()+"\n");

        // The timestamp is taken as milliseconds since the epoch and shown in the device's default
        // time zone.
        Date locatedAt = new Date(getTimestamp());
        Calendar cal = Calendar.getInstance(TimeZone.getDefault());
        cal.setTime(locatedAt);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1; // Jan = 0, not 1
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);

        // Parts are not zero-padded, so 9:05:03 prints as 9:5:3. Milliseconds are dropped.
        sb.append("Timestamp="+year+"-"+month+"-"+day+" "+hour+":"+minute+":"+second+"\n");

        return sb.toString();
    }
}
