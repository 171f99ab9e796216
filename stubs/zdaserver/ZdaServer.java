package zdaserver;

import com.garsazo.zda.ml.MlCodec;
import com.garsazo.zda.ml.data.ConfigResponse;
import com.garsazo.zda.ml.data.request.CustomDataItemRequest;
import com.garsazo.zda.ml.data.request.IdentityRequest;
import com.garsazo.zda.ml.data.request.MessageRequest;
import com.garsazo.zda.ml.data.request.PushRegistrationRequest;
import com.garsazo.zda.ml.data.request.SettingRequest;
import com.garsazo.zda.ml.data.request.TriggerGroupEntry;
import com.garsazo.zda.ml.data.request.TriggerStatusRequest;
import com.garsazo.zda.ml.data.response.ActionParamList;
import com.garsazo.zda.ml.data.response.AuxParamNode;
import com.garsazo.zda.ml.data.response.BlacklistEntry;
import com.garsazo.zda.ml.data.response.BlacklistList;
import com.garsazo.zda.ml.data.response.CellTowerEntry;
import com.garsazo.zda.ml.data.response.ConfigList;
import com.garsazo.zda.ml.data.response.ConfigSettingsList;
import com.garsazo.zda.ml.data.response.IdentitiesResponse;
import com.garsazo.zda.ml.data.response.IdentityResponse;
import com.garsazo.zda.ml.data.response.LocationResponse;
import com.garsazo.zda.ml.data.response.ResponseItem;
import com.garsazo.zda.ml.data.response.TriggerActionEntry;
import com.garsazo.zda.ml.data.response.TriggerActionList;
import com.garsazo.zda.ml.data.response.WifiResponseRule;
import com.garsazo.zda.ml.data.response.WifiSsidRule;
import com.garsazo.zda.ml.enums.LocationOrigin;
import com.garsazo.zda.ml.enums.RuleType;
import com.garsazo.zda.ml.types.ActionKind;
import com.garsazo.zda.ml.types.LengthPrefixedString;
import com.garsazo.zda.ml.types.LocationFix;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stands in for the location-messaging agent's server (com/garsazo), which cannot be had: an HTTP
 * server on 127.0.0.1 taking the agent's ML requests (POST, the project's own MlCodec) and
 * answering from its data (zdaserver.data, kept in memory with what devices send): it checks API
 * keys and passwords and issues tokens, sends configuration settings, trigger rules, actions and
 * blacklist newer than the device's, locates the device (the account's position), keeps
 * identities, push ids, uploaded logs and custom data, and answers the XML features: actions
 * "receive" (new messages), "count" (message counts), "addAttribute" (attribute, comma-separated),
 * "removeAttributes" (attributes) and "getAttributes", per device; and serves the web inbox page
 * (GET .../inbox).
 * Start: new ZdaServer(dataFile).start(port) (0 for an ephemeral port), then set the agent's
 * "serverUrl" setting to getUrl(); or run main([port]) from the command line.
 */
public class ZdaServer
{
  private static class Account
  {
    String apiKey;
    String password;
    String clientId;
    String project;
    double latitude;
    double longitude;
    int accuracy;
    int origin;
  }

  private final List<String[]> data = new ArrayList<String[]>();
  private final Map<String, Account> accounts = new HashMap<String, Account>();
  private final Map<String, Account> tokens = new HashMap<String, Account>();
  private final Map<String, Map<String, String>> identities = new HashMap<String, Map<String, String>>();
  private final Map<String, Set<String>> attributes = new HashMap<String, Set<String>>();
  private final Map<String, String> pushIds = new HashMap<String, String>();
  private final Map<String, ByteArrayOutputStream> logs = new HashMap<String, ByteArrayOutputStream>();
  private final Map<String, Map<String, String>> customData = new HashMap<String, Map<String, String>>();
  private final Set<String> readMessages = new LinkedHashSet<String>();
  private HttpServer server = null;

  public ZdaServer(File dataFile) throws IOException
  {
    this(new FileInputStream(dataFile));
  }

  public ZdaServer(InputStream dataStream) throws IOException
  {
    BufferedReader in = new BufferedReader(new InputStreamReader(dataStream, "UTF-8"));
    for (String line = in.readLine(); line != null; line = in.readLine()) {
      if (line.trim().length() > 0 && !line.startsWith("#")) {
        String[] f = line.split("\\|", -1);
        data.add(f);
        if (f[0].equals("account")) {
          Account a = new Account();
          a.apiKey = f[1];
          a.password = f[2];
          a.clientId = f[3];
          a.project = f[4];
          a.latitude = Double.parseDouble(f[5]);
          a.longitude = Double.parseDouble(f[6]);
          a.accuracy = Integer.parseInt(f[7]);
          a.origin = Integer.parseInt(f[8]);
          accounts.put(a.apiKey, a);
        }
      }
    }
    in.close();
  }

  /** Starts serving on 127.0.0.1 at the port (0: any free one); returns the port. */
  public synchronized int start(int port) throws IOException
  {
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", new HttpHandler()
    {
      @Override
      public void handle(HttpExchange exchange) throws IOException
      {
        serve(exchange);
      }
    });
    server.start();
    return server.getAddress().getPort();
  }

  public synchronized String getUrl()
  {
    return "http://127.0.0.1:" + server.getAddress().getPort() + "/zda";
  }

  /** Stops serving; waits for a request in progress without holding this server's lock, which it may need. */
  public void stop()
  {
    HttpServer running;
    synchronized (this) {
      running = server;
      server = null;
    }
    if (running != null) {
      running.stop(0);
    }
  }

  /** The log a device (GUID) has uploaded, or null. */
  public synchronized String getLog(String guid) throws IOException
  {
    ByteArrayOutputStream log = logs.get(guid);
    return log == null ? null : log.toString("UTF-8");
  }

  public synchronized String getPushId(String guid)
  {
    return pushIds.get(guid);
  }

  public synchronized Map<String, String> getCustomData(String guid)
  {
    return customData.get(guid);
  }

  private void serve(HttpExchange exchange) throws IOException
  {
    if (exchange.getRequestMethod().equals("GET") && exchange.getRequestURI().getPath().endsWith("/inbox")) {
      byte[] page = inbox(exchange.getRequestURI().getQuery()).getBytes("UTF-8");
      exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
      exchange.sendResponseHeaders(200, page.length);
      exchange.getResponseBody().write(page);
      exchange.close();
      return;
    }
    if (!exchange.getRequestMethod().equals("POST")) {
      exchange.sendResponseHeaders(405, -1);
      exchange.close();
      return;
    }
    ByteArrayOutputStream body = new ByteArrayOutputStream();
    InputStream in = exchange.getRequestBody();
    byte[] buf = new byte[4096];
    for (int n = in.read(buf); n >= 0; n = in.read(buf)) {
      body.write(buf, 0, n);
    }
    ConfigResponse reply = new ConfigResponse();
    ConfigList out = reply.response.create();
    try {
      ConfigResponse request = MlCodec.decode(body.toByteArray());
      synchronized (this) {
        answer(request == null ? null : request.request.getValue(), out);
      }
    } catch (Exception e) {
      fail(out, 7, "Internal protocol error: " + e.getMessage());
    }
    byte[] bytes;
    try {
      bytes = MlCodec.encode(reply);
    } catch (Exception e) {
      throw new IOException(e);
    }
    exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
    exchange.sendResponseHeaders(200, bytes.length);
    OutputStream os = exchange.getResponseBody();
    os.write(bytes);
    os.close();
  }

  private static void fail(ConfigList out, int code, String text)
  {
    out.result.setValue(code);
    out.error.setValue(text);
  }

  private void answer(TriggerStatusRequest r, ConfigList out) throws Exception
  {
    if (r == null) {
      fail(out, 7, "No request");
      return;
    }
    if (r.password.isSet) {
      Account a = accounts.get(r.apiKey.getValue(""));
      if (a == null || !a.password.equals(r.password.getValue())) {
        fail(out, 1, "Authentication failed");
        return;
      }
      String token = UUID.randomUUID().toString();
      tokens.put(token, a);
      out.result.setValue(0);
      out.clientToken.setValue(token);
      out.clientId.setValue(a.clientId);
      out.projectName.setValue(a.project);
      return;
    }
    Account a = tokens.get(r.token.getValue(""));
    if (a == null || !a.apiKey.equals(r.apiKey.getValue(""))) {
      fail(out, 5, "Invalid token");
      return;
    }
    String device = r.guid.getValue("unknown");
    out.result.setValue(0);
    if (r.configuration.isSet) {
      configuration(r, out);
    }
    if (r.messageCount.isSet || r.messageTimestamp.isSet) {
      counts(a, r.messageTimestamp.getValue(0L), out);
    }
    if (r.locationUpdate.isSet) {
      boolean high = false;
      for (MessageRequest update : r.locationUpdate.getValue().items()) {
        high |= update.highAccuracy.getValue(false);
        if (update.customData.isSet) {
          Map<String, String> stored = customData.get(device);
          if (stored == null) {
            stored = new LinkedHashMap<String, String>();
            customData.put(device, stored);
          }
          for (CustomDataItemRequest item : update.customData.getValue().items()) {
            stored.put(item.key.getValue(""), item.value.getValue(""));
          }
        }
      }
      LocationResponse location = out.location.create();
      LocationFix fix = location.fix.create();
      fix.accuracy = high ? a.accuracy : a.accuracy * 10;
      fix.time = System.currentTimeMillis() / 1000;
      location.latitude.setValue(a.latitude);
      location.longitude.setValue(a.longitude);
      location.origin.create().value = a.origin;
    }
    if (r.identity.isSet) {
      identity(device, r.identity.getValue(), out);
    }
    if (r.pushRegistration.isSet) {
      PushRegistrationRequest push = r.pushRegistration.getValue();
      if (push.register.getValue(true)) {
        pushIds.put(device, push.pushId.getValue(null));
      } else {
        pushIds.remove(device);
      }
    }
    if (r.sendLog.isSet) {
      ByteArrayOutputStream log = logs.get(device);
      if (log == null) {
        log = new ByteArrayOutputStream();
        logs.put(device, log);
      }
      log.write(r.sendLog.getValue().data.getValue(new byte[0]));
    }
    if (r.xml.isSet) {
      out.xml.setValue(xml(a, device, r.xml.getValue()));
    }
  }

  private static int prefixBits(String macPrefix)
  {
    int slash = macPrefix.indexOf('/');
    return slash < 0 ? 48 : Integer.parseInt(macPrefix.substring(slash + 1));
  }

  private static long mac(String macPrefix)
  {
    int slash = macPrefix.indexOf('/');
    return Long.parseLong((slash < 0 ? macPrefix : macPrefix.substring(0, slash)).replace(":", ""), 16);
  }

  private void configuration(TriggerStatusRequest r, ConfigList out)
  {
    Map<Integer, Long> known = new HashMap<Integer, Long>();
    if (r.configuration.getValue().settings.isSet) {
      for (SettingRequest s : r.configuration.getValue().settings.getValue().items()) {
        known.put(s.type.getValue(0), s.lastModified.getValue(0L));
      }
    }
    ConfigSettingsList settings = out.configs.create();
    Map<Integer, Long> groupsKnown = new HashMap<Integer, Long>();
    if (r.groups.isSet) {
      for (TriggerGroupEntry g : r.groups.getValue().items()) {
        groupsKnown.put(g.id.getValue(0), g.timestamp.getValue(0L));
      }
    }
    long actionsKnown = r.actionTimestamp.isSet ? r.actionTimestamp.getValue().timestamp.getValue(0L) : 0L;
    long blacklistKnown = r.blacklistTimestamp.isSet ? r.blacklistTimestamp.getValue().timestamp.getValue(0L) : 0L;
    Set<String> campaignsKnown = new LinkedHashSet<String>();
    if (r.campaigns.isSet) {
      for (LengthPrefixedString id : r.campaigns.getValue().items()) {
        campaignsKnown.add(id.value);
      }
    }
    long rulesTime = 0;
    for (String[] f : data) {
      if (f[0].equals("setting")) {
        int id = Integer.parseInt(f[1]);
        long time = Long.parseLong(f[3]);
        Long device = known.get(id);
        if (device == null || device < time) {
          SettingRequest s = settings.newItem();
          s.type.setValue(id);
          s.value.setValue(f[2]);
          s.lastModified.setValue(time);
          settings.add(s);
        }
      } else if (f[0].equals("event") && !campaignsKnown.contains(f[1])) {
        LengthPrefixedString id = out.eventIds.create().eventIds.create().newItem();
        id.value = f[1];
        out.eventIds.getValue().eventIds.getValue().add(id);
      } else if (f[0].equals("group")) {
        rulesTime = Math.max(rulesTime, Long.parseLong(f[2]));
        Long device = groupsKnown.get(Integer.parseInt(f[1]));
        if (device == null || device < Long.parseLong(f[2])) {
          ResponseItem group = out.groups.create().newItem();
          group.groupId.setValue(Integer.parseInt(f[1]));
          group.timestamp.setValue(Long.parseLong(f[2]));
          out.groups.getValue().add(group);
        }
      }
    }
    if (out.groups.isSet) {
      addRules(out);
    }
    if (actionsKnown < rulesTime) {
      out.actionConfig.create().timestamp.setValue(rulesTime);
      TriggerActionList actions = out.actionConfig.getValue().actions.create();
      for (String[] f : data) {
        if (f[0].equals("action")) {
          TriggerActionEntry action = actions.newItem();
          action.id.setValue(Integer.parseInt(f[1]));
          action.type.setValue(Integer.parseInt(f[2]));
          if (f[3].length() > 0) {
            ActionParamList params = action.params.create();
            AuxParamNode param = params.newItem();
            int eq = f[3].indexOf('=');
            param.paramId.setValue(Integer.parseInt(f[3].substring(0, eq)));
            param.value.setValue(f[3].substring(eq + 1));
            params.add(param);
          }
          actions.add(action);
        }
      }
    }
    if (blacklistKnown < rulesTime) {
      out.blacklistConfig.create().timestamp.setValue(rulesTime);
      BlacklistList blacklist = out.blacklistConfig.getValue().blacklist.create();
      for (String[] f : data) {
        if (f[0].equals("blacklist")) {
          BlacklistEntry entry = blacklist.newItem();
          entry.mac.create().setPrefix(mac(f[1]), prefixBits(f[1]));
          if (!f[2].equals("-")) {
            entry.ssid.setValue(f[2]);
          }
          entry.mode.setValue(Integer.parseInt(f[3]));
          blacklist.add(entry);
        }
      }
    }
  }

  /** The rules of each group being sent. */
  private void addRules(ConfigList out)
  {
    for (ResponseItem group : out.groups.getValue().items()) {
      String id = Integer.toString(group.groupId.getValue(0));
      for (String[] f : data) {
        if (!f[1].equals(id)) {
          continue;
        }
        if (f[0].equals("wifimac")) {
          WifiResponseRule rule = group.wifiRules.create().newItem();
          rule.mac.create().setPrefix(mac(f[2]), prefixBits(f[2]));
          rule.rssiLow.setValue(Integer.parseInt(f[3]));
          rule.rssiHigh.setValue(Integer.parseInt(f[4]));
          rule.ruleType.create().value = Integer.parseInt(f[5]);
          rule.action.create().value = Integer.parseInt(f[6]);
          group.wifiRules.getValue().add(rule);
        } else if (f[0].equals("wifissid")) {
          WifiSsidRule rule = group.wifiSsidRules.create().newItem();
          rule.ssid.setValue(f[2]);
          rule.rssiLow.setValue(Integer.parseInt(f[3]));
          rule.rssiHigh.setValue(Integer.parseInt(f[4]));
          rule.type.create().value = Integer.parseInt(f[5]);
          rule.count.setValue(Integer.parseInt(f[6]));
          rule.action.create().value = Integer.parseInt(f[7]);
          group.wifiSsidRules.getValue().add(rule);
        } else if (f[0].equals("cell")) {
          CellTowerEntry rule = group.cellTowers.create().newItem();
          rule.cellId.setValue(Integer.parseInt(f[2]));
          rule.mcc.setValue(Integer.parseInt(f[3]));
          rule.mnc.setValue(Integer.parseInt(f[4]));
          rule.lac.setValue(Integer.parseInt(f[5]));
          rule.type.create().value = Integer.parseInt(f[6]);
          rule.count.setValue(Integer.parseInt(f[7]));
          rule.action.create().value = Integer.parseInt(f[8]);
          group.cellTowers.getValue().add(rule);
        }
      }
    }
  }

  /** Counts of the account's messages: all, unread, and sent after the device's last count. */
  private void counts(Account a, long since, ConfigList out)
  {
    int total = 0;
    int unread = 0;
    int fresh = 0;
    long latest = since;
    for (String[] f : data) {
      if (f[0].equals("message") && f[1].equals(a.clientId)) {
        total++;
        if (f[8].equals("0") && !readMessages.contains(f[2])) {
          unread++;
        }
        long sent = Long.parseLong(f[9]);
        if (sent > since) {
          fresh++;
        }
        latest = Math.max(latest, sent);
      }
    }
    out.messageCount.setValue(total);
    out.newMessages.setValue(fresh);
    out.eventCount.setValue(unread);
    out.newEvents.setValue(0);
    out.messageTimestamp.setValue(latest);
  }

  private void identity(String device, IdentityRequest request, ConfigList out)
  {
    Map<String, String> ids = identities.get(device);
    if (ids == null) {
      ids = new LinkedHashMap<String, String>();
      identities.put(device, ids);
    }
    int action = request.action.getValue(0);
    String type = request.type.getValue(null);
    if (action == 1) {
      String value = request.value.getValue(null);
      if (value.equals(ids.get(type))) {
        fail(out, 15, "The value has already been set for the identity type " + type);
        return;
      }
      ids.put(type, value);
    } else if (action == 2) {
      ids.remove(type);
    }
    IdentitiesResponse list = out.identities.create();
    for (Map.Entry<String, String> e : ids.entrySet()) {
      IdentityResponse item = list.newItem();
      item.type.setValue(e.getKey());
      item.value.setValue(e.getValue());
      item.status.setValue(1);
      item.description.setValue(e.getKey().equals("eml") ? "E-mail address" : e.getKey());
      list.add(item);
    }
  }

  /**
   * The web inbox (GET .../inbox?token=&guids=): the messages with the given GUIDs (comma-separated),
   * or all of them, as a plain HTML list; a message's link opens outside the inbox (?outside_url=).
   */
  private String inbox(String query) throws IOException
  {
    Set<String> guids = new LinkedHashSet<String>();
    for (String param : query == null ? new String[0] : query.split("&")) {
      if (param.startsWith("guids=")) {
        for (String guid : URLDecoder.decode(param.substring(6), "UTF-8").split(",")) {
          guids.add(guid.trim());
        }
      }
    }
    StringBuilder sb = new StringBuilder("<html><body><ul>");
    for (String[] f : data) {
      if (f[0].equals("message") && (guids.isEmpty() || guids.contains(f[2]))) {
        sb.append("<li id=\"").append(f[2]).append("\"><h3>").append(escape(f[4])).append("</h3><p>")
            .append(escape(f[5])).append("</p><p>").append(escape(f[6])).append(", ").append(f[7]).append("</p>");
        if (f.length > 10 && f[10].length() > 0) {
          sb.append("<a href=\"?outside_url=").append(URLEncoder.encode(f[10], "UTF-8")).append("\">")
              .append(escape(f[10])).append("</a>");
        }
        sb.append("</li>");
      }
    }
    return sb.append("</ul></body></html>").toString();
  }

  private static String text(Element root, String name)
  {
    NodeList nodes = root.getElementsByTagName(name);
    return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
  }

  private static String escape(String s)
  {
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }

  private String xml(Account a, String device, String xml) throws Exception
  {
    Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
    Element root = doc.getDocumentElement();
    String action = text(root, "action");
    Set<String> attrs = attributes.get(device);
    if (attrs == null) {
      attrs = new LinkedHashSet<String>();
      attributes.put(device, attrs);
    }
    StringBuilder sb = new StringBuilder();
    if ("receive".equals(action)) {
      sb.append("<response><messages>");
      for (String[] f : data) {
        if (f[0].equals("message") && f[1].equals(a.clientId)) {
          sb.append("<message><GUID>").append(f[2]).append("</GUID><type>").append(escape(f[3]))
              .append("</type><title>").append(escape(f[4])).append("</title><note>").append(escape(f[5]))
              .append("</note><from>").append(escape(f[6])).append("</from><date>").append(f[7])
              .append("</date></message>");
          readMessages.add(f[2]);
        }
      }
      sb.append("</messages></response>");
    } else if ("count".equals(action)) {
      int total = 0;
      int unread = 0;
      StringBuilder guids = new StringBuilder();
      for (String[] f : data) {
        if (f[0].equals("message") && f[1].equals(a.clientId)) {
          total++;
          if (f[8].equals("0") && !readMessages.contains(f[2])) {
            unread++;
            guids.append("<GUID>").append(f[2]).append("</GUID>");
          }
        }
      }
      sb.append("<Message><API>").append(escape(a.project)).append("</API><totalCount>").append(total)
          .append("</totalCount><unreadCount>").append(unread).append("</unreadCount><Count>").append(unread)
          .append("</Count><GUIDS>").append(guids).append("</GUIDS></Message>");
    } else if ("addAttribute".equals(action) || "removeAttributes".equals(action)) {
      String names = text(root, "addAttribute".equals(action) ? "attribute" : "attributes");
      for (String name : names == null ? new String[0] : names.split(",")) {
        if ("addAttribute".equals(action)) {
          attrs.add(name.trim());
        } else {
          attrs.remove(name.trim());
        }
      }
      sb.append("<response><status>0</status><count>").append(attrs.size()).append("</count></response>");
    } else if ("getAttributes".equals(action)) {
      sb.append("<response><action>getAttributes</action><data><attributesInfo><info><device>")
          .append(escape(device)).append("</device><attributes>");
      for (String name : attrs) {
        sb.append("<attribute><name>").append(escape(name)).append("</name></attribute>");
      }
      sb.append("</attributes></info></attributesInfo></data></response>");
    } else {
      throw new Exception("Unknown XML action " + action);
    }
    return sb.toString();
  }

  /** Arguments: [port [data file]]; by default any free port and stubs/zdaserver/zdaserver.data. */
  public static void main(String[] args) throws Exception
  {
    ZdaServer server = new ZdaServer(new File(args.length > 1 ? args[1] : "stubs/zdaserver/zdaserver.data"));
    server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
    System.out.println("ZDA stand-in server at " + server.getUrl());
  }
}
