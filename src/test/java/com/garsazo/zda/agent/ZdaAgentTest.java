package com.garsazo.zda.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.garsazo.zda.client.api.GeoLocation;
import com.garsazo.zda.client.api.Identity;
import com.garsazo.zda.client.api.ZDAClassFactory;
import com.garsazo.zda.client.api.ZDAEventListener;
import com.garsazo.zda.client.api.ZDAEventService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zdaserver.ZdaServer;

/**
 * The agent's jobs through ZDAClassFactory's service, as the app calls it, against the stand-in
 * server.
 */
@RunWith(RobolectricTestRunner.class)
public class ZdaAgentTest
{
  /** Records what the agent reports, as "callback:value" lines. */
  static class Recorder implements ZDAEventListener
  {
    final List<String> events = new ArrayList<String>();
    Identity[] identities = null;
    GeoLocation location = null;

    synchronized void add(String event)
    {
      events.add(event);
    }

    /** The first event starting with the prefix, idling the main looper while waiting. */
    String await(String prefix) throws InterruptedException
    {
      for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
        synchronized (this) {
          for (String e : events) {
            if (e.startsWith(prefix)) {
              events.remove(e);
              return e;
            }
          }
        }
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(10);
      }
      throw new AssertionError("No " + prefix + " in " + events);
    }

    public void onError(int error, String reason) { add("error:" + error); }
    public void onVersionResponse(String v) { add("version:" + v); }
    public void onAuthenticationComplete(String token) { add("token:" + token); }
    public void onXmlResponse(int fid, String response) { add("xml:" + response); }
    public void onLocationUpdate(GeoLocation l) { add("update:" + l.getLatitude()); }
    public void onLocationShotResponse(GeoLocation l) { location = l; add("shot:" + l.getLatitude()); }
    public void onMessageNotify(int a, int b, int c, int d, String[] actions) { add("count:" + a + "," + b + "," + c); }
    public void onComplete(int status, String data) { add("complete:" + status + ":" + data); }
    public void onGetIdentitiesResponse(Identity[] ids) { identities = ids; add("identities:" + ids.length); }
    public void onUpdateIdentityResponse(Identity[] ids) { identities = ids; add("updated:" + ids.length); }
  }

  private ZdaServer server;
  private Application app;
  private ZDAEventService service;
  private final Recorder events = new Recorder();

  @Before
  public void startAgent() throws Exception
  {
    server = new ZdaServer(new File("stubs/zdaserver/zdaserver.data"));
    server.start(0);
    app = RuntimeEnvironment.getApplication();
    app.getSharedPreferences("ZDAAgentSettings", Context.MODE_PRIVATE).edit().putString("serverUrl", server.getUrl()).commit();
    // The host's battery broadcast (sticky on a device).
    app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
        .putExtra(BatteryManager.EXTRA_SCALE, 100));
    ZdaAgent.getInstance().stop();
    service = ZDAClassFactory.getEventService(app);
    service.setDeveloperMode(true);
    shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.SECONDS);
    assertEquals(ZdaAgent.AgentState.ACTIVE, ZdaAgent.getInstance().getState());
  }

  @After
  public void stopServer()
  {
    server.stop();
  }

  private String authenticate() throws Exception
  {
    service.authenticateUser("rugby-key", "rugby-pass", events);
    return events.await("token:").substring(6);
  }

  @Test
  public void authenticatesAndFetchesConfiguration() throws Exception
  {
    String token = authenticate();
    assertNotNull(token);
    for (int i = 0; i < 100 && ZdaAgent.getInstance().getConfigurationManager().getStringSetting(2001) == null; i++) {
      Thread.sleep(20);
    }
    service.getProperty("configSetting(1002,2001)", token, events);
    assertEquals("complete:2:configSetting(1002,2001)=50,https://inbox.example/zda", events.await("complete:"));
  }

  @Test
  public void badCredentialsAndBadTokenAreRefused() throws Exception
  {
    service.authenticateUser("rugby-key", "wrong", events);
    assertEquals("error:1", events.await("error:"));
    service.getIdentities("not-a-token", events);
    assertEquals("error:5", events.await("error:"));
  }

  @Test
  public void locationShotThenCachedLocationWhenServerIsDown() throws Exception
  {
    String token = authenticate();
    service.requestLocationShot(token, 1000, 60, events);
    assertEquals("shot:51.456", events.await("shot:"));
    server.stop();
    service.requestLocationShot(token, 1000, 60, events);
    assertEquals("shot:51.456", events.await("shot:"));
    int[] ids = new int[5];
    assertEquals(1, ZdaAgent.getInstance().getLocationCache().getItems2(ids, new byte[5][], false));
  }

  @Test
  public void togglesLocation() throws Exception
  {
    String token = authenticate();
    service.toggleLocation(token, false, events);
    assertEquals("complete:5:null", events.await("complete:"));
    service.getProperty("locationEnabled", token, events);
    assertEquals("complete:2:locationEnabled=false", events.await("complete:"));
  }

  @Test
  public void setsGetsAndRemovesIdentities() throws Exception
  {
    String token = authenticate();
    service.setIdentityValue("eml", "fan@example.org", token, events);
    events.await("updated:1");
    service.getIdentities(token, events);
    events.await("identities:1");
    assertEquals("fan@example.org", events.identities[0].getValue());
    assertEquals("eml", events.identities[0].getType());
    service.removeIdentityValue("eml", token, events);
    events.await("updated:0");
  }

  @Test
  public void answersXmlRequestsAndMessageCounts() throws Exception
  {
    String token = authenticate();
    service.sendXml("<request><action>addAttribute</action><attribute>en,fan</attribute></request>", token, events);
    events.await("xml:");
    service.sendXml("<request><action>getAttributes</action></request>", token, events);
    assertTrue(events.await("xml:").contains("<attributes><attribute><name>en</name></attribute><attribute><name>fan</name>"
        + "</attribute></attributes>"));
    service.requestMessageCountUpdate(token, events);
    // All 3 messages, 2 unread, none unacknowledged (none new since the count that came with the
    // configuration).
    assertEquals("count:3,2,0", events.await("count:"));
  }

  @Test
  public void uploadsTheDebugLogAndResets() throws Exception
  {
    String token = authenticate();
    ClientManager cm = ZdaAgent.getInstance().getClientManager();
    cm.setProperty(token, "logWrite", "kick-off", events);
    events.await("complete:3");
    cm.setProperty(token, "logSend", null, events);
    events.await("complete:3");
    String guid = ZdaAgent.getInstance().getGuidProvider().getGuid();
    for (int i = 0; i < 100 && server.getLog(guid) == null; i++) {
      Thread.sleep(20);
    }
    assertTrue(server.getLog(guid).contains("kick-off"));
    cm.setProperty(token, "fireEvent", "reset_state", events);
    assertEquals("complete:3:fireEvent=reset_state", events.await("complete:"));
  }
}
