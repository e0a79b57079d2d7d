package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the servers the app calls, which can't be had here: the site's content API (channels,
 * channel videos, albums, related lists, search, hot keywords, introductions, push messages, update
 * check, home-screen lists), video info, favourites, view records, votes, statistics beacons, the
 * sign-in and registration service with its captchas and third-party binding, the ad service, and the
 * media and image hosts. One HTTP server on 127.0.0.1:80, and the same on 127.0.0.1:443 over HTTPS for
 * the sign-in hosts (certificate for www.renren.com and reg.renren.com in stubs/server/standin.p12, which the
 * tests also take as their trust store); stubs/hosts points every host name the code calls here, so it
 * routes by path (and by a query parameter where two paths collide).
 * Content is computed from stubs/server/catalogue.json and the files under stubs/server/img and
 * stubs/server/media; users, favourites, view records, votes, captcha codes and the beacon log are kept
 * in memory for the life of the JVM.
 * Read per request (JVM-wide System properties): stub.ad.switch ("1" = ads on, default off),
 * stub.app.version (the newest app version offered, default the catalogue's) and stub.offline ("1" =
 * every connection closes unanswered, as when the network is gone). Written for tests to read:
 * stub.captcha.&lt;t&gt; (the last captcha code drawn for t = 56_login or 56_reg), stub.scheme/t-signin2 and
 * stub.scheme/sb/com56-reg (http or https, as the last login or registration came) and stub.beacons (one
 * line per beacon received).
 */
public class StandInServer implements HttpHandler {

    private static final File DIR = new File("stubs/server");
    private static final String RUNNING = "stub.server.running";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern VIDEO_INFO = Pattern.compile("/mobile/(\\d+)/?");

    private final JsonObject cat;
    private final String imgBase;
    private final String mediaBase;
    private final Map<String, JsonObject> videos = new LinkedHashMap<String, JsonObject>();
    private final Map<String, JsonObject> albums = new LinkedHashMap<String, JsonObject>();
    private final Map<String, JsonObject> albumOf = new HashMap<String, JsonObject>();
    /** What the lists show: the albums and the videos that are no album's episodes. */
    private final List<JsonObject> items = new ArrayList<JsonObject>();

    private final Map<String, JsonObject> users = new HashMap<String, JsonObject>();
    private final Map<String, Integer> failedLogins = new HashMap<String, Integer>();
    private final Map<String, String> captchas = new HashMap<String, String>();
    private final Map<String, String> bindings = new HashMap<String, String>();
    private final Map<String, Map<String, Long>> favourites = new HashMap<String, Map<String, Long>>();
    private final Map<String, Map<String, JsonObject>> viewRecords = new HashMap<String, Map<String, JsonObject>>();
    private final Map<String, int[]> votes = new HashMap<String, int[]>();
    private final Random random = new Random();
    private int nextUserId = 10001;

    /**
     * Starts the server once per JVM. Robolectric loads this class again in each sandbox, so "once"
     * is kept in a System property; a bind failure means a start from another loader got there first.
     */
    public static void start() {
        if (System.getProperty(RUNNING) != null) {
            return;
        }
        try {
            InetAddress local = InetAddress.getByAddress(new byte[] {127, 0, 0, 1});
            HttpServer server = HttpServer.create(new InetSocketAddress(local, 80), 0);
            HttpsServer secure = HttpsServer.create(new InetSocketAddress(local, 443), 0);
            secure.setHttpsConfigurator(new HttpsConfigurator(tls()));
            StandInServer handler = new StandInServer();
            for (HttpServer s : new HttpServer[] {server, secure}) {
                s.createContext("/", handler);
                s.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "stand-in server");
                    t.setDaemon(true);
                    return t;
                }));
                s.start();
            }
            System.setProperty(RUNNING, "127.0.0.1:80,443");
        } catch (BindException e) {
            System.err.println("stand-in server: port 80 or 443 is taken, taking it for the stand-in started elsewhere");
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** TLS with the stand-in's self-signed certificate for the sign-in hosts. */
    private static SSLContext tls() throws IOException, GeneralSecurityException {
        char[] password = "standin".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(new File(DIR, "standin.p12"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        return tls;
    }

    StandInServer() throws IOException {
        try (Reader in = new InputStreamReader(new FileInputStream(new File(DIR, "catalogue.json")),
                StandardCharsets.UTF_8)) {
            cat = JsonParser.parseReader(in).getAsJsonObject();
        }
        imgBase = s(cat, "img_base");
        mediaBase = s(cat, "media_base");
        for (JsonElement e : cat.getAsJsonArray("videos")) {
            videos.put(s(e.getAsJsonObject(), "flvid"), e.getAsJsonObject());
        }
        for (JsonElement e : cat.getAsJsonArray("albums")) {
            JsonObject a = e.getAsJsonObject();
            albums.put(s(a, "mid"), a);
            items.add(a);
            for (JsonElement id : a.getAsJsonArray("episodes")) {
                albumOf.put(id.getAsString(), a);
            }
        }
        for (JsonObject v : videos.values()) {
            if (!albumOf.containsKey(s(v, "flvid"))) {
                items.add(v);
            }
        }
        for (JsonElement e : cat.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            addUser(s(u, "username"), s(u, "password"), s(u, "nickname"));
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            if ("1".equals(System.getProperty("stub.offline"))) {
                return; // as when the network is gone: the connection closes unanswered
            }
            Map<String, String> q = params(ex.getRequestURI().getRawQuery(), new HashMap<String, String>());
            if ("POST".equals(ex.getRequestMethod())) {
                params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), q);
            }
            String path = ex.getRequestURI().getRawPath();
            if (path.equals("/t-signin2") || path.equals("/sb/com56-reg")) {
                System.setProperty("stub.scheme" + path, ex instanceof HttpsExchange ? "https" : "http");
            }
            Object reply;
            synchronized (this) {
                reply = route(ex, path, q);
            }
            if (reply instanceof File) {
                sendFile(ex, (File) reply);
            } else if (reply == null) {
                send(ex, 404, "text/plain; charset=utf-8", "not found: " + path);
            } else if (reply instanceof JsonElement) {
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson((JsonElement) reply));
            } else {
                send(ex, 200, "text/plain; charset=utf-8", reply.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private Object route(HttpExchange ex, String path, Map<String, String> q) {
        Matcher info = VIDEO_INFO.matcher(path);
        if (info.matches()) {
            return videoInfo(info.group(1));
        }
        if (path.startsWith("/media/") || path.startsWith("/img/")) {
            return file(path);
        }
        switch (path) {
        case "/api/api.pad.php":
            return content(q);
        case "/api/api.app.php":
            return app(q);
        case "/api/api.mqtt.php":
            return "get_message".equals(q.get("type")) ? pushMessage(q) : null;
        case "/api/m_get_fav.php":
            return favouriteList(q.get("uid"));
        case "/api/m_add_fav.php":
            return addFavourites(q);
        case "/api/m_del_fav.php":
            if (q.get("uid") == null || q.get("vid") == null) {
                return "0";
            }
            userFavourites(q.get("uid")).remove(q.get("vid"));
            return "1";
        case "/index.php":
            if ("Fav".equals(q.get("action"))) {
                return obj("code", userFavourites(q.get("user_id")).containsKey(q.get("data_id")) ? 1 : 0);
            }
            return page(ex, path);
        case "/api/add_view_recs.php":
            return addViewRecords(q);
        case "/api/get_view_recs.php":
            return viewRecordList(q);
        case "/api/del_view_recs.php":
            userViewRecords(q.containsKey("member_id") ? q.get("member_id") : q.get("user_id")).clear();
            return "1";
        case "/stat/flv.php":
            return obj("ups", count(q.get("id"), 0), "downs", count(q.get("id"), 1));
        case "/user_action/action4.php":
            return vote(ex, q);
        case "/t-signin2":
            return login(ex, q);
        case "/ajax/show56Captcha":
            return q.get("callback") + "(" + (failedLogins.getOrDefault(q.get("email"), 0) < 3) + ")";
        case "/getcode.do":
            String t = q.getOrDefault("t", "56_login");
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 4; i++) {
                code.append("ABCDEFGHJKLMNPRSTUVWXY3456789".charAt(random.nextInt(29)));
            }
            captchas.put(t, code.toString());
            System.setProperty("stub.captcha." + t, code.toString());
            // Every draw returns the same image file, so the picture never shows the code that was
            // drawn. Tests can read the code only through the System property set above. A new
            // draw for the same t replaces a code that was not used.
            return new File(DIR, "img/captcha.png");
        case "/sb/com56-reg":
            return register(q);
        case "/api/bind.php":
            return bind(q);
        case "/phtml/switch.phtml":
            return obj("data", obj("ad_switch", adsOn() ? "1" : "0"));
        case "/api/api.ad_167.json":
            try { // the ad service reads the request's video_info, and refuses a body that is not JSON
                JsonParser.parseString(q.get("json")).getAsJsonObject().getAsJsonObject("video_info").get("vid");
            } catch (RuntimeException e) {
                return obj("error", obj("code", 1, "msg", "bad json"));
            }
            JsonArray ads = new JsonArray();
            if (adsOn()) {
                ads.add(obj("ad_list", cat.get("ads")));
            }
            return ads;
        case "/stat.gif":
        case "/v":
            return beacon(path, q);
        default:
            if (path.startsWith("/acs/")) {
                return beacon(path, q);
            }
            return path.endsWith("/") || path.endsWith(".html") ? page(ex, path) : null;
        }
    }

    // ---------------------------------------------------------------- content API

    private Object content(Map<String, String> q) {
        String type = String.valueOf(q.get("type"));
        switch (type) {
        case "3": {
            Set<String> ids = new HashSet<String>(Collections.singleton(q.get("id")));
            for (JsonElement e : cat.getAsJsonArray("channels")) {
                if (ids.contains(s(e.getAsJsonObject(), "parent_id"))) {
                    ids.add(s(e.getAsJsonObject(), "id"));
                }
            }
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (JsonObject o : items) {
                if (ids.contains(s(o, "channel"))) {
                    list.add(o);
                }
            }
            // a channel without videos gets no data, as an unknown album does
            return list.isEmpty() ? obj("num", "0", "data", "") : page(sorted(list, q.get("order")), q, 25);
        }
        case "4": {
            JsonObject a = albums.get(q.get("mid"));
            for (JsonObject o : albums.values()) {
                if (a == null && s(o, "title").equals(q.get("title"))) {
                    a = o;
                }
            }
            return a == null ? obj("data", "", "num", "0", "error", "1") : album(a);
        }
        case "get_relate_operas": {
            JsonObject a = albums.get(q.get("id"));
            List<JsonObject> list = new ArrayList<JsonObject>(albums.values());
            list.remove(a);
            list.removeIf(o -> o.getAsJsonArray("episodes").size() == 0); // nothing to offer yet
            final String class1 = a == null ? "" : s(a, "class1");
            list.sort(Comparator.comparing(o -> !class1.equals(s(o, "class1"))));
            return page(list, q, 20);
        }
        case "get_relate_videos": {
            JsonObject v = videos.get(q.get("id"));
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (JsonObject o : videos.values()) {
                if (v != null && o != v && (cid(o).equals(cid(v)) || !Collections.disjoint(tags(o), tags(v)))) {
                    list.add(o);
                }
            }
            return page(sorted(list, "times"), q, 12);
        }
        case "5": {
            JsonArray data = new JsonArray();
            for (JsonElement k : cat.getAsJsonArray("hot_keywords")) {
                data.add(obj("keyword", k));
            }
            return obj("data", data);
        }
        case "6": {
            String keyword = q.getOrDefault("keyword", "").trim().toLowerCase();
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (JsonObject o : items) {
                if (!keyword.isEmpty() && (s(o, "title").toLowerCase().contains(keyword)
                        || tags(o).contains(keyword))) {
                    list.add(o);
                }
            }
            return page(sorted(list, "times"), q, 20);
        }
        case "focus":
        case "recommend": {
            JsonArray data = new JsonArray();
            for (JsonElement id : cat.getAsJsonArray(type)) {
                JsonObject o = videos.containsKey(id.getAsString()) ? videos.get(id.getAsString()) : albums.get(id.getAsString());
                data.add(item(o));
            }
            return obj("data", data);
        }
        case "channels":
            return obj("data", cat.get("channels"));
        case "get_version":
            JsonObject app = cat.getAsJsonObject("app");
            return obj("data", obj("version", System.getProperty("stub.app.version", s(app, "version")),
                    "url", s(app, "url")));
        default:
            return null;
        }
    }

    /** The album detail: {"data":{VarietyBean},"num":..,"error":..}; episodes as VideoTitleBean. */
    private JsonObject album(JsonObject a) {
        String class1 = s(a, "class1");
        JsonArray episodes = new JsonArray();
        for (JsonElement id : a.getAsJsonArray("episodes")) {
            JsonObject v = videos.get(id.getAsString());
            String number = String.valueOf(episodes.size() + 1);
            String date = s(v, "public_time");
            String label = "t".equals(class1) ? number + "集"
                    : "v".equals(class1) ? LocalDate.parse(date, DateTimeFormatter.BASIC_ISO_DATE).toString()
                    : s(v, "title");
            JsonObject video = obj("flvid", s(v, "flvid"), "title", s(v, "title"), "introduce", s(v, "introduce"),
                    "times", s(v, "times"), "duration", s(v, "duration"), "insert_time", insertTime(v),
                    "sub_index", "v".equals(class1) ? date : number, "pic", img(v), "mpic", img(v), "bpic", img(v),
                    "user_id", s(v, "user_id"), "tags", s(v, "tags"), "cid", cid(v), "opera_id", s(a, "mid"));
            if (v.has("vga")) {
                video.addProperty("vga", mediaBase + s(v, "vga"));
                video.addProperty("vga_filesize", String.valueOf(new File(DIR, "media/" + s(v, "vga")).length()));
                video.addProperty("vga_totaltime", s(v, "duration"));
            }
            episodes.add(obj("title", label, "video", video));
        }
        JsonObject data = obj("title", s(a, "title"), "mpic", img(a), "introduce", s(a, "introduce"),
                "version", s(a, "version"), "public_time", s(a, "public_time"), "insert_time", s(a, "public_time"),
                "times", String.valueOf(times(a)), "data", episodes);
        for (String key : new String[] {"actors", "director", "tname", "zname", "multi_lname"}) {
            if (a.has(key)) {
                data.add(key, a.get(key));
            }
        }
        return obj("data", data, "num", String.valueOf(episodes.size()), "error", "0");
    }

    /**
     * A list entry (ChannelVdBean) for a video or an album: videotype 2 for an album, else 1, unless the
     * catalogue gives the entry its own; an album without episodes has no flvid.
     */
    private JsonObject item(JsonObject o) {
        boolean album = o.has("mid");
        JsonArray episodes = album ? o.getAsJsonArray("episodes") : null;
        JsonObject first = !album ? o : episodes.size() == 0 ? null : videos.get(episodes.get(0).getAsString());
        return obj("title", s(o, "title"), "pic", img(o), "pad_pic", img(o),
                "videotype", o.has("videotype") ? s(o, "videotype") : album ? "2" : "1",
                "class1", s(o, "class1"), "version", s(o, "version"), "flvid", s(first, "flvid"),
                "introduce", s(o, "introduce"), "times", String.valueOf(times(o)), "mid", s(o, "mid"));
    }

    /** {"num":<total>,"data":[items start .. start+num)}. */
    private JsonObject page(List<JsonObject> list, Map<String, String> q, int defaultNum) {
        int start = Math.max(0, number(q.get("start"), 0));
        int end = (int) Math.min(list.size(), (long) start + number(q.get("num"), defaultNum));
        JsonArray data = new JsonArray();
        for (int i = start; i < end; i++) {
            data.add(item(list.get(i)));
        }
        return obj("num", list.size(), "data", data);
    }

    /** Newest first for public_time, most liked (ups - downs) for updownCount, else most played. */
    private List<JsonObject> sorted(List<JsonObject> list, String order) {
        Comparator<JsonObject> by;
        if ("public_time".equals(order)) {
            by = Comparator.comparing(o -> s(o, "public_time"));
        } else if ("updownCount".equals(order)) {
            by = Comparator.comparingLong(o -> count(o, 0) - count(o, 1));
        } else {
            by = Comparator.comparingLong(this::times);
        }
        list.sort(by.reversed());
        return list;
    }

    private JsonObject videoInfo(String id) {
        JsonObject v = videos.get(id);
        if (v == null) {
            return obj("status", "0", "msg", "not found", "info", "");
        }
        JsonArray rfiles = new JsonArray();
        for (String type : new String[] {"vga", "qvga"}) {
            if (v.has(type)) {
                rfiles.add(obj("type", type, "url", mediaBase + s(v, type),
                        "filesize", String.valueOf(new File(DIR, "media/" + s(v, type)).length()),
                        "totaltime", s(v, "duration")));
            }
        }
        JsonObject album = albumOf.get(id);
        String textid = Base64.getUrlEncoder().withoutPadding().encodeToString(id.getBytes(StandardCharsets.UTF_8));
        return obj("status", "1", "msg", "ok", "info", obj("vid", id, "textid", textid, "Subject", s(v, "title"),
                "img", img(v), "bimg", img(v), "duration", s(v, "duration"), "cid", cid(v),
                "user_id", s(v, "user_id"), "tags", s(v, "tags"), "opera_id", album == null ? "" : s(album, "mid"),
                "times", s(v, "times"), "introduce", s(v, "introduce"), "insert_time", insertTime(v),
                "hd", v.has("vga") ? "1" : "0", "rfiles", rfiles));
    }

    /** api.app.php?json=<signed JSON>: the signature is not checked. */
    private JsonObject app(Map<String, String> q) {
        JsonObject json;
        try {
            json = JsonParser.parseString(q.get("json")).getAsJsonObject();
        } catch (RuntimeException e) {
            return obj("error", obj("code", 1, "msg", "bad json"));
        }
        if ("active_client".equals(s(json, "type"))) {
            beacon("/api/api.app.php", q);
            return obj("error", obj("code", 0));
        }
        JsonArray data = new JsonArray();
        if ("get_video_data".equals(s(json, "type"))) {
            for (String id : s(json, "vids").split(",")) {
                JsonObject o = videos.containsKey(id.trim()) ? videos.get(id.trim()) : albums.get(id.trim());
                if (o != null) {
                    data.add(obj("vid", id.trim(), "introduce", s(o, "introduce")));
                }
            }
        }
        return data.size() == 0 ? obj("error", obj("code", 1, "msg", "not found")) : obj("error", obj("code", 0), "data", data);
    }

    /** The oldest push message sent after the given timestamp. */
    private JsonObject pushMessage(Map<String, String> q) {
        long after = number(q.get("timestamp"), 0L);
        JsonObject next = null;
        for (JsonElement e : cat.getAsJsonArray("push_messages")) {
            long sent = e.getAsJsonObject().get("send_time").getAsLong();
            if (sent > after && (next == null || sent < next.get("send_time").getAsLong())) {
                next = e.getAsJsonObject();
            }
        }
        return next == null ? obj("num", 0) : obj("num", 1, "data", next);
    }

    // ---------------------------------------------------------------- favourites and view records

    private Map<String, Long> userFavourites(String userId) {
        return favourites.computeIfAbsent(String.valueOf(userId), k -> new HashMap<String, Long>());
    }

    /** POST uid, vids=id,id,… and times=ms,ms,… */
    private String addFavourites(Map<String, String> q) {
        if (q.get("uid") == null || q.get("vids") == null || q.get("vids").isEmpty()) {
            return "0";
        }
        String[] vids = q.get("vids").split(",");
        String[] times = q.getOrDefault("times", "").split(",");
        for (int i = 0; i < vids.length; i++) {
            long ms = i < times.length ? number(times[i], System.currentTimeMillis()) : System.currentTimeMillis();
            userFavourites(q.get("uid")).put(vids[i].trim(), ms / 1000);
        }
        return "1";
    }

    private JsonObject favouriteList(String userId) {
        List<Map.Entry<String, Long>> list = new ArrayList<Map.Entry<String, Long>>(userFavourites(userId).entrySet());
        list.sort(Map.Entry.<String, Long>comparingByValue().reversed());
        JsonArray data = new JsonArray();
        for (Map.Entry<String, Long> f : list) {
            JsonObject o = videos.containsKey(f.getKey()) ? videos.get(f.getKey()) : albums.get(f.getKey());
            JsonObject movie = o == null ? obj("flvid", f.getKey()) : obj("flvid", f.getKey(), "title", s(o, "title"),
                    "introduce", s(o, "introduce"), "mpic", img(o), "times", String.valueOf(times(o)),
                    "insert_time", insertTime(o));
            data.add(obj("collTime", f.getValue(), "movieInfo", movie));
        }
        return obj("data", data);
    }

    private Map<String, JsonObject> userViewRecords(String userId) {
        return viewRecords.computeIfAbsent(String.valueOf(userId), k -> new HashMap<String, JsonObject>());
    }

    /** POST member_id and view_recs=[{Subject (URL-encoded), totaltime, id, dateline, playtime, go_url}]. */
    private String addViewRecords(Map<String, String> q) {
        if (q.get("member_id") == null) {
            return "0";
        }
        try {
            Map<String, JsonObject> records = userViewRecords(q.get("member_id"));
            for (JsonElement e : JsonParser.parseString(q.get("view_recs")).getAsJsonArray()) {
                JsonObject r = e.getAsJsonObject();
                JsonObject record = obj("Subject", URLDecoder.decode(s(r, "Subject"), StandardCharsets.UTF_8),
                        "totaltime", r.get("totaltime").getAsInt(), "id", r.get("id").getAsInt(),
                        "playtime", r.get("playtime").getAsInt(), "dateline", r.get("dateline").getAsInt(),
                        "go_url", s(r, "go_url"));
                JsonObject old = records.get(s(record, "id"));
                if (old == null || old.get("dateline").getAsInt() <= record.get("dateline").getAsInt()) {
                    records.put(s(record, "id"), record);
                }
            }
            return "1";
        } catch (RuntimeException e) {
            return "0";
        }
    }

    private JsonObject viewRecordList(Map<String, String> q) {
        List<JsonObject> list = new ArrayList<JsonObject>(userViewRecords(q.get("user_id")).values());
        list.sort(Comparator.comparingInt((JsonObject o) -> o.get("dateline").getAsInt()).reversed());
        JsonArray data = new JsonArray();
        for (JsonObject r : list.subList(0, Math.min(list.size(), number(q.get("num"), list.size())))) {
            data.add(r);
        }
        return obj("data", data);
    }

    // ---------------------------------------------------------------- votes and beacons

    /** The video's ups (which 0) or downs (which 1): the catalogue's count plus the votes cast here. */
    private long count(JsonObject o, int which) {
        if (o.has("mid")) {
            long sum = 0;
            for (JsonElement id : o.getAsJsonArray("episodes")) {
                sum += count(videos.get(id.getAsString()), which);
            }
            return sum;
        }
        return count(s(o, "flvid"), which);
    }

    private long count(String id, int which) {
        JsonObject v = videos.get(id);
        int[] cast = votes.get(id);
        return (v == null ? 0 : v.get(which == 0 ? "ups" : "downs").getAsLong()) + (cast == null ? 0 : cast[which]);
    }

    /** The reply carries the new count in a bare Set-Cookie ups=<n> or downs=<n>, as the player reads it. */
    private String vote(HttpExchange ex, Map<String, String> q) {
        int which = "up".equals(q.get("type")) ? 0 : "down".equals(q.get("type")) ? 1 : -1;
        if (which < 0 || q.get("id") == null) {
            return "0";
        }
        votes.computeIfAbsent(q.get("id"), k -> new int[2])[which]++;
        setCookie(ex, (which == 0 ? "ups=" : "downs=") + count(q.get("id"), which));
        return "1";
    }

    private String beacon(String path, Map<String, String> q) {
        String line = path + " " + new TreeMap<String, String>(q);
        System.setProperty("stub.beacons", System.getProperty("stub.beacons", "") + line + "\n");
        // Beacons, /stat.gif included, get an empty 200 reply with no image in it. Their only
        // effect is the line added to stub.beacons, which keeps growing for the life of the JVM.
        return "";
    }

    private static boolean adsOn() {
        return "1".equals(System.getProperty("stub.ad.switch"));
    }

    // ---------------------------------------------------------------- sign-in

    private JsonObject addUser(String name, String password, String nickname) {
        JsonObject u = obj("userid", String.valueOf(nextUserId++), "username", name, "nickname", nickname,
                "user_hex", hex(8), "pass_hex", hex(16), "ufaceurl", imgBase + s(cat, "user_face"), "password", password);
        users.put(name, u);
        return u;
    }

    /** The account as the sign-in replies give it (UserBean's keys); with a code and message unless null. */
    private static JsonObject userReply(JsonObject u, Integer code) {
        return obj("code", code, "message", code == null ? null : "", "userid", s(u, "userid"), "username", s(u, "username"),
                "nickname", s(u, "nickname"), "user_hex", s(u, "user_hex"), "ufaceurl", s(u, "ufaceurl"));
    }

    /** A captcha code is good for one check. */
    private boolean captchaOk(String t, String code) {
        String drawn = captchas.remove(t);
        return drawn != null && code != null && drawn.equalsIgnoreCase(code.trim());
    }

    /** POST e, p, icode: after three failed logins of an account its captcha is required. */
    private JsonObject login(HttpExchange ex, Map<String, String> q) {
        String name = q.getOrDefault("e", "");
        if (failedLogins.getOrDefault(name, 0) >= 3 && !captchaOk("56_login", q.get("icode"))) {
            return obj("code", -100512, "message", "请输入正确的验证码");
        }
        JsonObject u = users.get(name);
        if (u == null || !u.has("password") || !s(u, "password").equals(q.get("p"))) {
            failedLogins.merge(name, 1, Integer::sum);
            return obj("code", -1, "message", "用户名或密码错误");
        }
        failedLogins.remove(name);
        setCookie(ex, "pass_hex=" + s(u, "pass_hex") + "; Path=/");
        return userReply(u, 0);
    }

    /** POST account and attach arrive URL-encoded twice (the form encoding on top of the app's own). */
    private JsonObject register(Map<String, String> q) {
        String name = decode(q.getOrDefault("account", "")).trim();
        Matcher nick = Pattern.compile("(?:^|&)nickname=([^&]*)").matcher(decode(q.getOrDefault("attach", "")));
        if (!captchaOk("56_reg", q.get("icode"))) {
            return obj("code", 0, "message", "验证码错误");
        }
        if (name.isEmpty() || q.getOrDefault("pwd", "").isEmpty()) {
            return obj("code", 0, "message", "用户名和密码不能为空");
        }
        if (users.containsKey(name)) {
            return obj("code", 0, "message", "用户名已存在");
        }
        String nickname = nick.find() && !nick.group(1).isEmpty() ? nick.group(1) : name;
        return userReply(addUser(name, q.get("pwd"), nickname), 1);
    }

    /** A third-party account (tag, uid) always maps to the same site account, made on first binding. */
    private JsonObject bind(Map<String, String> q) {
        String tag = q.get("tag");
        String uid = q.get("uid");
        if (tag == null || tag.isEmpty() || uid == null || uid.isEmpty()) {
            return obj("code", 0, "message", "缺少参数");
        }
        String name = bindings.get(tag + ":" + uid);
        if (name == null) {
            name = tag + "_" + uid;
            bindings.put(tag + ":" + uid, name);
            addUser(name, null, q.getOrDefault("name", name));
        }
        return obj("code", 1, "data", userReply(users.get(name), null));
    }

    // ---------------------------------------------------------------- files and pages

    private static File file(String path) {
        String name = path.substring(path.indexOf('/', 1) + 1);
        File f = new File(DIR, path.substring(1, path.indexOf('/', 1)) + "/" + name);
        return name.matches("[\\w.-]+") && f.isFile() ? f : null;
    }

    private static String page(HttpExchange ex, String path) {
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        String where = ex.getRequestHeaders().getFirst("Host") + path;
        // Any page path gets this placeholder instead of the site's own page. It holds nothing but
        // the Host header and the path, in both the title and the heading.
        return "<html><head><meta charset=\"utf-8\"><title>" + where + "</title></head><body><h1>" + where
                + "</h1></body></html>";
    }

    /**
     * Adds the header spelled Set-Cookie, as the site sends it: the JDK server would write "Set-cookie",
     * and the login screen compares the name exactly. Needs the surefire argLine's
     * --add-opens jdk.httpserver/com.sun.net.httpserver=ALL-UNNAMED; without it the JDK's spelling goes out.
     */
    @SuppressWarnings("unchecked")
    private static void setCookie(HttpExchange ex, String value) {
        try {
            Field map = Headers.class.getDeclaredField("map");
            map.setAccessible(true);
            ((Map<String, List<String>>) map.get(ex.getResponseHeaders())).put("Set-Cookie", Collections.singletonList(value));
        } catch (ReflectiveOperationException | RuntimeException e) {
            ex.getResponseHeaders().add("Set-Cookie", value);
        }
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        if (!ex.getResponseHeaders().containsKey("Content-Type")) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            ex.getResponseBody().write(bytes);
        }
    }

    /** The whole file, or the first range asked for (206), or 416 when it lies outside the file. */
    private static void sendFile(HttpExchange ex, File f) throws IOException {
        String name = f.getName();
        ex.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png"
                : name.endsWith(".mp4") ? "video/mp4" : "application/vnd.android.package-archive");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        long length = f.length();
        long from = 0;
        long to = length - 1;
        int status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] bounds = range.substring(6).split(",")[0].trim().split("-", 2);
            if (bounds[0].isEmpty()) {
                from = Math.max(0, length - Long.parseLong(bounds[1].trim()));
            } else {
                from = Long.parseLong(bounds[0].trim());
                if (bounds.length > 1 && !bounds[1].trim().isEmpty()) {
                    to = Math.min(to, Long.parseLong(bounds[1].trim()));
                }
            }
            if (from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
        }
        byte[] bytes = new byte[(int) (to - from + 1)];
        try (RandomAccessFile in = new RandomAccessFile(f, "r")) {
            in.seek(from);
            in.readFully(bytes);
        }
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---------------------------------------------------------------- helpers

    private static Map<String, String> params(String raw, Map<String, String> into) {
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                into.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
            }
        }
        return into;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static int number(String s, int otherwise) {
        return (int) number(s, (long) otherwise);
    }

    private static long number(String s, long otherwise) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    /** Builds an object from key, value pairs; null values are left out. */
    private static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            if (v instanceof JsonElement) {
                o.add((String) pairs[i], (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty((String) pairs[i], (Number) v);
            } else if (v != null) {
                o.addProperty((String) pairs[i], v.toString());
            }
        }
        return o;
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private String img(JsonObject o) {
        return imgBase + s(o, "pic");
    }

    /** The channel of a video; an album's episodes are in the album's channel. */
    private String cid(JsonObject v) {
        JsonObject album = albumOf.get(s(v, "flvid"));
        return album == null ? s(v, "channel") : s(album, "channel");
    }

    private static Set<String> tags(JsonObject o) {
        Set<String> tags = new HashSet<String>();
        for (String t : s(o, "tags").toLowerCase().split(",")) {
            if (!t.isEmpty()) {
                tags.add(t);
            }
        }
        return tags;
    }

    /** Plays: a video's own, an album's the sum of its episodes'. */
    private long times(JsonObject o) {
        if (!o.has("mid")) {
            return o.get("times").getAsLong();
        }
        long sum = 0;
        for (JsonElement id : o.getAsJsonArray("episodes")) {
            sum += times(videos.get(id.getAsString()));
        }
        return sum;
    }

    /** Epoch seconds of public_time (yyyyMMdd), at noon in the site's time zone. */
    private static String insertTime(JsonObject o) {
        LocalDate day = LocalDate.parse(s(o, "public_time"), DateTimeFormatter.BASIC_ISO_DATE);
        return String.valueOf(day.atTime(12, 0).toEpochSecond(ZoneOffset.ofHours(8)));
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return String.format("%0" + (bytes * 2) + "x", new BigInteger(1, b));
    }
}
