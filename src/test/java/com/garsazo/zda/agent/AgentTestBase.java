package com.garsazo.zda.agent;

import static org.junit.Assert.assertEquals;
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
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zdaserver.ZdaServer;

/**
 * Starts the agent's service the way the app reaches it (ZDAClassFactory) against a fresh
 * stand-in server, and records what the agent reports.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AgentTestBase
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

  protected ZdaServer server;
  protected Application app;
  protected ZDAEventService service;
  protected final Recorder events = new Recorder();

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

  protected String authenticate() throws Exception
  {
    service.authenticateUser("rugby-key", "rugby-pass", events);
    return events.await("token:").substring(6);
  }
}
