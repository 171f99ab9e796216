package com.garsazo.common.util;

import com.garsazo.platform.debug.DebugLog;
import com.garsazo.platform.device.WifiScanResult;

import java.util.Enumeration;
import java.util.Vector;

public class DeviceUtils {

  /**
   * Returns the MAC as one number with colons dropped, or -1 for null or unparsable input. For
   * example, "0:24:ff:2:34:56" gives 0x0024ff023456.
   */
  public static long parseMac(String mac) {
    long macVal = -1;
    try {
      //pad each part of the mac to two hex digits, e.g. "0:24:ff:2:34:56"
      //becomes "00:24:ff:02:34:56", before parsing
      StringBuffer buf = new StringBuffer();
      // to format the mac
      int oldIndex = 0;
      int newIndex = 0;
      do {
        newIndex = mac.indexOf(':', oldIndex);
        String part;
        if (newIndex == -1) {
          part = mac.substring(oldIndex);
        } else {
          part = mac.substring(oldIndex, newIndex);
          oldIndex = newIndex+1;
        }

        // An empty part between colons becomes "00". Parts longer than two digits are added
        // unpadded, which shifts the later digits.
        if (part.length() == 0) {
          buf.append("00");
        } else if (part.length() == 1){
          buf.append("0");
        }
        buf = buf.append(part);
      } while (newIndex != -1);

      macVal = Long.parseLong(buf.toString(), 16);

    } catch (Exception e) {
      DebugLog.error("Exception converting mac - " + mac + " - " + e.getMessage());
      macVal = -1;
    }

    return macVal;
  }

  /**
   * Filters a vector of WifiScanResult objects by RSSI, and returns 
   * a new vector of the remaining valid ones.
   */
  public static Vector filterByRange(Vector records, int worst, int best)
  {
    // Null input gives null, not an empty vector. Every element must be a WifiScanResult.
    Vector retList = null;
    if (records != null) {
      retList = new Vector();
      for (Enumeration enm = records.elements(); enm.hasMoreElements(); ) {
        WifiScanResult devRec = (WifiScanResult) enm.nextElement();
        if (inRange(devRec.getRssi(), worst, best))
          retList.addElement(devRec);
      }
    }
    return retList;
  }
  
  private static boolean inRange(int val, int worst, int best)
  {
      // Both bounds are inclusive, and -1 means no limit, so -1 itself cannot serve as a bound.
      // Example: with worst -80 and best -40, -60 is kept and -90 is dropped.
      boolean bResult = true;

      if (bResult && (best != -1))
      {
          bResult = (val <= best);
      }
      if (bResult && (worst != -1))
      {
          bResult = (val >= worst);
      }

      //NOTE: 'worst' is the lower limit of the range, while 'best' is the upper limit;
      //-1 for either means no limit.
      
      return bResult;
  }

  /** see if the macs match, matching just the portion of the mac indicated by the mask */
  public static boolean contains (long netId, long mask, Vector devices) {
    return findByMask(netId, mask, devices) != null;
  }

  /** find the first WifiScanResult that matches that portion of the given network id that is indicated by the mask */
  public static WifiScanResult findByMask(long netId, long mask, Vector devices) {
    WifiScanResult match = null;
    if (devices != null) {
      // Only the bits set in mask are compared. The first device in vector order that matches is
      // returned.
      long outOfScope = mask & netId;
      Enumeration iter = devices.elements();
      while (match == null && iter.hasMoreElements()) {
        WifiScanResult cur = (WifiScanResult)iter.nextElement();
        if ((cur.getNetworkId() & mask) == outOfScope) {
          match = cur;
        }
      }
    }
    return match;
  }
}
