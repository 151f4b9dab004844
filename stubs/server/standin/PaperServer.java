package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import static standin.J.*;

/**
 * Stand-in for the app's REST server, which can't be had: the JDK's HTTP server plus Gson, with
 * all data in memory (Store). It serves the routes the app calls in the envelope the app reads.
 * Start it with start(port) in a test's JVM, or from the command line (port from -Dpaper.port,
 * default 8089). Plans and payment links answer unpaid; only test code sets {@link #paid}.
 */
public class PaperServer {
    /** Billing stand-in: false answers unpaid. Nothing in the server or the app sets it; tests may. */
    public volatile boolean paid;
    /** The provider's console, which the stand-in can't have: the newest app release (versionCode, 0: none), whether it is forced, and the blocked mobile numbers. Only tests set them. */
    public volatile int latestVersion;
    public volatile boolean forcedUpdate;
    public final Set<String> blocked = java.util.concurrent.ConcurrentHashMap.newKeySet();
    public final Store store = new Store();
    final Map<String, Route> routes = new HashMap<>();
    final Set<String> open = new HashSet<>();
    final String base;
    private final HttpServer http;

    interface Route {
        Object handle(Req q) throws Exception;
    }

    /** A file reply, sent with its Content-Length. */
    static final class Blob {
        final byte[] data;
        final String type, name;

        Blob(byte[] data, String type, String name) {
            this.data = data;
            this.type = type;
            this.name = name;
        }
    }

    private PaperServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(port), 0);
        base = "http://localhost:" + http.getAddress().getPort() + "/";
        new Auth(this);
        new Sync(this);
        new Records(this);
        new Bills(this);
        new Reports(this);
        new Agents(this);
        new Complaints(this);
        new Extras(this);
        http.createContext("/", this::serve);
    }

    private static PaperServer running;

    /** Starts the stand-in on the port (0: any free one), or returns the one this JVM already runs there. */
    public static synchronized PaperServer start(int port) throws IOException {
        if (running != null && (port == 0 || running.port() == port)) return running;
        running = new PaperServer(port);
        running.http.start();
        return running;
    }

    public void stop() {
        synchronized (PaperServer.class) {
            http.stop(0);
            if (running == this) running = null;
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Pays the payment link with this URL, as the customer would (test hook; see Extras). */
    public boolean payLink(String url) {
        synchronized (store) {
            return Extras.pay(this, url);
        }
    }

    public static void main(String[] args) throws IOException {
        PaperServer s = start(Integer.getInteger("paper.port", 8089));
        System.out.println("Server stand-in listening on " + s.base);
    }

    private void serve(HttpExchange ex) throws IOException {
        int code = 200;
        byte[] out;
        String type = "application/json";
        try {
            Req q = new Req(this, ex);
            String key = routes.containsKey(q.path) ? q.path : q.path.replaceAll("/.*", "/*");
            Route r = routes.get(key);
            Object res;
            if (r == null) {
                code = 404;
                res = fail("No route " + q.path);
            } else synchronized (store) {
                q.user = store.byToken(q.token);
                if (q.user == null && !open.contains(key)) {
                    code = 401;
                    res = fail("Unauthenticated");
                } else res = r.handle(q);
            }
            if (res instanceof Blob) {
                Blob b = (Blob) res;
                out = b.data;
                type = b.type;
                if (b.name != null) ex.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"" + b.name + "\"");
            } else out = GSON.toJson(res).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            out = GSON.toJson(fail(String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** One request: its path without leading slash and query, the query, the JSON body or multipart parts. */
    static final class Req {
        final PaperServer srv;
        final HttpExchange ex;
        final String path, token;
        final Map<String, String> query = new HashMap<>();
        final Map<String, byte[]> parts = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();
        final JsonElement body;
        JsonObject user;

        Req(PaperServer srv, HttpExchange ex) throws IOException {
            this.srv = srv;
            this.ex = ex;
            String p = ex.getRequestURI().getPath();
            path = p.replaceAll("^/+", "");
            String qs = ex.getRequestURI().getRawQuery();
            if (qs != null) for (String kv : qs.split("&")) {
                String[] a = kv.split("=", 2);
                query.put(URLDecoder.decode(a[0], "UTF-8"), a.length > 1 ? URLDecoder.decode(a[1], "UTF-8") : "");
            }
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            token = auth == null ? null : auth.replaceFirst("(?i)^Bearer\\s+", "").trim();
            byte[] raw = readAll(ex.getRequestBody());
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            JsonElement b = null;
            if (ct.startsWith("multipart/")) multipart(raw, ct.replaceAll(".*boundary=\"?([^\";]+).*", "$1"));
            else if (raw.length > 0) b = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
            body = b == null || b.isJsonNull() ? new JsonObject() : b;
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            in.transferTo(bo);
            return bo.toByteArray();
        }

        private void multipart(byte[] raw, String boundary) {
            String all = new String(raw, StandardCharsets.ISO_8859_1);
            for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
                int h = part.indexOf("\r\n\r\n");
                if (h < 0) continue;
                String head = part.substring(0, h);
                String name = head.replaceAll("(?s)^.*?\\bname=\"([^\"]*)\".*$", "$1");
                String data = part.substring(h + 4).replaceAll("\r\n$", "");
                parts.put(name, data.getBytes(StandardCharsets.ISO_8859_1));
                if (head.contains("filename=")) fileNames.put(name, head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"));
            }
        }

        JsonObject b() {
            return body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        }

        String s(String k) {
            if (parts.containsKey(k)) return new String(parts.get(k), StandardCharsets.UTF_8);
            return J.s(b(), k);
        }

        double d(String k) {
            return num(s(k));
        }

        int i(String k) {
            return (int) d(k);
        }

        int page() {
            return Math.max(1, (int) num(query.get("page")));
        }

        boolean agent() {
            return user != null && "9".equals(J.s(user, "role_name"));
        }

        /** The vendor whose data the caller works on: an agent works on its vendor's. */
        int vid() {
            return agent() ? J.i(user, "parent_id") : J.i(user, "id");
        }
    }
}
