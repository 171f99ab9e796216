package com.garsazo.platform.device;

import com.garsazo.common.util.DeviceUtils;

/**
 * A single scan result.
 *
 */
public class WifiScanResult {
    /** SSID */
    private String ssid = null;
    
    /** SSID as a (long) network ID */
    private long   networkId = 0;
    
    /** BSSID */
    private String bssid = null;
    
    /** Mode */
    private String mode = null;
    
    /** Capabilities */
    private String capabilities = null;
    
    /** RSSI */
    private int rssi = -1;
    
    /** Frequency */
    private int frequency = -1;
    
    
    /**
     * Constructor
     *
     * @param ssid SSID
     * @param bssid BSSID
     * @param mode mode
     * @param capabilities capabilities
     * @param rssi RSSI
     * @param frequency frequency
     */
    public WifiScanResult(String ssid, String bssid, String mode, String capabilities, int rssi, int frequency) {
        this.ssid = ssid;
        this.bssid = bssid;
        this.mode = mode;
        this.capabilities = capabilities;
        this.rssi = rssi;
        this.frequency = frequency;
        
        // Computed once from the BSSID and cached for getNetworkId.
        networkId = DeviceUtils.parseMac(bssid);
    }
    
    /**
     * Get SSID
     * 
     * @return SSID
     */
    public String getSsid() {
        return ssid;
    }
    
    /**
     * Get BSSID as a (long) network ID
     * 
     * @return network ID
     */
    public long getNetworkId() {
        return networkId;
    }
    
    /**
     * Get BSSID
     * 
     * @return BSSID
     */
    public String getBssid() {
        return bssid;
    }
    
    /**
     * Get mode as an integer constant: 1 for adhoc, 0 for infrastructure, -1 otherwise
     * 
     * @return mode as an integer constant
     */
    public int getMode() {
        int modeId = -1;
        
        if (mode != null) {
            // Matching ignores case, so "AdHoc" gives 1, while a null or unknown mode gives -1.
            if (mode.equalsIgnoreCase("adhoc")) {
                modeId = 1;
            } else if (mode.equalsIgnoreCase("infrastructure")) {
                modeId = 0;
            }
        }
        
        return modeId;
    }
    
    /**
     * Get capabilities
     * 
     * @return capabilities
     */
    public String getCapabilities() {
        return capabilities;
    }
    
    /**
     * Get RSSI
     * 
     * @return RSSI
     */
    public int getRssi() {
        return rssi;
    }
    
    /**
     * Get frequency
     * 
     * @return frequency
     */
    public int getFrequency() {
        return frequency;
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        
        // Null fields print as "null"; e.g. "home (ap1) - rssi : -60".
        buf.append(ssid).append(" (").append(bssid).append(") - rssi : ").append(rssi);
        
        return buf.toString();
    }
}
