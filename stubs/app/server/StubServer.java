// Stand-in for the app's REST server (the video/* and comments/* calls of APIService) and for its
// media host (R.string.videoLink: videos/<directory>/banner.jpg, sample.mp4, source.dat; and the promo
// clip assets/promo/promo-video.mp4 that HowtoplayActivity plays). Every reply is computed from
// catalogue.json plus the state recorded here; media comes from StubMedia (ffmpeg).
package app.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class StubServer {
    static final class Video {
        String id, categoryid, name, directory, effect, bg_color, fname, lname, date;
        int views, shares, templates, duration;
        transient int[] hits = new int[3]; // recorded here, in TYPES order
        boolean magic() { return "magic".equals(categoryid); }
        int shown(int i) { return new int[]{views, shares, templates}[i] + hits[i]; }
    }
    static final class Catalogue { List<Map<String, String>> categories; List<Video> videos; }
    static final class User { String id, socialId, token, clientToken, type, name, email, profile; }
    static final class Comment { String id, videoId, userId, text; long posted; }
    /** An upload pending review; file holds its bytes, saved under the server's temp dir. */
    public static final class Upload {
        public final String name, desc, playerId, deviceToken, userId, fileName;
        public final File file;
        public final long size;
        Upload(Map<String, String> f, String fileName, File file) {
            name = f.get("name"); desc = f.get("desc"); playerId = f.get("player_id");
            deviceToken = f.get("device_token"); userId = f.get("user_id");
            this.fileName = fileName; this.file = file; size = file.length();
        }
    }
    @SuppressWarnings("serial") static final class Fail extends RuntimeException { Fail(String m) { super(m); } }

    static final List<String> TYPES = Arrays.asList("view_cnt", "share_cnt", "template_cnt");
    static final SimpleDateFormat FMT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); // used under the lock only
    private static StubServer running;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Catalogue cat;
    private final Map<String, Video> byId = new HashMap<>(), byDir = new HashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Set<String>> likes = new HashMap<>();
    private final List<Comment> comments = new ArrayList<>();
    private final List<Upload> uploads = new ArrayList<>();
    private int nextUser = 1, nextComment = 1;
    private final File mediaDir, uploadDir;
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stubserver"); t.setDaemon(true); return t; });

    /** Starts the server once per JVM; later calls return the running instance. */
    public static synchronized StubServer start(int port) throws IOException {
        if (running == null) running = new StubServer(port);
        return running;
    }

    public static synchronized void stop() {
        if (running == null) return;
        running.http.stop(0);
        running.pool.shutdownNow();
        running = null;
    }

    public static void main(String[] args) throws Exception {
        long t0 = System.currentTimeMillis();
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("StubServer on :" + s.port() + ", media " + s.mediaDir + ", " + (System.currentTimeMillis() - t0) + " ms");
        Thread.currentThread().join();
    }

    private StubServer(int port) throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("catalogue.json");
        if (in == null) throw new FileNotFoundException("app/server/catalogue.json is not on the classpath");
        byte[] raw = readAll(in);
        cat = gson.fromJson(new String(raw, UTF_8), Catalogue.class);
        for (Video v : cat.videos) { byId.put(v.id, v); byDir.put(v.directory, v); }
        mediaDir = StubMedia.prepare(cat.videos, raw);
        uploadDir = Files.createTempDirectory("stubserver-uploads").toFile();
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        // HttpServer's dispatcher thread inherits the daemon flag of the thread that starts it.
        Thread t = new Thread(http::start);
        t.setDaemon(true);
        t.start();
        try { t.join(); } catch (InterruptedException e) { throw new IOException(e); }
    }

    public int port() { return http.getAddress().getPort(); }
    public File mediaDir() { return mediaDir; }
    public synchronized List<Upload> uploads() { return new ArrayList<>(uploads); }

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("videos/") || path.equals(StubMedia.PROMO)) { media(ex, path); return; }
            String token = ex.getRequestHeaders().getFirst("Token");
            if (token == null || token.trim().isEmpty()) { send(ex, 401, msg("false", "Missing Token header")); return; }
            Map<String, String> q = form(ex.getRequestURI().getRawQuery());
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.startsWith("application/x-www-form-urlencoded")) q.putAll(form(new String(body, UTF_8)));
            Object reply;
            try {
                synchronized (this) {
                    reply = api(ex.getRequestMethod() + " " + path, q, body, ct, ex.getRequestHeaders().getFirst("UserToken"));
                }
            } catch (Fail f) { send(ex, 400, msg("false", f.getMessage())); return; }
            if (reply == null) send(ex, 404, msg("false", "Not found"));
            else send(ex, 200, reply);
        } catch (Exception e) {
            try { send(ex, 500, msg("false", "" + e)); } catch (IOException ignored) { } // headers may be out already
        } finally {
            ex.close();
        }
    }

    private Object api(String call, Map<String, String> q, byte[] body, String ct, String userToken) throws IOException {
        String[] s = call.split("[ /]");
        if (call.matches("(PUT|DELETE) comments/comment/[^/]+/[^/]+")) { // {com_id}/{author's social_id}
            Comment c = null;
            for (Comment x : comments) if (x.id.equals(s[3])) c = x;
            User a = c == null ? null : users.get(c.userId);
            if (a == null || !a.socialId.equals(s[4]) || !a.token.equals(userToken)) throw new Fail("Not allowed");
            if (s[0].equals("DELETE")) { comments.remove(c); return msg("true", "Comment deleted"); }
            c.text = need(q.get("comment"), "Comment is empty");
            return msg("true", "Comment updated");
        }
        switch (call) {
            case "GET video/videolist": return videoList(q);
            case "GET video/categorynew": return map("success", "true", "message", "Categories", "data", cat.categories);
            case "POST video/videocount":
            case "POST video/magicvideocount": {
                Video v = byId.get(q.get("id"));
                if (v == null || v.magic() != call.endsWith("magicvideocount")) throw new Fail("No video found");
                int i = TYPES.indexOf(q.get("type"));
                if (i < 0) throw new Fail("Unknown type");
                v.hits[i]++;
                return msg("true", TYPES.get(i) + " updated");
            }
            case "POST video/videouserlike": {
                boolean yes = likes(q.get("video_id")).contains(q.get("user_id"));
                return msg(String.valueOf(yes), yes ? "Liked" : "Not liked");
            }
            case "POST video/videolike": {
                Set<String> l = likes(q.get("video_id"));
                String u = need(q.get("user_id"), "Missing user_id");
                boolean liked = !l.remove(u) && l.add(u);
                return map("success", "true", "message", liked ? "Liked" : "Unliked", "video_like", "" + l.size());
            }
            case "GET video/videolikecount":
                return map("success", "true", "message", "Like count", "video_like", "" + likes(q.get("video_id")).size());
            case "POST video/uploadvideo": return upload(body, ct);
            case "GET comments/getcomments": {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (int i = comments.size() - 1; i >= 0; i--) {
                    Comment c = comments.get(i);
                    if (!c.videoId.equals(q.get("video_id"))) continue;
                    User u = users.get(c.userId);
                    rows.add(map("com_id", c.id, "user_id", u.id, "social_id", u.socialId, "name", u.name, "email", u.email,
                            "profile", u.profile, "comment", c.text, "posted_date", FMT.format(new Date(c.posted))));
                }
                return map("success", "true", "message", rows.isEmpty() ? "No comments" : "Comments", "total_data",
                        "" + rows.size(), "data", page(rows, num(q.get("start"), 0), num(q.get("limit"), 10)));
            }
            case "POST comments/commentdata": {
                User u = users.get(q.get("user_id"));
                if (u == null || !u.token.equals(userToken)) throw new Fail("Invalid user or token");
                likes(q.get("video_id")); // the video must exist
                Comment c = new Comment();
                c.text = need(q.get("comment"), "Comment is empty");
                c.id = "" + nextComment++; c.videoId = q.get("video_id"); c.userId = u.id; c.posted = System.currentTimeMillis();
                comments.add(c);
                return map("success", "true", "message", "Comment added", "data", new Object[]{map("com_id", c.id)});
            }
            case "POST comments/userdata": {
                String sid = need(q.get("social_id"), "Missing social_id");
                User u = null;
                for (User x : users.values()) if (x.socialId.equals(sid)) u = x;
                boolean created = u == null;
                if (created) {
                    u = new User();
                    u.id = "" + nextUser++; u.socialId = sid; u.token = UUID.randomUUID().toString().replace("-", "");
                    users.put(u.id, u);
                }
                u.clientToken = q.get("user_token"); u.type = q.get("type");
                u.name = q.containsKey("name") ? q.get("name") : u.name;
                u.email = q.containsKey("user_email") ? q.get("user_email") : u.email;
                u.profile = q.containsKey("profile") ? q.get("profile") : u.profile;
                return map("success", "true", "message", created ? "User created" : "User updated", "data", map("id", u.id,
                        "social_id", u.socialId, "user_token", u.token, "name", u.name, "email", u.email, "profile", u.profile));
            }
            default: return null;
        }
    }

    private Object videoList(Map<String, String> q) {
        String s = q.containsKey("sSearch") ? q.get("sSearch").toLowerCase(Locale.ROOT) : "";
        String c = q.containsKey("cateid") ? q.get("cateid") : "";
        List<Video> l = new ArrayList<>();
        for (Video v : cat.videos)
            if (v.name.toLowerCase(Locale.ROOT).contains(s) && (c.isEmpty() ? !v.magic() : c.equals(v.categoryid))) l.add(v);
        if (l.isEmpty()) throw new Fail("No video found");
        String order = String.valueOf(q.get("orderBy"));
        Comparator<Video> latest = (a, b) -> b.date.compareTo(a.date);
        if (order.equals("popular")) l.sort(Comparator.<Video>comparingInt(v -> -v.shown(0)).thenComparing(latest));
        else if (order.equals("random")) Collections.shuffle(l);
        else l.sort(latest);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Video v : l)
            rows.add(map("id", v.id, "name", v.name, "directory", v.directory, "view_cnt", "" + v.hits[0], "share_cnt",
                    "" + v.hits[1], "template_cnt", "" + v.hits[2], "dummyview_cnt", "" + v.shown(0), "dummyshare_cnt",
                    "" + v.shown(1), "dummytemplate_cnt", "" + v.shown(2), "timeago", timeAgo(v.date),
                    v.magic() ? "bg_color" : "effect", v.magic() ? v.bg_color : v.effect == null ? "" : v.effect,
                    "fname", v.fname, "lname", v.lname, "categoryid", v.categoryid));
        return map("success", "true", "message", "Video list", "iTotalRecords", "" + l.size(),
                "data", page(rows, num(q.get("iDisplayStart"), 0), num(q.get("iDisplayLength"), 10)));
    }

    private Object upload(byte[] body, String ct) throws IOException {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct == null ? "" : ct);
        if (ct == null || !ct.startsWith("multipart/form-data") || !bm.find()) throw new Fail("Expected multipart/form-data");
        String all = new String(body, ISO_8859_1), d = "--" + bm.group(1);
        Map<String, String> f = new HashMap<>();
        String fileName = null, data = null;
        for (int p = all.indexOf(d); p >= 0 && !all.startsWith("--", p + d.length()); ) {
            int hs = all.indexOf("\r\n", p) + 2, he = all.indexOf("\r\n\r\n", hs), next = all.indexOf("\r\n" + d, he);
            if (hs < 2 || he < 0 || next < 0) break;
            String h = all.substring(hs, he), content = all.substring(he + 4, next);
            String name = attr(h, "name"), fn = attr(h, "filename");
            if (fn != null) { fileName = fn; data = content; }
            else if (name != null) f.put(name, new String(content.getBytes(ISO_8859_1), UTF_8));
            p = next + 2;
        }
        need(f.get("name"), "Missing name");
        if (data == null) throw new Fail("Missing video file");
        File out = new File(uploadDir, (uploads.size() + 1) + "-" + fileName.replaceAll("[^A-Za-z0-9._-]", "_"));
        Files.write(out.toPath(), data.getBytes(ISO_8859_1));
        uploads.add(new Upload(f, fileName, out));
        return msg("true", "Video uploaded, pending review");
    }

    private void media(HttpExchange ex, String path) throws IOException {
        String[] s = path.split("/");
        String type = path.equals(StubMedia.PROMO) ? "video/mp4"
                : s.length != 3 || !byDir.containsKey(s[1]) ? null : s[2].equals("banner.jpg") ? "image/jpeg"
                : s[2].equals("sample.mp4") ? "video/mp4" : s[2].equals("source.dat") ? "application/zip" : null;
        File f = new File(mediaDir, path);
        if (type == null || !f.isFile()) { send(ex, 404, msg("false", "Not found")); return; }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, f.length());
        Files.copy(f.toPath(), ex.getResponseBody());
    }

    private Set<String> likes(String videoId) {
        if (videoId == null || !byId.containsKey(videoId)) throw new Fail("No video found");
        return likes.computeIfAbsent(videoId, k -> new LinkedHashSet<>());
    }

    private void send(HttpExchange ex, int code, Object o) throws IOException {
        byte[] b = gson.toJson(o).getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, b.length);
        ex.getResponseBody().write(b);
    }

    static Map<String, Object> msg(String success, String message) { return map("success", success, "message", message); }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static <T> List<T> page(List<T> l, int start, int len) {
        start = Math.min(Math.max(start, 0), l.size());
        return new ArrayList<>(l.subList(start, Math.min(l.size(), start + Math.max(len, 0))));
    }

    static String timeAgo(String date) {
        long s;
        try { s = Math.max(0, (System.currentTimeMillis() - FMT.parse(date).getTime()) / 1000); }
        catch (Exception e) { return ""; }
        long[] unit = {31536000, 2592000, 604800, 86400, 3600, 60};
        String[] name = {"year", "month", "week", "day", "hour", "minute"};
        for (int i = 0; i < unit.length; i++)
            if (s >= unit[i]) return (s / unit[i]) + " " + name[i] + (s / unit[i] > 1 ? "s" : "") + " ago";
        return "just now";
    }

    static String need(String v, String error) {
        if (v == null || v.trim().isEmpty()) throw new Fail(error);
        return v;
    }

    static int num(String v, int dflt) {
        try { return Integer.parseInt(v.trim()); } catch (Exception e) { return dflt; }
    }

    static String attr(String headers, String key) {
        Matcher m = Pattern.compile("(?i)(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    static Map<String, String> form(String s) throws UnsupportedEncodingException {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String kv : s.split("&")) {
            String[] p = kv.split("=", 2);
            m.put(URLDecoder.decode(p[0], "UTF-8"), p.length < 2 ? "" : URLDecoder.decode(p[1], "UTF-8"));
        }
        return m;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[65536];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }
}
