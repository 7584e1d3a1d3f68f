/*
 * Stands in for the app's API server (see README): a small HTTP server bound to 127.0.0.1 only,
 * serving just the routes the app calls, under /api, from a JSON data file
 * {"themes":[...],"events":[...]}. When the file is loaded, every "{base}" in it becomes this
 * server's base URL, so image URLs point back here; images come from the folder "media" next to
 * the data file. An event whose broadcaster_object holds only an id gets a copy of the full
 * broadcaster_detail of the event that lists that broadcaster in full. The event keys "live" and
 * "highlight" are used for filtering and left out of responses.
 *
 * Run: java -cp gson.jar:. apiserver.ApiServer DATA_FILE [PORT]   (port 0 or none = a free port)
 */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {
    private static final int DEFAULT_PAGE_SIZE = 10;
    private static final String JSON = "application/json; charset=utf-8";

    private record Reply(int status, String type, byte[] body) {}

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private final SecureRandom random = new SecureRandom();
    private final List<String> lines = new ArrayList<>();
    private final Map<Integer, String[]> users = new HashMap<>(); // id -> {token, email}
    private final List<Map<String, String>> logs = new ArrayList<>();
    private final Map<Integer, Integer> favorites = new HashMap<>();
    private final HttpServer server;
    private final ExecutorService pool;
    private final String base;
    private final Path media;
    private final JsonArray themes;
    private final JsonArray events;

    public static ApiServer start(String dataFile, int port) {
        try {
            return new ApiServer(Path.of(dataFile).toAbsolutePath().normalize(), port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private ApiServer(Path data, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            JsonObject root = JsonParser.parseString(Files.readString(data).replace("{base}", base)).getAsJsonObject();
            themes = root.getAsJsonArray("themes");
            events = root.getAsJsonArray("events");
        } catch (IOException | RuntimeException e) {
            server.stop(0);
            throw e;
        }
        Map<Integer, JsonObject> full = new HashMap<>();
        for (int pass = 0; pass < 2; pass++) {
            for (JsonElement el : events) {
                JsonObject bd = el.getAsJsonObject().getAsJsonObject("broadcaster_detail");
                JsonObject bo = bd == null ? null : bd.getAsJsonObject("broadcaster_object");
                if (bo == null || !bo.has("id")) continue;
                int id = bo.get("id").getAsInt();
                if (pass == 0 && bo.size() > 1) full.putIfAbsent(id, bd);
                if (pass == 1 && bo.size() == 1 && full.containsKey(id)) el.getAsJsonObject().add("broadcaster_detail", full.get(id).deepCopy());
            }
        }
        media = data.getParent().resolve("media");
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "api-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return base;
    }

    public List<String> requests() {
        synchronized (lines) {
            return new ArrayList<>(lines);
        }
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        if (args.length < 1) {
            System.err.println("usage: ApiServer DATA_FILE [PORT]");
            System.exit(2);
        }
        System.out.println(start(args[0], args.length > 1 ? Integer.parseInt(args[1]) : 0).baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        String raw = ex.getRequestURI().getRawQuery();
        String sent = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Reply reply;
        try {
            reply = route(ex, ex.getRequestMethod() + " " + ex.getRequestURI().getPath(), form(raw), form(sent));
        } catch (IllegalArgumentException e) {
            reply = json(400, detail("Bad request."));
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = json(500, detail("Server error."));
        }
        String line = ex.getRequestMethod() + " " + ex.getRequestURI().getRawPath() + " "
                + (raw == null || raw.isEmpty() ? "-" : raw) + (sent.isEmpty() ? "" : " " + sent) + " " + reply.status();
        synchronized (lines) {
            lines.add(line);
            System.out.println(line);
            System.out.flush();
        }
        ex.getResponseHeaders().set("Content-Type", reply.type());
        ex.sendResponseHeaders(reply.status(), reply.body().length == 0 ? -1 : reply.body().length);
        ex.getResponseBody().write(reply.body());
        ex.close();
    }

    private Reply route(HttpExchange ex, String key, Map<String, String> q, Map<String, String> body) throws IOException {
        Matcher m;
        if (key.equals("GET /api/theme")) {
            JsonObject o = new JsonObject();
            o.add("results", themes);
            return json(200, o);
        }
        if (key.equals("GET /api/broadcast/broadcast")) return eventPage(q);
        if ((m = match("GET /api/broadcast/broadcast/(\\d{1,9})", key)) != null) {
            for (JsonElement el : events) {
                if (el.getAsJsonObject().get("id").getAsInt() == Integer.parseInt(m.group(1))) return json(200, view(el.getAsJsonObject(), point(q)));
            }
            return json(404, detail("Not found."));
        }
        if (key.equals("POST /api/shoopsuser")) {
            byte[] bytes = new byte[20];
            random.nextBytes(bytes);
            StringBuilder token = new StringBuilder();
            for (byte b : bytes) token.append(String.format("%02x", b));
            JsonObject o = new JsonObject();
            synchronized (users) {
                int id = users.size() + 1;
                users.put(id, new String[] {token.toString(), null});
                o.addProperty("id", id);
            }
            o.addProperty("token", token.toString());
            return json(201, o);
        }
        if ((m = match("PATCH /api/shoopsuser/(\\d{1,9})", key)) != null) {
            int id = Integer.parseInt(m.group(1));
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            JsonObject o = new JsonObject();
            synchronized (users) {
                String[] user = users.get(id);
                if (user == null) return json(404, detail("Not found."));
                if (auth == null || !MessageDigest.isEqual(auth.getBytes(StandardCharsets.UTF_8), ("Token " + user[0]).getBytes(StandardCharsets.UTF_8))) {
                    return json(401, detail("Invalid token."));
                }
                if (body.containsKey("email")) user[1] = body.get("email");
                o.addProperty("id", id);
                o.addProperty("email", user[1]);
            }
            return json(200, o);
        }
        if (key.equals("POST /api/logs/broadcast")) {
            synchronized (logs) {
                logs.add(body);
            }
            return json(201, new JsonObject());
        }
        if ((m = match("GET /api/place/(favorite|unfavorite)/(\\d{1,9})", key)) != null) {
            int place = Integer.parseInt(m.group(2));
            JsonObject o = new JsonObject();
            synchronized (favorites) {
                int n = Math.max(0, favorites.getOrDefault(place, 0) + (m.group(1).equals("favorite") ? 1 : -1));
                favorites.put(place, n);
                o.addProperty("place", place);
                o.addProperty("favorites", n);
            }
            return json(200, o);
        }
        if ((m = match("GET /api/media/([A-Za-z0-9_-][A-Za-z0-9_.-]*)", key)) != null) {
            Path file = media.resolve(m.group(1)).normalize();
            if (file.startsWith(media) && Files.isRegularFile(file)) return new Reply(200, "image/png", Files.readAllBytes(file));
        }
        return json(404, detail("Not found."));
    }

    private Reply eventPage(Map<String, String> q) {
        double[] at = point(q);
        Set<String> places = q.containsKey("places") && !q.get("places").isEmpty() ? new HashSet<>(Arrays.asList(q.get("places").split(","))) : null;
        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement el : events) {
            JsonObject e = el.getAsJsonObject();
            JsonObject bo = e.getAsJsonObject("broadcaster_detail").getAsJsonObject("broadcaster_object");
            if (!matches(q, "theme", e.get("theme"))) continue;
            if (!matches(q, "content_category", e.getAsJsonObject("content_detail").get("category"))) continue;
            if (!matches(q, "highlight", e.get("highlight")) || !matches(q, "live", e.get("live"))) continue;
            if (places != null && !places.contains(bo.get("id").getAsString())) continue;
            hits.add(view(e, at));
        }
        String ordering = q.getOrDefault("ordering", "");
        String field = ordering.startsWith("-") ? ordering.substring(1) : ordering;
        Comparator<JsonObject> order = Comparator.comparingDouble(e -> e.has(field) && e.get(field).isJsonPrimitive() && e.get(field).getAsJsonPrimitive().isNumber() ? e.get(field).getAsDouble() : 0);
        hits.sort((ordering.startsWith("-") ? order.reversed() : order).thenComparingInt(e -> e.get("id").getAsInt()));

        int size = q.containsKey("page_size") ? Math.min(100, Math.max(1, Integer.parseInt(q.get("page_size")))) : DEFAULT_PAGE_SIZE;
        int page = q.containsKey("page") ? Integer.parseInt(q.get("page")) : 1;
        int pages = Math.max(1, (hits.size() + size - 1) / size);
        if (page < 1 || page > pages) return json(404, detail("Invalid page."));
        JsonObject o = new JsonObject();
        o.addProperty("count", hits.size());
        o.addProperty("next", page < pages ? link(q, page + 1) : null);
        o.addProperty("previous", page > 1 ? link(q, page - 1) : null);
        JsonArray results = new JsonArray();
        hits.subList((page - 1) * size, Math.min(hits.size(), page * size)).forEach(results::add);
        o.add("results", results);
        return json(200, o);
    }

    private static boolean matches(Map<String, String> q, String name, JsonElement value) {
        String wanted = q.get(name);
        if (wanted == null || wanted.isEmpty()) return true;
        if (value == null || value.isJsonNull()) return false;
        return value.getAsJsonPrimitive().isBoolean() ? Boolean.parseBoolean(wanted) == value.getAsBoolean() : wanted.equals(value.getAsString());
    }

    /** The URL of another page with the same query; ',' and '-' stay unescaped and empty values are left out. */
    private String link(Map<String, String> q, int page) {
        Map<String, String> params = new LinkedHashMap<>(q);
        params.put("page", String.valueOf(page));
        StringJoiner url = new StringJoiner("&", base + "/api/broadcast/broadcast?", "");
        params.forEach((k, v) -> {
            if (!v.isEmpty()) url.add(enc(k) + "=" + enc(v));
        });
        return url.toString();
    }

    /** A copy of the event without the server-only keys, with "distance" in metres when a point is given. */
    private static JsonObject view(JsonObject event, double[] at) {
        JsonObject e = event.deepCopy();
        e.remove("live");
        e.remove("highlight");
        JsonObject marker = e.getAsJsonObject("marker_detail");
        if (at != null && marker != null) {
            double lat1 = Math.toRadians(at[0]), lat2 = Math.toRadians(marker.get("lat").getAsDouble());
            double dLat = lat2 - lat1, dLng = Math.toRadians(marker.get("lng").getAsDouble() - at[1]);
            double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
            e.addProperty("distance", (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(h))));
        }
        return e;
    }

    private static double[] point(Map<String, String> q) {
        if (!q.containsKey("lat") || !q.containsKey("lng")) return null;
        return new double[] {Double.parseDouble(q.get("lat")), Double.parseDouble(q.get("lng"))};
    }

    private static Matcher match(String regex, String key) {
        Matcher m = Pattern.compile(regex).matcher(key);
        return m.matches() ? m : null;
    }

    private static Map<String, String> form(String s) {
        Map<String, String> map = new LinkedHashMap<>();
        if (s == null) return map;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            map.put(dec(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : dec(pair.substring(i + 1)));
        }
        return map;
    }

    private static String dec(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("%2C", ",");
    }

    private static JsonObject detail(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("detail", text);
        return o;
    }

    private Reply json(int status, JsonElement body) {
        return new Reply(status, JSON, gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }
}
