// Stand-in for the app's remote servers, which can't be reached from here: the content and data
// API host (content.example, staging.example: content queries, single content items, live blogs,
// rugby data, the app's configuration document), the events host (events.example), the CMS search
// host (cmsapi.example), the tweet ranking document (.../tweetRanking.js) and the video release
// documents. One local HTTP server answers for all of them as this JVM's HTTP proxy, so the app's
// URLs stay as they are. Plain files are served from data/<HOST>/<PATH>; queries are worked out
// from data/content.json, liveblog.json, rugby.json, events.json and tweets.json: filters,
// look-ups by id, sorting, ranking and paging. A release's JSON form (its URL with ".json" after
// the path) gives the thumbnail of the content item whose mediaId is that release.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class LocalServer
{
  private static final Set<String> API_HOSTS = new HashSet<>(Arrays.asList("content.example", "staging.example"));
  private static final String EVENTS_HOST = "events.example";
  private static final String CMS_HOST = "cmsapi.example";
  private static final String RELEASE_HOST = "release.example";
  private static final AtomicInteger searchCount = new AtomicInteger();

  private static HttpServer server;

  private LocalServer()
  {
  }

  /**
   * Starts the server once on an ephemeral loopback port and makes it this JVM's HTTP proxy.
   * Returns the port.
   */
  public static synchronized int start() throws IOException
  {
    return start(0);
  }

  public static synchronized int start(int port) throws IOException
  {
    if (server == null)
    {
      server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
      server.createContext("/", LocalServer::handle);
      server.setExecutor(Executors.newCachedThreadPool());
      server.start();
    }
    int actualPort = server.getAddress().getPort();
    System.setProperty("http.proxyHost", "127.0.0.1");
    System.setProperty("http.proxyPort", String.valueOf(actualPort));
    return actualPort;
  }

  /**
   * Stops the server. The proxy properties stay, so requests then fail as with the servers down.
   */
  public static synchronized void stop()
  {
    if (server != null)
    {
      server.stop(0);
      server = null;
    }
  }

  /**
   * Serves until killed, for other programs that name 127.0.0.1:PORT as their HTTP proxy.
   */
  public static void main(String[] args) throws IOException
  {
    int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
    System.out.println("Local server: HTTP proxy at 127.0.0.1:" + port + ", data " + dataDir().getAbsolutePath());
  }

  private static File dataDir()
  {
    return new File(System.getProperty("server.data", "stubs/server/data"));
  }

  private static void handle(HttpExchange exchange) throws IOException
  {
    try
    {
      URI uri = exchange.getRequestURI();
      String host = uri.getHost();
      if (host == null)
      {
        host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
      }
      String path = uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath();
      File root = dataDir().getCanonicalFile();
      File file = new File(root, host + path).getCanonicalFile();
      if (file.isFile() && file.getPath().startsWith(root.getPath() + File.separator))
      {
        send(exchange, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
        return;
      }
      List<String> segments = new ArrayList<>();
      for (String segment : path.split("/"))
      {
        if (!segment.isEmpty())
        {
          segments.add(segment);
        }
      }
      JsonElement answer = answer(host, segments, parseQuery(uri.getRawQuery()));
      if (answer == null)
      {
        sendJson(exchange, 404, error("Not found: " + uri));
      }
      else
      {
        sendJson(exchange, 200, answer);
      }
    }
    catch (RuntimeException | IOException e)
    {
      sendJson(exchange, 500, error(e.toString()));
    }
    finally
    {
      exchange.close();
    }
  }

  private static JsonElement answer(String host, List<String> s, Map<String, String> q) throws IOException
  {
    if (!s.isEmpty() && "tweetRanking.js".equals(s.get(s.size() - 1)))
    {
      return tweetRanking();
    }
    if (API_HOSTS.contains(host) && !s.isEmpty())
    {
      switch (s.get(0))
      {
        case "content":
          return content(s, q);
        case "liveblog":
          return s.size() == 3 ? page(filterByReferences(list(load("liveblog.json"), "content"), q), q) : null;
        case "rugby":
          return s.size() >= 2 ? rugby(s, q) : null;
        default:
          return null;
      }
    }
    if (EVENTS_HOST.equals(host))
    {
      return events(s, q);
    }
    if (CMS_HOST.equals(host) && s.equals(Arrays.asList("search", "site")))
    {
      return titleSearch(q);
    }
    if (RELEASE_HOST.equals(host) && !s.isEmpty() && s.get(s.size() - 1).endsWith(".json"))
    {
      return releaseJson("http://" + host + "/" + String.join("/", s).replaceFirst("\\.json$", ""));
    }
    return null;
  }

  // ---- content host: /content/<account>[/<type>]/<language>/[<id>/]

  private static final Map<String, String> CONTENT_TYPES = new HashMap<>();

  static
  {
    CONTENT_TYPES.put("news", "text");
  }

  private static String itemType(String pathType)
  {
    return CONTENT_TYPES.containsKey(pathType) ? CONTENT_TYPES.get(pathType) : pathType;
  }

  private static JsonElement content(List<String> s, Map<String, String> q) throws IOException
  {
    List<JsonObject> items = list(load("content.json"), "content");
    Map<String, List<JsonObject>> links = contentLinks(items);
    if (s.size() == 5)
    {
      JsonObject item = find(items, "id", s.get(4));
      return item != null && itemType(s.get(2)).equals(str(item, "type")) ? link(item, links) : null;
    }
    if (s.size() != 3 && s.size() != 4)
    {
      return null;
    }
    Set<String> types = new HashSet<>();
    for (String type : split(q.get("contentTypes")))
    {
      types.add(itemType(type));
    }
    String restriction = q.get("playlistTypeRestriction");
    List<JsonObject> found = new ArrayList<>();
    for (JsonObject item : filterByReferences(items, q))
    {
      if ((s.size() == 4 && !itemType(s.get(2)).equals(str(item, "type")))
          || (!types.isEmpty() && !types.contains(str(item, "type")))
          || (restriction != null && !restriction.equalsIgnoreCase(str(item, "typeRestriction")))
          || !tagValues(item, "label").containsAll(lower(split(q.get("tagNames"))))
          || !tagValues(item, "id").containsAll(split(q.get("tagIds"))))
      {
        continue;
      }
      found.add(item);
    }
    // Newest first: dates are ISO-8601 strings, so text order is time order.
    Collections.sort(found, (a, b) -> String.valueOf(str(b, "date")).compareTo(String.valueOf(str(a, "date"))));
    return link(page(found, q), links);
  }

  private static Map<String, List<JsonObject>> contentLinks(List<JsonObject> items)
  {
    Map<String, List<JsonObject>> links = new HashMap<>();
    links.put("coverItem", items);
    links.put("promoItem", items);
    links.put("leadMedia", items);
    return links;
  }

  /** Keeps the items whose "references" list holds every "type:id" of the references parameter. */
  private static List<JsonObject> filterByReferences(List<JsonObject> items, Map<String, String> q)
  {
    List<String> wanted = split(q.get("references"));
    List<JsonObject> found = new ArrayList<>();
    for (JsonObject item : items)
    {
      if (strings(item.get("references")).containsAll(wanted))
      {
        found.add(item);
      }
    }
    return found;
  }

  private static Set<String> tagValues(JsonObject item, String key)
  {
    Set<String> values = new HashSet<>();
    for (JsonObject tag : list(item, "tags"))
    {
      values.add(String.valueOf(str(tag, key)).toLowerCase(Locale.ROOT));
    }
    return values;
  }

  // ---- data host: /rugby/...

  private static JsonElement rugby(List<String> s, Map<String, String> q) throws IOException
  {
    JsonObject data = load("rugby.json");
    Map<String, List<JsonObject>> links = new HashMap<>();
    links.put("team", list(data, "teams"));
    links.put("teams", list(data, "teams"));
    links.put("player", list(data, "players"));
    links.put("official", list(data, "players"));
    List<JsonObject> matches = list(data, "matches");
    String endpoint = s.get(1);
    String id = s.size() > 2 ? s.get(2) : null;
    JsonObject answer = new JsonObject();
    if ("match".equals(endpoint) && id == null)
    {
      return link(page(matchQuery(matches, q), q), links);
    }
    if ("event".equals(endpoint) && id != null)
    {
      JsonObject event = find(list(data, "events"), "id", id);
      if (event == null || s.size() > 4)
      {
        return null;
      }
      if (s.size() == 3)
      {
        return event;
      }
      answer.add("event", event);
      switch (s.get(3))
      {
        case "schedule":
          List<JsonObject> schedule = sortByTime(select(matches, "eventId", id));
          answer.add("matches", array(schedule));
          break;
        case "standings":
          JsonObject standings = find(list(data, "standings"), "eventId", id);
          answer.add("tables", standings != null ? standings.get("tables") : new JsonArray());
          break;
        case "squads":
          answer.add("squads", array(select(list(data, "squads"), "eventId", id)));
          break;
        default:
          return null;
      }
      return link(answer, links);
    }
    if ("match".equals(endpoint))
    {
      JsonObject match = find(matches, "matchId", id);
      if (match == null || s.size() > 4)
      {
        return null;
      }
      if (s.size() == 3)
      {
        return link(match, links);
      }
      JsonObject details = find(list(data, s.get(3).equals("stats") ? "matchStats" : "summaries"), "matchId", id);
      if (details == null || !Arrays.asList("stats", "summary").contains(s.get(3)))
      {
        return null;
      }
      answer.add("match", match);
      for (String key : Arrays.asList("teamStats", "teams", "officials"))
      {
        if (details.has(key))
        {
          answer.add(key, details.get(key));
        }
      }
      return link(answer, links);
    }
    if ("rankings".equals(endpoint) && s.size() == 3)
    {
      return link(find(list(data, "rankings"), "sport", id), links);
    }
    if ("player".equals(endpoint) && s.size() == 3)
    {
      return link(find(list(data, "players"), "id", id), links);
    }
    if ("stats".equals(endpoint) && s.size() == 5 && "team".equals(id))
    {
      for (JsonObject entry : select(list(data, "teamStats"), "team", s.get(3)))
      {
        if (s.get(4).equals(str(entry, "scope")))
        {
          return link(entry, links);
        }
      }
    }
    return null;
  }

  /**
   * teams: a match with any of them, or with all of them when versus=true; states: a status
   * starting with one of the codes ("L" covers L1, LHT, ...); sort: by kick-off, asc or desc.
   */
  private static List<JsonObject> matchQuery(List<JsonObject> matches, Map<String, String> q)
  {
    List<String> teams = split(q.get("teams"));
    List<String> states = split(q.get("states"));
    boolean versus = "true".equals(q.get("versus"));
    List<JsonObject> found = new ArrayList<>();
    for (JsonObject match : matches)
    {
      List<String> playing = strings(match.get("teams"));
      boolean teamsMatch = teams.isEmpty() || (versus ? playing.containsAll(teams) : !Collections.disjoint(playing, teams));
      boolean stateMatch = states.isEmpty();
      for (String state : states)
      {
        stateMatch |= String.valueOf(str(match, "status")).startsWith(state);
      }
      if (teamsMatch && stateMatch)
      {
        found.add(match);
      }
    }
    sortByTime(found);
    if ("desc".equals(q.get("sort")))
    {
      Collections.reverse(found);
    }
    return found;
  }

  private static List<JsonObject> sortByTime(List<JsonObject> matches)
  {
    Collections.sort(matches, Comparator.comparingLong(m -> m.getAsJsonObject("time").get("millis").getAsLong()));
    return matches;
  }

  // ---- events host: /<account>/event/<id>/ and /<account>/<model>/<group>/events

  private static JsonElement events(List<String> s, Map<String, String> q) throws IOException
  {
    List<JsonObject> events = list(load("events.json"), "events");
    if (s.size() == 3 && "event".equals(s.get(1)))
    {
      JsonObject event = find(events, "id", s.get(2));
      if (event == null)
      {
        return null;
      }
      JsonObject answer = new JsonObject();
      answer.add("eventResponse", event);
      return answer;
    }
    if (s.size() != 4 || !"events".equals(s.get(3)))
    {
      return null;
    }
    long from = q.containsKey("startDate") ? Long.parseLong(q.get("startDate")) : Long.MIN_VALUE;
    long to = q.containsKey("endDate") ? Long.parseLong(q.get("endDate")) : Long.MAX_VALUE;
    List<String> categories = split(q.get("categories"));
    List<JsonObject> found = new ArrayList<>();
    for (JsonObject event : select(events, "eventGroupId", s.get(2)))
    {
      boolean inDates = false;
      for (JsonObject dates : list(event, "dates"))
      {
        inDates |= dates.get("endDate").getAsLong() >= from && dates.get("startDate").getAsLong() <= to;
      }
      List<String> eventCategories = new ArrayList<>();
      for (JsonObject category : list(event, "categories"))
      {
        eventCategories.add(str(category, "id"));
      }
      JsonObject address = event.getAsJsonObject("address");
      if (inDates
          && (!q.containsKey("city") || (address != null && q.get("city").equalsIgnoreCase(str(address, "city"))))
          && (categories.isEmpty() || !Collections.disjoint(categories, eventCategories))
          && (!q.containsKey("radius") || distanceKm(event, q) <= Double.parseDouble(q.get("radius"))))
      {
        found.add(event);
      }
    }
    String field = q.containsKey("sortField") ? q.get("sortField") : "startDate";
    Comparator<JsonObject> order = "eventTitle".equals(field)
        ? Comparator.comparing(e -> String.valueOf(str(e, "title")))
        : Comparator.comparingLong(e -> list(e, "dates").isEmpty() ? 0 : list(e, "dates").get(0).get(field).getAsLong());
    if ("desc".equals(q.get("sortDirection")))
    {
      order = order.reversed();
    }
    if ("true".equals(q.get("highlightFirst")))
    {
      order = Comparator.<JsonObject, Boolean>comparing(e -> !"true".equals(str(e, "highlight"))).thenComparing(order);
    }
    Collections.sort(found, order);
    return page(found, q);
  }

  private static double distanceKm(JsonObject event, Map<String, String> q)
  {
    JsonArray at = event.getAsJsonArray("coordinates");
    double lat1 = Math.toRadians(Double.parseDouble(q.get("latitude")));
    double lat2 = Math.toRadians(at.get(0).getAsDouble());
    double dLon = Math.toRadians(at.get(1).getAsDouble() - Double.parseDouble(q.get("longitude")));
    double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
    return 6371 * 2 * Math.asin(Math.sqrt(a));
  }

  // ---- CMS search host: /search/site/?terms=&type=event&eventGroup=

  private static JsonElement titleSearch(Map<String, String> q) throws IOException
  {
    long started = System.currentTimeMillis();
    List<String> words = Arrays.asList(String.valueOf(q.get("terms")).toLowerCase(Locale.ROOT).trim().split("\\s+"));
    JsonArray hit = new JsonArray();
    if ("event".equals(q.get("type")))
    {
      for (JsonObject event : select(list(load("events.json"), "events"), "eventGroupId", q.get("eventGroup")))
      {
        String title = String.valueOf(str(event, "title")).toLowerCase(Locale.ROOT);
        boolean all = true;
        for (String word : words)
        {
          all &= title.contains(word);
        }
        if (all)
        {
          JsonObject fields = new JsonObject();
          JsonArray objectId = new JsonArray();
          objectId.add(event.get("id"));
          fields.add("object_id", objectId);
          JsonObject entry = new JsonObject();
          entry.addProperty("id", "event-" + str(event, "id"));
          entry.add("fields", fields);
          hit.add(entry);
        }
      }
    }
    JsonObject hits = new JsonObject();
    hits.addProperty("found", hit.size());
    hits.addProperty("start", 0);
    hits.add("hit", hit);
    JsonObject status = new JsonObject();
    status.addProperty("timems", System.currentTimeMillis() - started);
    status.addProperty("rid", "local-" + searchCount.incrementAndGet());
    JsonObject answer = new JsonObject();
    answer.add("hits", hits);
    answer.add("status", status);
    return answer;
  }

  // ---- release host: <release URL>.json, a release's JSON form from its content item

  private static JsonElement releaseJson(String releaseUrl) throws IOException
  {
    JsonObject item = find(list(load("content.json"), "content"), "mediaId", releaseUrl);
    if (item == null)
    {
      return null;
    }
    JsonObject answer = new JsonObject();
    answer.add("defaultThumbnailUrl", item.get("thumbnailUrl"));
    answer.addProperty("releaseURI", releaseUrl);
    return answer;
  }

  // ---- tweet ranking: teams ordered by tweet count, equal counts sharing a rank

  private static JsonElement tweetRanking() throws IOException
  {
    JsonObject data = load("tweets.json");
    List<JsonObject> tweets = list(data, "tweets");
    Collections.sort(tweets, Comparator.comparingLong((JsonObject t) -> t.get("count").getAsLong()).reversed());
    JsonArray entries = new JsonArray();
    for (int i = 0; i < tweets.size(); i++)
    {
      JsonObject entry = tweets.get(i).deepCopy();
      boolean tie = i > 0 && str(tweets.get(i - 1), "count").equals(str(entry, "count"));
      entry.addProperty("rank", tie ? entries.get(i - 1).getAsJsonObject().get("rank").getAsInt() : i + 1);
      entries.add(entry);
    }
    JsonObject answer = new JsonObject();
    answer.add("rankingName", data.get("rankingName"));
    answer.add("entries", entries);
    answer.addProperty("writtenAt", System.currentTimeMillis());
    return answer;
  }

  // ---- helpers

  /** {content: items of page `page` (zero-based) of size `pageSize`, pageInfo: {...}}. */
  private static JsonObject page(List<JsonObject> items, Map<String, String> q)
  {
    int page = q.containsKey("page") ? Integer.parseInt(q.get("page")) : 0;
    int pageSize = q.containsKey("pageSize") ? Integer.parseInt(q.get("pageSize")) : 20;
    int from = Math.min(page * pageSize, items.size());
    JsonObject pageInfo = new JsonObject();
    pageInfo.addProperty("page", page);
    pageInfo.addProperty("numPages", (items.size() + pageSize - 1) / pageSize);
    pageInfo.addProperty("pageSize", pageSize);
    pageInfo.addProperty("numEntries", items.size());
    JsonObject answer = new JsonObject();
    answer.add("content", array(items.subList(from, Math.min(from + pageSize, items.size()))));
    answer.add("pageInfo", pageInfo);
    return answer;
  }

  /**
   * Copies the element, replacing ids under linked keys (a number or an array of numbers) with
   * the object of that id from the key's list, e.g. "teams": [34, 37] in a match. Text under such a
   * key (a name's "official") stays as it is.
   */
  private static JsonElement link(JsonElement element, Map<String, List<JsonObject>> links)
  {
    if (element == null || element.isJsonPrimitive() || element.isJsonNull())
    {
      return element;
    }
    if (element.isJsonArray())
    {
      JsonArray copy = new JsonArray();
      for (JsonElement item : element.getAsJsonArray())
      {
        copy.add(link(item, links));
      }
      return copy;
    }
    JsonObject copy = new JsonObject();
    for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet())
    {
      JsonElement value = entry.getValue();
      List<JsonObject> targets = links.get(entry.getKey());
      if (targets != null && value.isJsonPrimitive() && value.getAsJsonPrimitive().isNumber())
      {
        value = find(targets, "id", value.getAsString());
      }
      else if (targets != null && value.isJsonArray())
      {
        JsonArray resolved = new JsonArray();
        for (JsonElement item : value.getAsJsonArray())
        {
          resolved.add(item.isJsonPrimitive() ? find(targets, "id", item.getAsString()) : item);
        }
        value = resolved;
      }
      copy.add(entry.getKey(), link(value, links));
    }
    return copy;
  }

  private static JsonObject find(List<JsonObject> items, String key, String value)
  {
    List<JsonObject> found = select(items, key, value);
    return found.isEmpty() ? null : found.get(0);
  }

  private static List<JsonObject> select(List<JsonObject> items, String key, String value)
  {
    List<JsonObject> found = new ArrayList<>();
    for (JsonObject item : items)
    {
      if (value != null && value.equals(str(item, key)))
      {
        found.add(item);
      }
    }
    return found;
  }

  private static String str(JsonObject object, String key)
  {
    JsonElement value = object.get(key);
    return value == null || value.isJsonNull() ? null : value.isJsonPrimitive() ? value.getAsString() : value.toString();
  }

  private static List<String> strings(JsonElement array)
  {
    List<String> values = new ArrayList<>();
    if (array != null && array.isJsonArray())
    {
      for (JsonElement item : array.getAsJsonArray())
      {
        values.add(item.getAsString());
      }
    }
    return values;
  }

  private static List<JsonObject> list(JsonObject object, String key)
  {
    List<JsonObject> items = new ArrayList<>();
    JsonElement array = object.get(key);
    if (array != null && array.isJsonArray())
    {
      for (JsonElement item : array.getAsJsonArray())
      {
        items.add(item.getAsJsonObject());
      }
    }
    return items;
  }

  private static JsonArray array(List<JsonObject> items)
  {
    JsonArray array = new JsonArray();
    for (JsonObject item : items)
    {
      array.add(item);
    }
    return array;
  }

  private static List<String> split(String value)
  {
    List<String> parts = new ArrayList<>();
    if (value != null)
    {
      for (String part : value.split(","))
      {
        if (!part.trim().isEmpty())
        {
          parts.add(part.trim());
        }
      }
    }
    return parts;
  }

  private static List<String> lower(List<String> values)
  {
    List<String> lowered = new ArrayList<>();
    for (String value : values)
    {
      lowered.add(value.toLowerCase(Locale.ROOT));
    }
    return lowered;
  }

  private static Map<String, String> parseQuery(String rawQuery) throws UnsupportedEncodingException
  {
    Map<String, String> query = new HashMap<>();
    if (rawQuery != null)
    {
      for (String pair : rawQuery.split("&"))
      {
        int eq = pair.indexOf('=');
        if (eq > 0)
        {
          query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
      }
    }
    return query;
  }

  private static JsonObject load(String name) throws IOException
  {
    try (Reader reader = Files.newBufferedReader(new File(dataDir(), name).toPath(), StandardCharsets.UTF_8))
    {
      return JsonParser.parseReader(reader).getAsJsonObject();
    }
  }

  private static JsonObject error(String message)
  {
    JsonObject error = new JsonObject();
    error.add("error", new JsonPrimitive(message));
    return error;
  }

  private static String contentType(String name)
  {
    String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
    switch (extension)
    {
      case "json":
      case "js":
        return "application/json; charset=UTF-8";
      case "html":
        return "text/html; charset=UTF-8";
      case "css":
        return "text/css; charset=UTF-8";
      case "xml":
      case "smil":
        return "application/smil+xml; charset=UTF-8";
      case "png":
        return "image/png";
      case "jpg":
        return "image/jpeg";
      default:
        return "application/octet-stream";
    }
  }

  private static void sendJson(HttpExchange exchange, int status, JsonElement body) throws IOException
  {
    send(exchange, status, "application/json; charset=UTF-8", body.toString().getBytes(StandardCharsets.UTF_8));
  }

  private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException
  {
    exchange.getResponseHeaders().set("Content-Type", contentType);
    exchange.sendResponseHeaders(status, body.length);
    try (OutputStream out = exchange.getResponseBody())
    {
      out.write(body);
    }
  }
}
