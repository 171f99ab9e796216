package com.garsazo.zda.agent.triggers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.garsazo.platform.device.WifiScanResult;
import com.garsazo.zda.agent.AgentTestBase;
import com.garsazo.zda.agent.ZdaAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Test;
import org.robolectric.shadows.ShadowScanResult;

/**
 * Trigger rules from the stand-in server's configuration, evaluated against Wi-Fi scans set
 * through Robolectric's Wi-Fi shadow.
 */
public class TriggerScanTest extends AgentTestBase
{
  private final List<String> messages = new ArrayList<String>();

  /** Authenticates (which fetches the configuration) and waits for the rules to be active. */
  private TriggerManager rulesFromServer() throws Exception
  {
    authenticate();
    TriggerManager triggers = ZdaAgent.getInstance().getTriggerManager();
    for (int i = 0; i < 250 && triggers.countActiveTriggers() == 0; i++) {
      Thread.sleep(20);
    }
    app.registerReceiver(new BroadcastReceiver()
    {
      @Override
      public void onReceive(Context context, Intent intent)
      {
        messages.add(intent.getStringExtra("message"));
      }
    }, new IntentFilter("com.garsazo.zda.CUSTOM_MESSAGE"));
    return triggers;
  }

  /** Runs a scan seeing these networks; the events it fired ("action:kind"). */
  private String scan(TriggerManager triggers, ScanResult... networks) throws Exception
  {
    WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    shadowOf(wifi).setScanResults(Arrays.asList(networks));
    final String[] result = { null };
    triggers.startSensorScan(new ScanCallback()
    {
      @Override
      public void onComplete(boolean triggered, TriggerSink sink)
      {
        result[0] = triggered + " " + sink;
      }
    });
    for (int i = 0; i < 1000 && result[0] == null; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    shadowOf(Looper.getMainLooper()).idle();
    return result[0];
  }

  private static ScanResult network(String ssid, String bssid, String capabilities, int rssi)
  {
    return ShadowScanResult.newInstance(ssid, bssid, capabilities, rssi, 2412);
  }

  @Test
  public void matchingWifiScanFiresTheConfiguredActions() throws Exception
  {
    TriggerManager triggers = rulesFromServer();
    assertEquals("true 501:9 502:9", scan(triggers, network("StadiumWiFi", "00:1a:2b:3c:4d:5e", "[WPA2]", -60)));
    assertEquals(1, messages.size());
    assertTrue(messages.get(0).contains("Welcome to the stadium"));
    // Type 0 rules fire once while they keep matching.
    assertEquals("false ", scan(triggers, network("StadiumWiFi", "00:1a:2b:3c:4d:5e", "[WPA2]", -60)));
  }

  @Test
  public void rulesStillFireAfterTheServiceRestarts() throws Exception
  {
    TriggerManager triggers = rulesFromServer();
    // What ZdaService's onDestroy and onCreate do to the agent.
    ZdaAgent.getInstance().stop();
    ZdaAgent.getInstance().start();
    assertTrue(triggers.countActiveTriggers() > 0);
    assertEquals("true 501:9 502:9", scan(triggers, network("StadiumWiFi", "00:1a:2b:3c:4d:5e", "[WPA2]", -60)));
  }

  @Test
  public void networkOutsideTheRssiWindowDoesNotFire() throws Exception
  {
    TriggerManager triggers = rulesFromServer();
    assertEquals("false ", scan(triggers, network("StadiumWiFi", "00:1a:2b:3c:4d:5e", "[WPA2]", -99)));
  }

  @Test
  public void blacklistedNetworkIsFilteredOut() throws Exception
  {
    TriggerManager triggers = rulesFromServer();
    // The blacklist holds ad-hoc networks under 02:11/16.
    WifiScanResult blacklisted = new WifiScanResult("Hotspot", "02:11:22:33:44:55", "adhoc", "[IBSS]", -50, 2412);
    WifiScanResult otherMode = new WifiScanResult("Hotspot", "02:11:22:33:44:55", "infrastructure", "[WPA2]", -50, 2412);
    WifiScanResult otherPrefix = new WifiScanResult("Hotspot", "03:11:22:33:44:55", "adhoc", "[IBSS]", -50, 2412);
    Vector kept = triggers.filterBlacklisted(new Vector(Arrays.asList(blacklisted, otherMode, otherPrefix)));
    assertEquals(Arrays.asList(otherMode, otherPrefix), kept);
  }

  @Test
  public void negativeCellRuleFiresAfterItsCountOfMisses() throws Exception
  {
    TriggerManager triggers = rulesFromServer();
    TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
    shadowOf(phone).setNetworkOperator("23415");
    GsmCellLocation elsewhere = new GsmCellLocation();
    elsewhere.setLacAndCid(1200, 4000);
    shadowOf(phone).setCellLocation(elsewhere);
    ScanResult other = network("Cafe", "00:99:88:77:66:55", "[WPA2]", -60);
    assertEquals("false ", scan(triggers, other));
    assertEquals("false ", scan(triggers, other));
    assertEquals("true 503:16", scan(triggers, other));
  }
}
