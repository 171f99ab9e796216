package com.garsazo.platform.device;

import com.garsazo.common.util.Signal;

import java.util.Vector;

/**
 * Wi-Fi scans: a started scan raises the signal when its results are in.
 */
public interface WifiScanner
{
  boolean startScan(Signal done);

  /** The last scan's WifiScanResults. */
  Vector getScanResults();
}
