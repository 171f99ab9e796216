/*
 * Supplies device, SIM, network, locale and app-package details to the DeviceInfoSource interface
 * through one lazily created shared instance. Each query reads fresh data from Android system
 * services through the context held by AppContext, and keeps no state beyond the singleton
 * reference. Most telephony, Wi-Fi and package queries catch any exception, log it through
 * DebugLog and fall back to a default such as null, -1 or an empty string. Signal strength and
 * location-provider status are handed to SensorHub and LocationStatusListener. isDataConnected
 * builds multi-line diagnostics with appendNetworkInfo only when CodecUtils reports debug enabled.
 */
package com.garsazo.platform.device;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.garsazo.common.util.StringUtils2;
import com.garsazo.platform.debug.DebugLog;
import com.garsazo.platform.util.AppContext;
import com.garsazo.platform.util.CodecUtils;
import com.garsazo.zda.ml.enums.ConnectionMode;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Device information.
 */
public class DeviceInfo2 implements DeviceInfoSource {
    /** Singleton instance */
    private static DeviceInfo2 instance = null;
    
    /**
     * Hidden constructor to prevent instantiation
     */
    protected DeviceInfo2() {}
    
    /**
     * Get singleton instance
     * @return singleton instance
     */
    public static synchronized DeviceInfo2 getInstance() {
        // Creation happens inside the synchronized method, so concurrent first callers still share
        // one instance; the protected constructor leaves room for subclasses to make others.
        if (instance == null) {
            instance = new DeviceInfo2();
        }
        
        return instance;
    }
    
    /**
     * Set the mode value
     * @param baseMode mode object to update
     */
    @Override
    public void setMode(ConnectionMode baseMode) {
        // Writes the constant 2 straight into the caller's object, so nothing is returned; a null
        // argument raises NullPointerException here since nothing guards it.
        baseMode.value = 2;
    }
    
    @Override
    public String getModel() {
        return Build.MODEL;
    }
    
    @Override
    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    @Override
    public String getOsVersion() {
        // getOsRelease returns this same Build.VERSION.RELEASE string, so both methods always
        // agree.
        return Build.VERSION.RELEASE;
    }
    
    /**
     * Get Android OS Build.VERSION.RELEASE version
     * @return Android OS Build.VERSION.RELEASE
     */
    @Override
    public String getOsRelease() {
        return Build.VERSION.RELEASE;
    }
    
    @Override
    public String getAndroidId() {
        // The identifier is read from secure settings on every call; no value is cached between
        // calls.
        String id = Settings.Secure.getString(AppContext.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        
        // Some devices are known to have a faulty ID
        if ("9774d56d682e549c".equalsIgnoreCase(id)) {
            // One specific identifier value, matched case-insensitively, is replaced so callers
            // get null for it, just as when no ID exists.
            DebugLog.warn("Detected known faulty ANDROID_ID, setting to null");
            id = null;
        }
        return id;
    }
    
    @Override
    public String getPhoneNumber() {
        String number = null;
    
        try {
            // getLine1Number may return null or throw, for example a SecurityException without
            // phone permission; either way the result is null and the exception is only logged.
            TelephonyManager tm = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            number = tm.getLine1Number();
        }
        catch (Exception e) {
            DebugLog.warn("Failed to get phone number - " + e.getMessage());
        }
        
        return number;
    }

    @Override
    public String getImei() {
        String imei = null;
        
        try {
            TelephonyManager tm = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            // The same null-on-failure rule as getPhoneNumber applies to the device ID.
            imei = tm.getDeviceId();
        } catch (Exception e) {
            DebugLog.warn("Failed to get IMEI - " + e.getMessage());
        }
        
        return imei;
    }

    @Override
    public int getMcc() {
        try {
            // Takes the leading three digits of the IMSI, e.g. "234150000000000" yields 234; a
            // null or shorter IMSI falls through to -1, and a non-numeric prefix throws
            // NumberFormatException, which the catch also turns into -1.
            String imsi = getImsi();
            
            if ((imsi != null) && (imsi.length() >= 3)) {
                return Integer.parseInt(imsi.substring(0, 3));
            }
        } catch (Exception e) {
            DebugLog.warn("Failed to get home MCC - " + e.getMessage());
        }
        
        return -1;
    }

    @Override
    public String getCountryIso() {
        String iso = "";
        
        try {
            TelephonyManager tm = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            // Locale.ENGLISH keeps the upper-casing independent of the device locale; a null
            // country ISO throws here and leaves the initial empty string as the result.
            iso = tm.getSimCountryIso().toUpperCase(Locale.ENGLISH);
        } catch (Exception e) {
            DebugLog.warn("Failed to get home country code - " + e.getMessage());
        }
        
        return iso;
    }

    @Override
    public String getImsi() {
        String imsi = null;
        
        try {
            TelephonyManager tm = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            imsi = tm.getSubscriberId();
        } catch (Exception e) {
            DebugLog.warn("Failed to get IMSI - " + e.getMessage());
        }
        
        return imsi;
    }

    @Override
    public String getOperatorName() {
        String opName = null;
        
        try {
            TelephonyManager tm = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            opName = tm.getSimOperatorName();
        } catch (Exception e) {
            DebugLog.warn("Failed to get home network name - " + e.getMessage());
        }
        
        return opName;
    }

    @Override
    public int getSignalStrength() {
        // Handed to the SensorHub singleton; no telephony query is made in this class.
        return SensorHub.getInstance().getSignalStrength();
    }
    
    @Override
    public boolean isDataConnected() {
        // Starts optimistic: only an absent or non-connecting active network sets false, so an
        // exception thrown before either check leaves the result true.
        boolean connected = true;
    
        try {
            ConnectivityManager cm = (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            
            // We're interested in connection
            NetworkInfo activeConn = cm.getActiveNetworkInfo();
            
            if (activeConn != null) {
                // A network that is still connecting counts as connected; only one that is neither
                // connected nor connecting is reported down.
                if (!activeConn.isConnectedOrConnecting()) {
                    connected = false;
                    
                    DebugLog.warn("Active data network is not connected");
                    
                    if (CodecUtils.isDebugEnabled()) {
                        StringBuilder details = new StringBuilder();
                        details.append("Active connection info:\n");
                        appendNetworkInfo(activeConn, details);
                        DebugLog.debug(details.toString());
                    }
                }
            } else {
                connected = false;
                
                DebugLog.warn("No active data network");
            }
            
            
            // The dump of all networks runs only on the disconnected path with debug enabled,
            // numbering each network from 1; if getAllNetworkInfo returns null, an empty string is
            // logged.
            if (!connected && CodecUtils.isDebugEnabled()) {
                StringBuilder connInfo = new StringBuilder();
                NetworkInfo[] allNetworks = cm.getAllNetworkInfo();
    
                if (allNetworks != null) {
                    connInfo.append("All network connections:\n");

                    int i = 1;
                    
                    for (NetworkInfo netConn : allNetworks) {
                        connInfo.append(i++).append(":\n");
                        appendNetworkInfo(netConn, connInfo);
                    }
                }
                
                DebugLog.debug(connInfo.toString());
            }
        }
        catch (Exception e) {
            DebugLog.error("Failed to determine data connectivity status - " + e.getMessage());
        }
        
        return connected;
    }
    
    /**
     * Append network connection info suitable for logging
     * @param conn network connection to log
     * @param appendTo appended to
     */
    private void appendNetworkInfo(NetworkInfo conn, StringBuilder appendTo) {
        // Produces lines such as "  Type=MOBILE (LTE)"; subtype, reason and extra info are added
        // only when StringUtils2.isEmpty reports them non-empty.
        appendTo.append("  Type=").append(conn.getTypeName());
        String subtypeName = conn.getSubtypeName();
        
        if (!StringUtils2.isEmpty(subtypeName)) {
            appendTo.append(" (").append(subtypeName).append(')');
        }
        
        appendTo.append('\n');
        appendTo.append("  State=").append(conn.getState()).append(" (").append(conn.getDetailedState()).append(")\n");
        appendTo.append(" isAvailable=").append(conn.isAvailable()).append("\n");
        appendTo.append(" isConnected=").append(conn.isConnected()).append("\n");
        appendTo.append(" isConnectedOrConnecting=").append(conn.isConnectedOrConnecting()).append("\n");
        appendTo.append(" isFailover=").append(conn.isFailover()).append("\n");
        appendTo.append(" isRoaming=").append(conn.isRoaming()).append("\n");
        
        String temp = conn.getReason();

        if (!StringUtils2.isEmpty(temp)) {
            appendTo.append("  Reason=").append(temp).append('\n');
        }
        
        temp = conn.getExtraInfo();
        
        if (!StringUtils2.isEmpty(temp)) {
            appendTo.append("  Extra info=").append(temp).append('\n');
        }
    }
    
    @Override
    public boolean isRoaming() {
        boolean roaming = false;
        
        try {
            ConnectivityManager cm = (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            
            // No active network counts as not roaming, and an exception also leaves false.
            if (activeNetwork != null) {
                roaming = activeNetwork.isRoaming();
            }
        } catch (Exception e) {
            DebugLog.warn("Failed to determine whether we're roaming - " + e.getMessage());
        }
        
        return roaming;
    }
    
    @Override
    public String getLanguage() {
        String language = null;
        Locale locale = Locale.getDefault();
        
        if (locale != null) {
            language = locale.getLanguage();
        }
        
        // A missing default locale or an empty language code falls back to "en".
        if (StringUtils2.isEmpty(language)) {
            language = "en";    // Default to English
        }
        
        return language;
    }

    @Override
    public String getMacAddress2() {
        String deviceMac = null;
        
        try {
            WifiManager wifiMngr = (WifiManager) AppContext.getContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiDetails = wifiMngr.getConnectionInfo();
            // A null WifiManager or connection info throws NullPointerException, which the catch
            // turns into a null result.
            deviceMac = wifiDetails.getMacAddress();
        } catch (Exception e) {
            DebugLog.warn("Failed to get device MAC address - " + e.getMessage());
        }
        
        return deviceMac;
    }
    
    @Override
    public boolean isGpsEnabled() {
        // Provider state comes from the LocationStatusListener singleton rather than a direct
        // LocationManager query.
        return LocationStatusListener.getInstance().isGpsEnabled();
    }
    
    @Override
    public boolean isNetworkLocationEnabled() {
        return LocationStatusListener.getInstance().isNetworkLocationEnabled();
    }
    
    @Override
    public String getPackageName2() {
        String id = null;
        
        try {
            Context appCtx = AppContext.getContext();
            // Null only when reading the application context throws.
            id = appCtx.getPackageName();
        } catch (Exception e) {
            DebugLog.error("Error getting application ID - " + e.getMessage());
        }
        
        return id;
    }

    @Override
    public String getVersionName() {
        String versionName = null;
        
        try {
            Context appCtx = AppContext.getContext();
            // Flag 0 asks for no extra package data; the result joins name and code, e.g.
            // versionName "1.4" with versionCode 27 gives "1.4 (27)".
            PackageInfo pkgInfo = appCtx.getPackageManager().getPackageInfo(appCtx.getPackageName(), 0);
            versionName = pkgInfo.versionName + " (" + pkgInfo.versionCode + ")";
        } catch (Exception e) {
            DebugLog.error("Error getting application version - " + e.getMessage());
        }
        
        return versionName;
    }
    
    @Override
    public String getAppName() {
        String appName = null;
        
        try {
            Context appCtx = AppContext.getContext();
            PackageManager pkgMngr = appCtx.getPackageManager();
            
            String packageName = appCtx.getPackageName();
            
            StringBuilder nameBuf = new StringBuilder();
            
            // The query lists every launcher entry point installed on the device; the loop below
            // keeps only those from this package.
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            
            List<ResolveInfo> ril = pkgMngr.queryIntentActivities(intent, 0);
            // Sorting by display label fixes the join order, so activities labelled "Maps" and
            // "Alpha" give "Alpha,Maps".
            Collections.sort(ril, new ResolveInfo.DisplayNameComparator(pkgMngr));
            
            for (ResolveInfo ri : ril) {
                if ((ri.activityInfo != null) && ri.activityInfo.packageName.equals(packageName)) {
                    String name = ri.activityInfo.loadLabel(pkgMngr).toString();
                    
                    if (name != null) {
                        // A comma goes before every label except the first; if no activity
                        // matches, the result is an empty string, and null is returned only when
                        // an exception occurs.
                        if (nameBuf.length() > 0) {
                            nameBuf.append(',');
                        }
                        
                        nameBuf.append(name);
                    }
                }
            }
            
            appName = nameBuf.toString();
        } catch (Exception e) {
            DebugLog.error("Error getting application name - " + e.getMessage());
        }
        
        return appName;
    }
}
