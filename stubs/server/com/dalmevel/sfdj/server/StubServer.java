// Stand-in for the app's backend (JSON API, console pages, PHP app) on 127.0.0.1:8080; state in memory from stubs/server/seed*.json.
package com.dalmevel.sfdj.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
    /** The loopback address the app is pointed at (system property sfdj.host), on port 8080. */
    public static final String BASE = System.getProperty("sfdj.host", "http://127.0.0.1") + ":8080";
    private static final String API = "/shf-dangjian-api/api/";
    private static final String CONSOLE = "/shf-dangjian-console/";
    private static final String PHP = "/sfapp/index.php";
    private static final File SEED_DIR = new File("stubs/server");
    private static StubServer instance;

    private final HttpServer http;
    private volatile boolean stopped;
    private final Map<String, Route> routes = new HashMap<>();
    /** Files served at BASE/files/<name> (uploads, the update package), besides the generated images of the "images" table. */
    public final Map<String, byte[]> files = new HashMap<>();
    /** All state: seed.json, then every seed-<area>.json, merged by top-level key (a key "<table>+" adds rows to the table); "{{base}}", "{{today}}", "{{year}}" in them are filled in. */
    public JSONObject db;

    /** Starts the server once per class loader and returns it; it takes the port over from another loader's (Robolectric sandbox's) server. */
    public static synchronized StubServer start() {
        if (instance == null || instance.stopped) {
            try {
                instance = new StubServer();
            } catch (Exception e) {
                throw new IllegalStateException("stub server did not start", e);
            }
        }
        return instance;
    }

    private StubServer() throws Exception {
        StartRoutes.register(this);
        AccountRoutes.register(this);
        PointsRoutes.register(this);
        NewsRoutes.register(this);
        DwwdRoutes.register(this);
        ProfileRoutes.register(this);
        DzzbRoutes.register(this);
        QdGsdwRoutes.register(this);
        OrgRoutes.register(this);
        route("console/*", req -> "<html><head><meta charset=\"utf-8\"><title>" + req.path + "</title></head><body><h3>"
                + req.path.substring("console/".length()) + "</h3><p>" + req.params + "</p></body></html>");
        route("files/*", req -> file(req.path.substring("files/".length())));
        reset();
        http = bind();
        http.createContext("/", this::serve);
        // Threads inherit the daemon flag, so the server's threads do not keep the JVM alive.
        Thread t = new Thread(http::start);
        t.setDaemon(true);
        t.start();
        t.join();
    }

    private static HttpServer bind() throws Exception {
        for (int i = 0; ; i++) {
            try {
                return HttpServer.create(new InetSocketAddress(URI.create(BASE).getHost(), 8080), 0);
            } catch (BindException e) {
                if (i == 30) {
                    throw e;
                }
                if (i == 0) {
                    try {
                        new URL(BASE + "/stop-stub").openStream().close();
                    } catch (IOException ignored) {
                    }
                }
                Thread.sleep(100);
            }
        }
    }

    /** Registers a route: an API path ("login"), "w1/<path>" for the PHP app, "console/<path>"; a key ending in "/*" matches a prefix. */
    public void route(String path, Route r) {
        routes.put(path, r);
    }

    /** Reloads the seed files, dropping every change. */
    public synchronized void reset() {
        try {
            File[] seeds = SEED_DIR.listFiles((d, n) -> n.matches("seed(-.*)?\\.json"));
            // seed.json first, so an area's seed-<area>.json may replace one of its keys.
            Arrays.sort(seeds, Comparator.comparing(f -> f.getName().equals("seed.json") ? "" : f.getName()));
            db = new JSONObject();
            for (File f : seeds) {
                String text = new String(Files.readAllBytes(f.toPath()), UTF_8)
                        .replace("{{base}}", BASE).replace("{{today}}", today())
                        .replace("{{year}}", today().substring(0, 4));
                JSONObject seed = new JSONObject(text);
                for (Iterator<String> it = seed.keys(); it.hasNext(); ) {
                    String k = it.next();
                    if (k.endsWith("+")) {
                        // "<table>+": its rows are added to that table (e.g. an area's articles to "news").
                        JSONArray rows = seed.getJSONArray(k);
                        for (int i = 0; i < rows.length(); i++) {
                            table(k.substring(0, k.length() - 1)).put(rows.get(i));
                        }
                    } else {
                        db.put(k, seed.get(k));
                    }
                }
            }
            // Passwords are kept as the app sends them: md5 of the plain text.
            JSONArray users = table("users");
            for (int i = 0; i < users.length(); i++) {
                JSONObject u = users.getJSONObject(i);
                u.put("password", md5(u.optString("password")));
            }
            files.clear();
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("bad seed in " + SEED_DIR.getAbsolutePath(), e);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        Map<String, String> params = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        String p = ex.getRequestURI().getPath();
        if (p.equals("/stop-stub")) {
            stopped = true;
            ex.sendResponseHeaders(200, -1);
            ex.close();
            new Thread(() -> http.stop(0)).start();
            return;
        }
        Request req;
        if (p.startsWith(API)) {
            req = new Request(ex.getRequestMethod(), p.substring(API.length()));
        } else if (p.startsWith(CONSOLE)) {
            req = new Request(ex.getRequestMethod(), "console/" + p.substring(CONSOLE.length()));
        } else if (p.equals(PHP)) {
            req = new Request(ex.getRequestMethod(), params.getOrDefault("s", "").replaceFirst("^/", ""));
        } else {
            req = new Request(ex.getRequestMethod(), p.substring(1));
        }
        req.params.putAll(params);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), req);
        } else if (body.length > 0) {
            parseForm(new String(body, UTF_8), req.params);
        }
        System.out.println("[stub] " + req.method + " " + req.path + " " + req.params + (req.files.isEmpty() ? "" : " " + req.files));

        Object out;
        synchronized (this) {
            try {
                Route r = find(req.path);
                out = r == null ? fail(404, "接口不存在: " + req.path) : r.handle(req);
            } catch (Exception e) {
                e.printStackTrace();
                out = fail(500, "服务器错误: " + e);
            }
        }
        byte[] reply;
        if (out == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        } else if (out instanceof byte[]) {
            reply = (byte[]) out;
            ex.getResponseHeaders().set("Content-Type", req.path.endsWith(".png") ? "image/png"
                    : req.path.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream");
        } else if (out instanceof String) {
            reply = ((String) out).getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/html;charset=utf-8");
        } else {
            reply = out.toString().getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        }
        ex.sendResponseHeaders(200, reply.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(reply);
        }
    }

    private Route find(String path) {
        Route r = routes.get(path);
        for (Map.Entry<String, Route> e : routes.entrySet()) {
            String k = e.getKey();
            if (r == null && k.endsWith("/*") && path.startsWith(k.substring(0, k.length() - 1))) {
                r = e.getValue();
            }
        }
        return r;
    }

    // ---- replies ----

    public static JSONObject reply(int code, String msg, Object data) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg).put("data", data == null ? JSONObject.NULL : data);
    }

    public static JSONObject ok(Object data) throws JSONException {
        return reply(200, "成功", data);
    }

    public static JSONObject fail(int code, String msg) {
        try {
            return reply(code, msg, null);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** One page of the list: startPage is 1-based, pageSize defaults to 10; pageSize -1 gives all. */
    public static JSONArray page(JSONArray all, Request req) throws JSONException {
        int size = req.intParam("pageSize", 10);
        int from = size <= 0 ? 0 : (Math.max(1, req.intParam("startPage", 1)) - 1) * size;
        int to = size <= 0 ? all.length() : Math.min(all.length(), from + size);
        JSONArray page = new JSONArray();
        for (int i = from; i < to; i++) {
            page.put(all.get(i));
        }
        return page;
    }

    // ---- state ----

    /** A top-level array of the state, created empty when absent. */
    public JSONArray table(String name) throws JSONException {
        JSONArray t = db.optJSONArray(name);
        if (t == null) {
            t = new JSONArray();
            db.put(name, t);
        }
        return t;
    }

    /** The first row of the table whose key equals value (compared as text), or null. */
    public JSONObject find(String table, String key, Object value) throws JSONException {
        JSONArray t = table(table);
        for (int i = 0; i < t.length(); i++) {
            JSONObject o = t.getJSONObject(i);
            if (o.has(key) && o.optString(key).equals(String.valueOf(value))) {
                return o;
            }
        }
        return null;
    }

    public int nextId(String table) throws JSONException {
        JSONArray t = table(table);
        int max = 0;
        for (int i = 0; i < t.length(); i++) {
            max = Math.max(max, t.getJSONObject(i).optInt("id"));
        }
        return max + 1;
    }

    /** The logged-in user (by uid), or null. */
    public JSONObject user(Request req) throws JSONException {
        return req.uid().isEmpty() ? null : find("users", "id", req.uid());
    }

    /** A copy of the object without the given keys. */
    public static JSONObject copy(JSONObject o, String... without) throws JSONException {
        JSONObject c = new JSONObject(o.toString());
        for (String k : without) {
            c.remove(k);
        }
        return c;
    }

    public static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // ---- files ----

    /** Serves the uploaded file at BASE/files/<name>-<its file name> and returns that address. */
    public String keep(String name, Request.Part part) {
        name += "-" + part.fileName.replaceAll("[^\\w.-]", "_");
        files.put(name, part.bytes);
        return BASE + "/files/" + name;
    }

    /** A served file: one put in files, or a PNG made from the "images" table ({name: {color, width, height}}). */
    private byte[] file(String name) throws IOException {
        byte[] f = files.get(name);
        JSONObject img = db.optJSONObject("images") == null ? null : db.optJSONObject("images").optJSONObject(name);
        if (f == null && img != null) {
            f = png(img.optInt("width", 64), img.optInt("height", 64), Integer.parseInt(img.optString("color", "#cc0000").substring(1), 16));
        }
        return f;
    }

    public static byte[] png(int w, int h, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
            }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            raw.writeTo(d);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(ISO_8859_1));
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(type.getBytes(ISO_8859_1));
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    // ---- parsing ----

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            } else if (!pair.isEmpty()) {
                into.put(URLDecoder.decode(pair, UTF_8), "");
            }
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Request req) {
        // ISO-8859-1 keeps one char per byte, so byte counts and UTF-8 text survive the split.
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int h = part.indexOf("\r\n\r\n");
            String name = h < 0 ? null : attr(part.substring(0, h), "name");
            if (name == null) {
                continue;
            }
            String value = part.substring(h + 4);
            value = value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value;
            String file = attr(part.substring(0, h), "filename");
            if (file != null) {
                req.files.computeIfAbsent(name, k -> new ArrayList<>()).add(new Request.Part(new String(file.getBytes(ISO_8859_1), UTF_8), value.getBytes(ISO_8859_1)));
            } else {
                req.params.put(name, new String(value.getBytes(ISO_8859_1), UTF_8));
            }
        }
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }
}
