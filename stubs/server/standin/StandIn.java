/*
 * Stand-in server for every service the huosu code calls (NOTES.md, "Servers: one setting"): one
 * com.sun.net.httpserver on loopback at a free port. start() sets the JVM property huosu.server to
 * its address, so the code's hosts come here with the same paths. It keeps its state in memory and
 * answers from what it was sent; each area adds its own paths (Growth: the growth SDK's; Huosu: the
 * app's own; Ads: the ad SDK's; Recorder: the event recorder's uploads; Game: the game SDK's and
 * WeChat's; Videos: the video feed's). Under /files/ it serves the files beside it in
 * stubs/server/files and the build's target/ad.apk, a "Range: bytes=" header answered with that part.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class StandIn {

    /** Answers a request from its body (a signed POST's JSON) and query: JSON, or text; null means 404. */
    interface Route {
        Object answer(JSONObject body, Map<String, String> query) throws Exception;
    }

    private static StandIn instance;

    public final String base;
    /** Every request, as "METHOD /path?query" followed by a space and its body when it has one. */
    public final List<String> hits = Collections.synchronizedList(new ArrayList<String>());
    /** The secret of each app key, for checking signatures. */
    final Map<String, String> secrets = new HashMap<>();
    final Map<String, Route> posts = new HashMap<>();
    /** POSTs that carry no signature. */
    final Map<String, Route> unsigned = new HashMap<>();
    final Map<String, Route> gets = new HashMap<>();
    public final Growth growth;
    public final Huosu huosu;
    public final Ads ads;
    public final Recorder recorder;
    public final Game game;
    public final Videos videos;

    private StandIn() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        growth = new Growth(this);
        huosu = new Huosu(this);
        ads = new Ads(this);
        recorder = new Recorder(this);
        game = new Game(this);
        videos = new Videos(this);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Starts the one server of this JVM once and points huosu.server at it. Each Robolectric
     * sandbox (a test configuration of its own) loads this class anew and has its own server, so
     * every call points the property at the caller's.
     */
    public static synchronized StandIn start() throws IOException {
        if (instance == null) {
            instance = new StandIn();
        }
        System.setProperty("huosu.server", instance.base);
        return instance;
    }

    /** Lets the server check the signatures of an app key. */
    public void register(String appKey, String appSecret) {
        secrets.put(appKey, appSecret);
    }

    /** The bodies of the POSTs to a path, oldest first. */
    public List<JSONObject> posted(String path) throws Exception {
        List<JSONObject> bodies = new ArrayList<>();
        synchronized (hits) {
            for (String hit : hits) {
                if (hit.startsWith("POST " + path + " ")) {
                    bodies.add(new JSONObject(hit.substring(hit.indexOf(' ', 5) + 1)));
                }
            }
        }
        return bodies;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                query.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String body = new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8);
        String method = exchange.getRequestMethod();
        hits.add(method + " " + path + (rawQuery == null ? "" : "?" + rawQuery) + (body.isEmpty() ? "" : " " + body));
        try {
            if (path.startsWith("/page/")) {
                send(exchange, 200, "text/html", ("<html><body>" + path.substring(6) + "</body></html>").getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.startsWith("/files/")) {
                File file = new File(path.equals("/files/ad.apk") ? "target/ad.apk" : "stubs/server/files/" + path.substring(7));
                byte[] bytes = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
                String range = exchange.getRequestHeaders().getFirst("Range");
                exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
                if (file.isFile() && range != null && range.startsWith("bytes=")) {
                    // "bytes=FROM-" or "bytes=FROM-TO"
                    String[] span = range.substring(6).split("-", 2);
                    int from = Integer.parseInt(span[0]);
                    int to = span[1].isEmpty() ? bytes.length - 1 : Math.min(Integer.parseInt(span[1]), bytes.length - 1);
                    exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
                    send(exchange, 206, "application/octet-stream", Arrays.copyOfRange(bytes, from, to + 1));
                    return;
                }
                send(exchange, file.isFile() ? 200 : 404, "application/octet-stream", bytes);
                return;
            }
            Route route = ("POST".equals(method) ? posts : gets).get(path);
            boolean open = route == null && "POST".equals(method);
            if (open) {
                route = unsigned.get(path);
            }
            JSONObject request = body.isEmpty() ? new JSONObject() : new JSONObject(body);
            Object answer;
            if (route == null) {
                answer = null;
            } else if ("POST".equals(method) && !open && !signed(request)) {
                answer = error(401, "签名错误");
            } else {
                answer = route.answer(request, query);
            }
            if (answer == null) {
                send(exchange, 404, "text/plain", new byte[0]);
            } else {
                send(exchange, 200, answer instanceof JSONObject ? "application/json" : "text/javascript", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** MD5 over the sorted "k=v" pairs with the key's secret as "as", less sign and ak. */
    private boolean signed(JSONObject request) throws Exception {
        String secret = secrets.get(request.optString("ak"));
        if (secret == null) {
            return false;
        }
        Map<String, Object> sorted = new TreeMap<>();
        for (Iterator<String> keys = request.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!key.equals("sign") && !key.equals("ak")) {
                sorted.put(key, request.get(key));
            }
        }
        sorted.put("as", secret);
        StringBuilder joined = new StringBuilder();
        for (Map.Entry<String, Object> entry : sorted.entrySet()) {
            joined.append(joined.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(entry.getValue());
        }
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(joined.toString().getBytes(StandardCharsets.UTF_8))) {
            md5.append(String.format("%02x", b));
        }
        return md5.toString().equals(request.optString("sign"));
    }

    static JSONObject ok(Object data) throws Exception {
        return new JSONObject().put("error_code", 0).put("error_msg", "success").put("data", data);
    }

    static JSONObject error(int code, String message) throws Exception {
        return new JSONObject().put("error_code", code).put("error_msg", message);
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
