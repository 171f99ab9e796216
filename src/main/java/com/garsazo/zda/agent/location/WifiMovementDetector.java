/*
 * Decides whether the device has moved by comparing a remembered set of Wi-Fi access points with a
 * fresh scan. onLocationUpdate stores that baseline only from location updates whose accuracy is
 * within a configured threshold. Otherwise it clears the baseline. hasMoved scans again, applies
 * the same blacklist and range filters, and reports no movement only when at least one new access
 * point also appears in the baseline. Both methods are synchronized on the same lock, so the
 * baseline cannot change during a comparison, and each reported movement drops it.
 */
package com.garsazo.zda.agent.location;

import com.garsazo.common.util.DeviceUtils;
import com.garsazo.common.util.Signal;
import com.garsazo.platform.PlatformRegistry;
import com.garsazo.platform.debug.DebugLog;
import com.garsazo.platform.device.WifiScanResult;
import com.garsazo.platform.device.WifiScanner;
import com.garsazo.platform.util.CodecUtils;
import com.garsazo.zda.agent.ZdaAgent;

import java.util.Enumeration;
import java.util.Vector;

public class WifiMovementDetector implements LocationListener2 {
  
  private WifiScanner wifiScanner = null;
  /**
   * Filtered baseline from the last accurate location; null means there is nothing to compare
   * against, which hasMoved treats as movement.
   */
  private Vector lastScanResults = null;
  /**
   * Substituted when a scan cannot start or times out, so the filtering and comparison run on an
   * empty list instead of null.
   */
  private final Vector emptyScanResults = new Vector();

  public WifiMovementDetector() {
    wifiScanner = PlatformRegistry.getInstance().getWifiScanner();
  }
  
  public synchronized void clearScanResults() {
    lastScanResults = null;
  }
  
  @Override
  public synchronized void onLocationUpdate(LocationUpdate location) {
    if (location != null) {
      // If the location contains an accuracy and this falls within the current accuracy threshold
      // then update the last scan results otherwise set the last scan results to null
      
      double accuracy = location.getAccuracy();
      // A NaN accuracy means the update gives no accuracy, and it is handled like an inaccurate
      // one.
      if (!Double.isNaN(accuracy) == true) {
        // The bound is inclusive: with a threshold of 50, an accuracy of 50 keeps the scan and
        // 50.5 clears it.
        if (accuracy <= ZdaAgent.getInstance().getConfigurationManager().getIntSetting(1002)) {
            
          // An update carrying no scan results leaves the baseline null, so the next hasMoved
          // still reports movement.
          lastScanResults = location.getWifiScanResults();
          if (lastScanResults != null) {
              
              // Apply any relevant discovery filters
              
            lastScanResults = ZdaAgent.getInstance().getTriggerManager().filterBlacklisted(lastScanResults);
            
            // A range of 0 turns range filtering off; hasMoved filters its new scan the same way,
            // so both sides are compared on equal terms.
            int range = ZdaAgent.getInstance().getConfigurationManager().getIntSetting(1019);
            if (range != 0)
              lastScanResults = DeviceUtils.filterByRange(lastScanResults, range, -1);
          }
          
          DebugLog.log("WifiMovementDetector: Location accuracy is good, scan results updated.");
        }
        else {
          lastScanResults = null;
          DebugLog.log("WifiMovementDetector: Location accuracy not adequate, scan results cleared.");
        }
      }
      else {
        lastScanResults = null;
        DebugLog.log("WifiMovementDetector: Location does not contain accuracy, scan results cleared.");
      }
    }
  }
  
  /**
   * The scan runs while this object's lock is held, so location updates wait until the comparison
   * finishes.
   */
  public synchronized boolean hasMoved() {
    boolean moved = false;
    
    if (lastScanResults == null) {
      DebugLog.log("WifiMovementDetector: No previous scan data so treat this as movement");
      moved = true;
    }
    else {
      Vector currentScanResults = null;
      Signal wait = new Signal();
      // If the scan does not start, or the signal is not raised within the 20000 wait, the current
      // results stay null and are treated as empty.
      if (wifiScanner.startScan(wait) == true) {
        if (wait.waitFor(20000) == true)
          currentScanResults = wifiScanner.getScanResults();
      }
      if (currentScanResults == null)
        currentScanResults = emptyScanResults;     

      Vector newScanResults = ZdaAgent.getInstance().getTriggerManager().filterBlacklisted(currentScanResults);
      int range = ZdaAgent.getInstance().getConfigurationManager().getIntSetting(1019);
      if (range != 0)
        newScanResults = DeviceUtils.filterByRange(newScanResults, range, -1);
      
      if (CodecUtils.isLoggingEnabled() == true) {
        StringBuffer sb = new StringBuffer();
        
        DebugLog.log("WifiMovementDetector: Previous scan results:");
        for (Enumeration e = lastScanResults.elements(); e.hasMoreElements() == true;) {
          WifiScanResult sr = (WifiScanResult)e.nextElement();
          sb.setLength(0);
          sb.append("  ")
            .append(sr.getSsid())
            .append(" (")
            .append(sr.getBssid())
            .append(") - RSSI : ")
            .append(sr.getRssi());
          DebugLog.log(sb.toString());
        }
        
        DebugLog.log("WifiMovementDetector: New scan results:");
        for (Enumeration e = newScanResults.elements(); e.hasMoreElements() == true;) {
          WifiScanResult sr = (WifiScanResult)e.nextElement();
          sb.setLength(0);
          sb.append("  ")
            .append(sr.getSsid())
            .append(" (")
            .append(sr.getBssid())
            .append(") - RSSI : ")
            .append(sr.getRssi());
          DebugLog.log(sb.toString());
        }
      }
      
      // With an empty new scan the loop below never runs and matchFound stays false, so that case
      // also counts as movement.
      if (lastScanResults.size() == 0 && newScanResults.size() == 0) {
        DebugLog.log("WifiMovementDetector: Previous scan and current scan are empty so treat this as movement");
        moved = true;
      }
      else {
          
        // Look for any access point in the new results that was also in the previous scan
        
        boolean matchFound = false;
        // One shared access point is enough: a baseline {A,B} and a new scan {C,B} match on B, so
        // the device has not moved.
        for (Enumeration e = newScanResults.elements(); e.hasMoreElements() == true;) {
          WifiScanResult sr = (WifiScanResult)e.nextElement();
          // Compare the full 48-bit MAC address
          if (DeviceUtils.contains(sr.getNetworkId(), 281474976710655L, lastScanResults) == true) {
            DebugLog.log("WifiMovementDetector: Found a matching wifi in previous scan, device has not moved");
            matchFound = true;
            break;
          }
        }
        
        if (matchFound == false) {
          moved = true;
          DebugLog.log("WifiMovementDetector: Scan results do not contain any matches, device has moved");
        }
      }
    }
      
    // Dropping the baseline makes later calls report movement straight away until another accurate
    // location update arrives.
    if (moved == true)
      lastScanResults = null;
    
    return moved;
  }
  
  @Override
  public boolean isBusy() {
    return false;
  }
}
