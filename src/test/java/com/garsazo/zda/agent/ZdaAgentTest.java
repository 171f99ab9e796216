package com.garsazo.zda.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;

import com.garsazo.platform.transport.GcmRegistrar;

import java.lang.ref.WeakReference;

import org.junit.Test;

/**
 * The agent's jobs through ZDAClassFactory's service, as the app calls it, against the stand-in
 * server.
 */
public class ZdaAgentTest extends AgentTestBase
{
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
  public void aListenerWhoseCallHasAnsweredCanBeFreed() throws Exception
  {
    Recorder screen = new Recorder();
    service.authenticateUser("rugby-key", "rugby-pass", screen);
    screen.await("token:");
    WeakReference<Recorder> held = new WeakReference<Recorder>(screen);
    screen = null;
    for (int i = 0; i < 50 && held.get() != null; i++) {
      System.gc();
      Thread.sleep(20);
    }
    assertNull(held.get());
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
  public void refusedTokenIsReportedAndRenewedAtTheNextSignIn() throws Exception
  {
    String token = authenticate();
    service.authenticateUser("rugby-key", "wrong", events);
    assertEquals("error:1", events.await("error:"));
    service.requestMessageCountUpdate(token, events);
    assertEquals("error:5", events.await("error:"));
    assertEquals(token, authenticate());
    service.requestMessageCountUpdate(token, events);
    events.await("count:");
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
    service.setIdentityValue(token, "eml", "fan@example.org", events);
    events.await("updated:1");
    service.getIdentities(token, events);
    events.await("identities:1");
    assertEquals("fan@example.org", events.identities[0].getValue());
    assertEquals("eml", events.identities[0].getType());
    service.removeIdentityValue(token, "eml", events);
    events.await("updated:0");
  }

  @Test
  public void answersXmlRequestsAndMessageCounts() throws Exception
  {
    String token = authenticate();
    service.sendXml(token, "<request><action>addAttribute</action><attribute>en,fan</attribute></request>", events);
    events.await("xml:");
    service.sendXml(token, "<request><action>getAttributes</action></request>", events);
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

  @Test
  public void registersForPush() throws Exception
  {
    authenticate();
    // The host's side: a plain stand-in for the push service (not available here) that takes the
    // registration intent and answers it with a registration id.
    ResolveInfo pushService = new ResolveInfo();
    pushService.serviceInfo = new ServiceInfo();
    pushService.serviceInfo.packageName = "com.google.android.gms";
    pushService.serviceInfo.name = "PushServiceStandIn";
    shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("com.google.android.c2dm.intent.REGISTER"), pushService);
    service.registerForPush();
    Intent register = null;
    for (int i = 0; i < 500 && (register == null || register.getComponent() == null
        || !register.getComponent().getPackageName().equals("com.google.android.gms")); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      register = shadowOf(app).getNextStartedService();
      Thread.sleep(10);
    }
    assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
    GcmRegistrar.getInstance().handleRegisterResult(app, new Intent().putExtra("registration_id", "push-id-7"));
    String guid = ZdaAgent.getInstance().getGuidProvider().getGuid();
    for (int i = 0; i < 250 && server.getPushId(guid) == null; i++) {
      Thread.sleep(20);
    }
    assertEquals("push-id-7", server.getPushId(guid));
  }
}
