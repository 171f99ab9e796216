package com.garsazo.platform.device;

import android.content.Context;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;

import com.garsazo.platform.debug.DebugLog;
import com.garsazo.platform.util.AppContext;

import java.util.HashSet;

/**
 * GPS-based location sensor.
 */
public class GpsSensor implements LocationSensor, LocationListener, GpsStatus.Listener {
    /** Singleton instance */
    private static GpsSensor instance = null;

    /** Cached number of GPS satellites in last update received */
    private int satelliteCount = 0;
    
    /** Whether we have a GPS fix */
    private boolean hasFix = false;
    
    /** Location fix listeners */
    private HashSet listeners = new HashSet();
    
    /**
     * Hidden constructor to prevent instantiation
     */
    protected GpsSensor() {}
    
    /**
     * Get singleton instance
     * @return singleton instance
     */
    public static synchronized GpsSensor getInstance() {
        // Synchronized, so concurrent first calls create exactly one instance.
        if (instance == null) {
            instance = new GpsSensor();
        }

        return instance;
    }
    
    /**
     * Start location updates
     * @param networkOnly whether network-based (rather than GPS) only (does not apply to last known locations)
     */
    @Override
    public void startUpdates(final boolean networkOnly) {
        // Talk to the LocationManager on the app handler's thread
        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Runs on the handler's thread, so the LocationManager registrations use its
                // looper and the callbacks below arrive there.
                try {
                    // Log the type of updates desired
                    DebugLog.debug("GpsSensor: Network-only mode = " + networkOnly);
                    
                    LocationManager locMngr = (LocationManager) AppContext.getContext().getSystemService(Context.LOCATION_SERVICE);
                    
                    // If there's a last known location, send it off first
                    dispatchLastKnown(locMngr.getLastKnownLocation(LocationManager.GPS_PROVIDER));
                    // Sent after the GPS last-known fix, so listeners receive them in that order;
                    // both are sent even in network-only mode.
                    dispatchLastKnown(locMngr.getLastKnownLocation(LocationManager.NETWORK_PROVIDER));

                    // Always request network-based location updates
                    locMngr.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, GpsSensor.this);
                    
                    // Conditionally also request GPS location updates
                    if (!networkOnly) {
                        // Zero interval and zero distance ask for every update the provider
                        // produces. The status listener supplies the satellite count used when a
                        // fix carries none.
                        locMngr.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, GpsSensor.this);
                        locMngr.addGpsStatusListener(GpsSensor.this);
                    }
                } catch (Exception e) {
                    DebugLog.error("GpsSensor: Error requesting location updates from LocationManager - " + e.getMessage());
                }
            }
        });
    }

    /**
     * Stop location updates
     */
    @Override
    public void stopUpdates() {
        // Talk to the LocationManager on the app handler's thread
        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    LocationManager locMngr = (LocationManager) AppContext.getContext().getSystemService(Context.LOCATION_SERVICE);
                    
                    // Both removals run even in network-only mode, where the status listener was
                    // never added.
                    locMngr.removeGpsStatusListener(GpsSensor.this);
                    locMngr.removeUpdates(GpsSensor.this);
                }
                catch (Exception e) {
                    DebugLog.error("GpsSensor: Error removing location updates from LocationManager - " + e.getMessage());
                }
            }
        });
        
        // No satellites
        satelliteCount = -1;
        
        // No fix
        hasFix = false;
    }

    /**
     * Dispatch last known fix on listeners
     * @param location location from last known fix
     */
    private void dispatchLastKnown(Location location) {
        if (location != null) {
            // Ensure it is still reasonably sane
            long fixAge;
            
            // Elapsed realtime does not jump when the wall clock is changed. Example: now 500,000
            // ms, fix at 440,000,000,000 ns = 440,000 ms, age 60,000 ms (60 s).
            if (Build.VERSION.SDK_INT >= 17) {
                // Location#getElapsedRealtimeNanos() requires API 17
                fixAge = SystemClock.elapsedRealtime() - (location.getElapsedRealtimeNanos() / 1000000);
            } else {
                // On older platforms, fall back to the system clock
                fixAge = System.currentTimeMillis() - location.getTime();
            }

            // A negative age, meaning a fix stamped in the future, is dropped. On both paths the
            // dispatched time is now minus age, in the elapsed-realtime base.
            if (fixAge >= 0) {
                DebugLog.debug("GpsSensor: Last known location from " + location.getProvider() + " provider, age " + (fixAge / 1000) + "s, accuracy " + location.getAccuracy());
                
                dispatchFix(location, SystemClock.elapsedRealtime() - fixAge);
            }
        }
    }
    
    /**
     * Dispatch fix on listeners
     * @param location location from fix
     * @param fixTime elapsed time for fix
     */
    private void dispatchFix(final Location location, final long fixTime) {
        if (location != null) {
            // The lock is held while listeners run, so onLocationFix must not add or remove
            // listeners, which would change the set during iteration.
            synchronized (listeners) {
                // Only send if listeners still there
                if (!listeners.isEmpty()) {
                    // Determine type of fix: 2 for network, 1 for GPS and anything else
                    int fixType;
                    
                    if (location.getProvider().equals(LocationManager.NETWORK_PROVIDER)) {
                        fixType = 2;
                    } else if (location.getProvider().equals(LocationManager.GPS_PROVIDER)) {
                        fixType = 1;
                    } else {
                        fixType = 1;
                    }
                    
                    // Get satellite count
                    int satellites = -1;
                    
                    // Providers may put a satellite count in the extras; -1 means none was given.
                    Bundle extras = location.getExtras();
                    
                    if (extras != null) {
                        // Read number of satellites, if provided
                        satellites = extras.getInt("satellites", -1);
                    }
                    
                    // Fallback to our last reading
                    if (satellites == -1) {
                        // This is 0 before any status event and -1 after stopUpdates.
                        satellites = satelliteCount;
                    }
                    
                    // Construct fix
                    LocationFix f = new LocationFix(location.getLatitude(), location.getLongitude(), 
                            location.getAccuracy(), location.getBearing(), location.getAltitude(), 
                            location.getSpeed(), satellites, location.getTime(), fixTime, fixType);
                    
                    // Send it
                    for (Object obj : listeners) {
                        LocationFixListener listener = (LocationFixListener) obj;
                        
                        listener.onLocationFix(f);
                    }
                }
            }
        }
    }
    
    /**
     * Add fix listener; there is no limit on the number of listeners
     * @param fixListener fix listener to add
     */
    @Override
    public void addListener(LocationFixListener fixListener) {
        // A HashSet, so adding the same listener twice keeps a single entry and one remove drops
        // it.
        synchronized (listeners) {
            listeners.add(fixListener);
        }
    }
    
    /**
     * Remove fix listener
     * @param fixListener fix listener to remove
     */
    @Override
    public void removeListener(LocationFixListener fixListener) {
        synchronized (listeners) {
            listeners.remove(fixListener);
        }
    }

    // LocationListener
    
    @Override
    public void onLocationChanged(Location location) {
        // Exceptions are caught so none escape into the LocationManager callback.
        try {
            DebugLog.debug("GpsSensor: Got location from " + location.getProvider() + " provider, accuracy " + location.getAccuracy());
        
            // Send fix
            long elapsedTime = SystemClock.elapsedRealtime();
            
            // On older devices the receipt time stands in for the fix time; on API 17 and later
            // the fix's own elapsed time, in milliseconds, is used.
            if (Build.VERSION.SDK_INT >= 17) {
                // Location#getElapsedRealtimeNanos() requires API 17
                elapsedTime = location.getElapsedRealtimeNanos() / 1000000L;
            }
            
            dispatchFix(location, elapsedTime);
        } catch (Exception e) {
            DebugLog.error("GpsSensor: Exception handling onLocationChanged " + e.getMessage());
        }
    }

    @Override
    public void onProviderDisabled(String provider) {}

    @Override
    public void onProviderEnabled(String provider) {}

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        // Nothing to be done
    }

    // GpsStatus.Listener
    
    @Override
    public void onGpsStatusChanged(int event) {
        if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
            try {
                // Count visible satellites that are used in fix
                LocationManager locMngr = (LocationManager) AppContext.getContext().getSystemService(Context.LOCATION_SERVICE);
                // Passing null makes LocationManager allocate a fresh GpsStatus on each call.
                GpsStatus status = locMngr.getGpsStatus(null);
                Iterable<GpsSatellite> satellites = status.getSatellites();
                
                int count = 0;
                
                for (GpsSatellite sat : satellites) {
                    // Only satellites used in the fix are counted, not every one in view.
                    if (sat.usedInFix()) {
                        ++count;
                    }
                }
                
                // Store count
                satelliteCount = count;
            } catch (Exception e) {
                DebugLog.error("GpsSensor: Error getting number of satellites - " + e.getMessage());
            }
        } else if (event == GpsStatus.GPS_EVENT_FIRST_FIX) {
            DebugLog.debug("GpsSensor: Got GPS fix");
            hasFix = true;
        }
    }
}
