// A stand-in for the operator's backend: a small HTTP server that answers the app's ApiService calls
// from stubs/catalogue.json. Tests and the start command start it with Backend.startOnce();
// main() runs it alone.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.*;
import java.util.*;
import java.util.concurrent.*;

import static java.net.HttpURLConnection.HTTP_BAD_REQUEST;
import static java.net.HttpURLConnection.HTTP_INTERNAL_ERROR;
import static java.net.HttpURLConnection.HTTP_NOT_FOUND;
import static java.net.HttpURLConnection.HTTP_OK;
import static java.net.HttpURLConnection.HTTP_UNAUTHORIZED;
import static java.net.HttpURLConnection.HTTP_UNAVAILABLE;
import static java.nio.charset.StandardCharsets.UTF_8;

public class Backend {

    public static final int PORT = 8089;
    private static Backend instance;

    /** While true every request answers 503. */
    public volatile boolean down;
    /** What the server received, oldest first. */
    public final List<AdsLog> adsLogs = new CopyOnWriteArrayList<>();
    public final List<Event> analytics = new CopyOnWriteArrayList<>();
    public final List<String> pushTokens = new CopyOnWriteArrayList<>();
    public final List<SignIn> signIns = new CopyOnWriteArrayList<>();
    /** The sessions that are valid now: session id to user id. */
    public final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** The server's own address, such as http://127.0.0.1:8089/ */
    public final String base;

    public record AdsLog(String type, String user, String poster, String url) {}
    public record Event(String event, String target) {}
    public record SignIn(String device, String userId, String sessionId) {}

    private final HttpServer server;
    private final Catalogue catalogue;
    private final Path posterDir;
    private final Map<String, Node> nodes = new HashMap<>(); // every node of every tree, by id
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    /** Starts the backend on 127.0.0.1:8089 unless this JVM already runs it. */
    public static synchronized Backend startOnce() {
        if (instance == null) {
            instance = new Backend(PORT, Paths.get(System.getProperty("backend.catalogue", "stubs/catalogue.json")));
        }
        return instance;
    }

    /** Args: [port [catalogue]]. */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        Path file = Paths.get(args.length > 1 ? args[1] : System.getProperty("backend.catalogue", "stubs/catalogue.json"));
        System.out.println("Backend on " + new Backend(port, file).base + " from " + file);
    }

    public Backend(int port, Path catalogue) {
        try (Reader in = Files.newBufferedReader(catalogue)) {
            this.catalogue = gson.fromJson(in, Catalogue.class);
            posterDir = catalogue.toAbsolutePath().getParent().resolve("posters");
            this.catalogue.trees.values().forEach(this::index);
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("backend: " + e, e);
        }
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend"); t.setDaemon(true); return t; }));
        server.createContext("/", this::handle);
        server.start();
    }

    /** Invalidates every session, so the next call that needs one answers 401. */
    public void clearSessions() { sessions.clear(); }

    /** Forgets everything received and every session, and comes back up. */
    public void reset() {
        down = false;
        adsLogs.clear(); analytics.clear(); pushTokens.clear(); signIns.clear(); sessions.clear();
    }

    // ---- catalogue (field names as in stubs/catalogue.json)

    static class Catalogue {
        Map<String, String> links;             // key to path under base
        Map<String, List<Node>> trees;         // key (MAIN) to top nodes
        Map<String, Vod> vod;
        Map<String, Chan> channels;
        List<Ad> welcomeAds;
        Prefs preferences;
    }

    static class Node {
        String id, name, provider;
        String kind;                           // leaves: vod, clips, live, catchup, guide
        List<Node> children = new ArrayList<>();
        List<String> items = new ArrayList<>();    // vod ids
        List<String> channels = new ArrayList<>(); // channel ids
        Clips clips;
    }

    static class Clips { int count; long duration; String videoIdPrefix, poster; List<String> topics; }
    static class Vod { String title, description, poster; long duration; boolean locked, ads; List<String> directors, casts; }
    static class Chan { String name, poster; boolean locked, ads; List<Slot> schedule; }
    static class Slot { int at, len; String title, description; boolean noPage; }
    static class Ad { String id, url, poster; }
    static class Prefs { String name, plan, about, termsOfUse, information; List<Map<String, String>> faq; }

    private void index(List<Node> list) {
        for (Node n : list) {
            nodes.put(n.id, n);
            index(n.children);
        }
    }

    // ---- answers (field names as in the app's model classes)

    static class Item {
        String id, title, type;
        long duration;
        String posterUrl;
        boolean locked;
        String videoId;
        long startTime, endTime;
        String description, channelName, viewingUri;
        List<String> directors, casts;

        Item(String id, String type, String title, String posterUrl, boolean locked) {
            this.id = id; this.type = type; this.title = title; this.posterUrl = posterUrl; this.locked = locked;
        }
    }

    static class Category {
        String id, name, provider;
        List<Category> children = new ArrayList<>();

        Category(Node n) {
            id = n.id; name = n.name; provider = n.provider;
            n.children.forEach(child -> children.add(new Category(child)));
        }
    }

    static class Prog {
        String title;
        long start, end;
        Item content;
        transient boolean noPage;
    }

    private String poster(String name) {
        return base + "posters/" + name + ".png";
    }

    private Item vodItem(String id) {
        Vod v = catalogue.vod.get(id);
        Item item = new Item(id, "VOD", v.title, poster(v.poster), v.locked);
        item.description = v.description;
        item.duration = v.duration;
        item.directors = v.directors;
        item.casts = v.casts;
        item.viewingUri = id;
        return item;
    }

    private Item clip(Clips c, int n) {
        Item item = new Item(String.format("dm-%02d", n), "VOD", c.topics.get((n - 1) % c.topics.size()) + " #" + n,
                poster(c.poster), false);
        item.videoId = String.format("%s%02d", c.videoIdPrefix, n);
        // Every clip gets the same description template, with only its title filled in.
        item.description = "<p>" + item.title + ": a clip on <b>Dailymotion</b>.</p>";
        item.duration = c.duration;
        return item;
    }

    private Item channelItem(String id) {
        Chan c = catalogue.channels.get(id);
        Item item = new Item(id, "CHANNEL", c.name, poster(c.poster), c.locked);
        item.channelName = c.name;
        return item;
    }

    private static ZoneId zone() { return ZoneId.systemDefault(); }
    private long now() { return Instant.now().getEpochSecond(); }
    private LocalDate today() { return LocalDate.now(zone()); }

    /** A channel's programmes on a local date, from its daily template; content is of the given type. */
    private List<Prog> programs(String chId, LocalDate date, String type) {
        Chan ch = catalogue.channels.get(chId);
        List<Prog> out = new ArrayList<>();
        // Each date gets the same slots from the channel's daily template, so two days' programmes
        // differ only in their times. A slot with at 90 and len 30 runs from 01:30 to 02:00 local
        // time on that date.
        for (Slot s : ch.schedule) {
            LocalDateTime from = date.atStartOfDay().plusMinutes(s.at);
            Prog p = new Prog();
            p.title = s.title;
            p.start = from.atZone(zone()).toEpochSecond();
            p.end = from.plusMinutes(s.len).atZone(zone()).toEpochSecond();
            p.noPage = s.noPage;
            Item item = p.content = new Item(chId + "-" + p.start, type, s.title, poster(ch.poster), ch.locked);
            item.description = s.description;
            item.startTime = p.start;
            item.endTime = p.end;
            item.duration = p.end - p.start;
            item.channelName = ch.name;
            item.viewingUri = type.equals("CATCHUP") ? "catchup-" + chId + "-" + p.start : "live-" + chId;
            out.add(p);
        }
        return out;
    }

    private Item airingNow(String chId) {
        long now = now();
        List<Prog> today = programs(chId, today(), "LIVE");
        // When no slot covers the current second, today's first slot is given as what is airing. A
        // channel with at least one slot therefore always yields a live item.
        return today.stream().filter(p -> p.start <= now && now < p.end).findFirst().orElse(today.get(0)).content;
    }

    private List<Item> items(Node n) {
        List<Item> out = new ArrayList<>();
        switch (n.kind == null ? "" : n.kind) {
            case "vod" -> n.items.forEach(id -> out.add(vodItem(id)));
            case "clips" -> { for (int i = 1; i <= n.clips.count; i++) out.add(clip(n.clips, i)); }
            case "live" -> n.channels.forEach(id -> out.add(airingNow(id)));
            case "catchup" -> n.channels.forEach(id -> out.add(channelItem(id)));
            default -> { }
        }
        return out;
    }

    /** Whether the stream of a viewing URI has a pre-roll ad; null for an unknown URI. */
    private Boolean adsFor(String uri) {
        if (catalogue.vod.containsKey(uri)) return catalogue.vod.get(uri).ads;
        if (uri.startsWith("live-")) {
            Chan c = catalogue.channels.get(uri.substring(5));
            return c == null ? null : c.ads;
        }
        int dash = uri.lastIndexOf('-');
        String ch = uri.startsWith("catchup-") && dash > 8 ? uri.substring(8, dash) : "";
        if (!catalogue.channels.containsKey(ch) || !uri.substring(dash + 1).matches("\\d{1,12}")) return null;
        long start = Long.parseLong(uri.substring(dash + 1));
        LocalDate date = LocalDate.ofInstant(Instant.ofEpochSecond(start), zone());
        return programs(ch, date, "CATCHUP").stream().anyMatch(p -> p.start == start) ? catalogue.channels.get(ch).ads : null;
    }

    // ---- HTTP

    /** An error answer. */
    static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String message) { super(message); this.code = code; }
    }

    record Reply(int code, String type, byte[] body) {}

    private static final Reply EMPTY = new Reply(HTTP_OK, null, null);
    /**
     * Every video answer, the ad's and each stream's alike, is this same fixed body; in video()
     * the URI only decides between it and a 404.
     */
    private static final byte[] FAKE_MP4 = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'};

    private void handle(HttpExchange exchange) throws IOException {
        Reply r;
        try {
            if (down) throw new Fail(HTTP_UNAVAILABLE, "backend is down");
            URI uri = exchange.getRequestURI();
            r = route(exchange.getRequestMethod(), uri.getPath().substring(1), query(uri.getRawQuery()),
                    exchange.getRequestHeaders().getFirst("X-Session"));
        } catch (Fail f) {
            r = json(f.code, Map.of("error", f.getMessage()));
        } catch (IllegalArgumentException | DateTimeException e) { // bad numbers and dates
            r = json(HTTP_BAD_REQUEST, Map.of("error", "bad request: " + e.getMessage()));
        } catch (Exception e) {
            r = json(HTTP_INTERNAL_ERROR, Map.of("error", String.valueOf(e)));
        }
        try {
            if (r.type() != null) exchange.getResponseHeaders().set("Content-Type", r.type());
            exchange.sendResponseHeaders(r.code(), r.body() == null ? -1 : r.body().length);
            if (r.body() != null) exchange.getResponseBody().write(r.body());
        } finally {
            exchange.close();
        }
    }

    private Reply route(String method, String path, Map<String, String> q, String session) throws IOException {
        boolean get = method.equals("GET"), post = method.equals("POST");
        // open calls
        if (get && path.equals("signin")) return signIn(need(q, "device"));
        if (get && path.equals("links")) {
            Map<String, String> links = new LinkedHashMap<>();
            catalogue.links.forEach((k, v) -> links.put(k, base + v));
            return json(HTTP_OK, links);
        }
        if (get && path.startsWith("posters/")) return posterFile(path.substring(8));
        if (get && path.startsWith("video/") && path.endsWith(".mp4")) return video(path.substring(6, path.length() - 4));
        if (get && path.equals("dm/player")) return html(DM_PLAYER.formatted(escape(need(q, "video"))));
        if (get && path.equals("subscribe")) return html(PAGE.formatted("Subscribe", "Choose a plan to watch more."));
        // Log and push-token posts need no session. Whatever is sent is only appended to the lists
        // that tests read, and the answer is an empty 200.
        if (post && path.equals("log/ads")) return record(adsLogs, new AdsLog(q.get("type"), q.get("user"), q.get("poster"), q.get("url")));
        if (post && path.equals("log/analytics")) return record(analytics, new Event(q.get("event"), q.get("target")));
        if (post && path.equals("push/token")) return record(pushTokens, need(q, "token"));
        if (get && path.equals("stream")) return stream(q);
        // calls that need the X-Session header
        String[] segments = path.split("/");
        boolean known = get && (path.equals("categories") || path.equals("guide/channels") || path.equals("guide/programs")
                || path.equals("preferences") || path.equals("ads/welcome") || (segments.length == 2 && segments[0].equals("catchup"))
                || (segments.length == 3 && segments[0].equals("categories")
                        && (segments[2].equals("children") || segments[2].equals("items"))));
        if (!known) throw new Fail(HTTP_NOT_FOUND, "no such call: " + method + " /" + path);
        String user = session == null ? null : sessions.get(session);
        if (user == null) throw new Fail(HTTP_UNAUTHORIZED, "unknown session");
        if (path.equals("categories")) {
            List<Node> top = catalogue.trees.get(need(q, "key"));
            if (top == null) throw new Fail(HTTP_NOT_FOUND, "unknown category key " + q.get("key"));
            return json(HTTP_OK, top.stream().map(Category::new).toList());
        }
        if (path.equals("guide/channels")) {
            Node group = nodes.get(need(q, "group"));
            if (group == null || !"guide".equals(group.kind)) throw new Fail(HTTP_NOT_FOUND, "unknown guide group " + q.get("group"));
            return json(HTTP_OK, group.channels.stream().map(id -> Map.of("id", id, "name", catalogue.channels.get(id).name)).toList());
        }
        if (path.equals("guide/programs")) {
            List<Prog> list = programs(channel(need(q, "channel")), LocalDate.parse(need(q, "date")), "LIVE");
            list.forEach(pr -> { if (pr.noPage) pr.content = null; });
            return json(HTTP_OK, list);
        }
        if (path.equals("preferences")) {
            Prefs prefs = catalogue.preferences;
            return json(HTTP_OK, Map.of("account", Map.of("userId", user, "name", prefs.name, "plan", prefs.plan), "about", prefs.about,
                    "termsOfUse", prefs.termsOfUse, "faq", prefs.faq, "information", prefs.information));
        }
        if (path.equals("ads/welcome")) {
            return json(HTTP_OK, Map.of("posters", catalogue.welcomeAds.stream()
                    .map(a -> Map.of("id", a.id, "url", a.url, "imageUrl", poster(a.poster))).toList()));
        }
        if (segments[0].equals("catchup")) {
            String ch = channel(segments[1]);
            int day = number(q, "day", 0);
            long now = now();
            return json(HTTP_OK, programs(ch, today().minusDays(day), "CATCHUP").stream()
                    .filter(pr -> !pr.noPage && pr.end <= now).map(pr -> pr.content).toList());
        }
        Node node = nodes.get(segments[1]);
        if (node == null) throw new Fail(HTTP_NOT_FOUND, "unknown category " + segments[1]);
        if (segments[2].equals("children")) {
            int count = number(q, "count", node.children.size());
            return json(HTTP_OK, node.children.stream().limit(count).map(Category::new).toList());
        }
        int page = number(q, "page", 0), size = number(q, "size", 0);
        List<Item> all = items(node);
        if (size == 0) return json(HTTP_OK, all);
        int from = (int) Math.min(all.size(), (long) page * size);
        return json(HTTP_OK, all.subList(from, Math.min(all.size(), from + size)));
    }

    private Reply signIn(String device) {
        // Any non-empty device id signs in, with no other check. The user id keeps only the first
        // six characters, so device abcdef99 gives user-abcdef, and two devices that share that
        // prefix share the user id.
        String userId = "user-" + device.substring(0, Math.min(6, device.length()));
        String session = UUID.randomUUID().toString();
        sessions.put(session, userId);
        signIns.add(new SignIn(device, userId, session));
        // The key is a name-based UUID of the session id, so it is fixed for each session and not
        // drawn at random.
        String key = UUID.nameUUIDFromBytes(("key:" + session).getBytes(UTF_8)).toString();
        return json(HTTP_OK, Map.of("userId", userId, "sessionId", session,
                "playbackInfo", Map.of("linkInfo", Map.of("id", userId, "key", key))));
    }

    private Reply stream(Map<String, String> q) {
        String session = q.get("session");
        if (session == null || !sessions.containsKey(session)) throw new Fail(HTTP_UNAUTHORIZED, "unknown session");
        String uri = need(q, "uri");
        Boolean ads = adsFor(uri);
        if (ads == null) throw new Fail(HTTP_NOT_FOUND, "unknown uri " + uri);
        return json(HTTP_OK, Map.of("url", base + "video/" + uri + ".mp4", "adType", ads ? "PRE_ROLL" : "NO_ADS",
                "adUrl", base + "video/ad.mp4"));
    }

    /** Only the ad and the streams that stream() names. */
    private Reply video(String uri) {
        if (!uri.equals("ad") && adsFor(uri) == null) throw new Fail(HTTP_NOT_FOUND, "no video " + uri);
        return new Reply(HTTP_OK, "video/mp4", FAKE_MP4);
    }

    private Reply posterFile(String name) throws IOException {
        Path file = posterDir.resolve(name);
        if (!name.matches("[\\w-]+\\.png") || !Files.isRegularFile(file)) throw new Fail(HTTP_NOT_FOUND, "no poster " + name);
        return new Reply(HTTP_OK, "image/png", Files.readAllBytes(file));
    }

    private String channel(String id) {
        if (!catalogue.channels.containsKey(id)) throw new Fail(HTTP_NOT_FOUND, "unknown channel " + id);
        return id;
    }

    private static <T> Reply record(List<T> list, T entry) {
        list.add(entry);
        return EMPTY;
    }

    private static String need(Map<String, String> q, String name) {
        String v = q.get(name);
        if (v == null || v.isEmpty()) throw new Fail(HTTP_BAD_REQUEST, "missing " + name);
        return v;
    }

    private static int number(Map<String, String> q, String name, int otherwise) {
        int n = q.containsKey(name) ? Integer.parseInt(q.get(name)) : otherwise;
        if (n < 0) throw new Fail(HTTP_BAD_REQUEST, name + " must be 0 or more");
        return n;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(k, UTF_8), URLDecoder.decode(v, UTF_8));
        }
        return q;
    }

    private Reply json(int code, Object body) {
        return new Reply(code, "application/json; charset=utf-8", gson.toJson(body).getBytes(UTF_8));
    }

    private static Reply html(String page) {
        return new Reply(HTTP_OK, "text/html; charset=utf-8", page.getBytes(UTF_8));
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    private static final String PAGE = """
            <!DOCTYPE html><html><head><meta charset="utf-8"><title>%1$s</title></head>
            <body><h1>%1$s</h1><p>%2$s</p></body></html>
            """;

    /**
     * The Dailymotion player stand-in: reports start and play on load, pause and end from buttons;
     * the app calls pausePlayer() and setFullscreen(on), which report pause and fullscreenchange.
     */
    private static final String DM_PLAYER = """
            <!DOCTYPE html><html><head><meta charset="utf-8"><title>Dailymotion player</title></head>
            <body style="background:#000;color:#fff;font-family:sans-serif">
            <p>Dailymotion video <b id="video">%s</b></p>
            <p id="state">playing</p>
            <button id="pause" onclick="pausePlayer()">Pause</button>
            <button id="end" onclick="state('ended'); send('end')">End</button>
            <button id="fullscreen" onclick="send('fullscreen_toggle_requested')">Full screen</button>
            <script>
            function send(name) { if (window.PlayerBridge) window.PlayerBridge.onEvent(name); }
            function state(text) { document.getElementById('state').textContent = text; }
            function pausePlayer() {
              if (document.getElementById('state').textContent !== 'playing') return;
              state('paused'); send('pause');
            }
            function setFullscreen(on) {
              document.getElementById('fullscreen').textContent = on ? 'Exit full screen' : 'Full screen';
              send('fullscreenchange');
            }
            window.onload = function () { state('playing'); send('start'); send('play'); };
            </script>
            </body></html>
            """;
}
