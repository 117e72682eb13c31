// Stand-in for the school's web service, website, LMS and gateways: one in-memory server on 127.0.0.1:80 (http) and :443 (https).
package stubs.server;

/*
 * Start: SchoolServer.start() (idempotent, once per class loader / JVM) or main(), from the project root.
 * Files (relative to the working directory; -Dstubs.dir=<dir> moves them all):
 *   stubs/data.json  the data (-Dstubs.data=<file> names another file); kept in memory, writes change it, reset() reloads
 *   stubs/server.jks key store of the https side and trust store of the client JVM (password changeit)
 *   stubs/hosts      hosts file for the client JVM (-Djdk.net.hosts.file=stubs/hosts)
 *   stubs/files/     static files, served at /files/<path> on every host
 * Regenerate the key store from the project root (one SAN per host name in stubs/hosts):
 *
 *   rm -f stubs/server.jks && keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -startdate -1d \
 *     -storetype JKS -keystore stubs/server.jks -storepass changeit -keypass changeit \
 *     -dname "CN=test.service.example, OU=stubs, O=School stand-in" \
 *     -ext "SAN=$(grep -v '^#' stubs/hosts | awk 'NF>1{print "dns:"$2}' | paste -sd, -),ip:127.0.0.1"
 *
 * Routes:
 *   <any host>/webservice/<name>.asmx/<Method>  -> methods registry (GET query and/or form body, merged)
 *   route(prefix, fn): longest prefix wins; a prefix starting with "/" matches the path on every host,
 *                      otherwise it is "host/path" (e.g. "api.razorpay.com/v1/orders")
 *   anything else -> 404
 * A handler returns a JsonElement, Map or List (sent as JSON), a String (sent as JSON text as is), a Reply (any status
 * and type), or null (404). JSON answers are application/json; charset=utf-8 with HTTP 200, also for business errors.
 * Areas add their methods in their own class with a static register(SchoolServer) called from the constructor below.
 */

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class SchoolServer {
    public static final String DIR = System.getProperty("stubs.dir", "stubs");
    private static final char[] PASSWORD = "changeit".toCharArray();
    private static final boolean LOG = Boolean.getBoolean("stubs.log");
    private static final Pattern ASMX = Pattern.compile("/webservice/[^/]+\\.asmx/([^/]+)/?");
    private static SchoolServer instance;

    /** A raw answer: any status, content type and body. */
    public static final class Reply {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply text(int status, String contentType, String text) {
            return new Reply(status, contentType, text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private final Map<String, Function<Params, Object>> methods = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final Map<String, Function<Params, Object>> routes = new ConcurrentHashMap<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private JsonObject data;
    private HttpServer http;
    private HttpsServer https;

    private SchoolServer() {
        reset();
        route("/files/", p -> file(p.path().substring("/files/".length())));
        LoginApi.register(this);
        PasswordApi.register(this);
        LeaveApi.register(this);
        ClassroomApi.register(this);
        ProfileApi.register(this);
        ExamApi.register(this);
        OnlineClinicApi.register(this);
        FeesApi.register(this);
        GalleryApi.register(this);
        MessagesApi.register(this);
        MoodleApi.register(this);
        CircularApi.register(this);
        PaymentApi.register(this);
    }

    public static synchronized SchoolServer start() {
        if (instance == null) {
            SchoolServer s = new SchoolServer();
            s.listen();
            instance = s;
        }
        return instance;
    }

    public static synchronized void stop() {
        if (instance != null) {
            instance.http.stop(0);
            instance.https.stop(0);
            instance = null;
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("SchoolServer: http://127.0.0.1:80 and https://127.0.0.1:443, data " + dataFile());
        Thread.currentThread().join();
    }

    private void listen() {
        try {
            KeyStore ks = KeyStore.getInstance("JKS");
            try (InputStream in = Files.newInputStream(Path.of(DIR, "server.jks"))) {
                ks.load(in, PASSWORD);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
            kmf.init(ks, PASSWORD);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ctx));
        } catch (IOException e) {
            throw new UncheckedIOException("SchoolServer can't listen on 127.0.0.1:80/443 (root needed; another server running?)", e);
        } catch (Exception e) {
            throw new IllegalStateException("SchoolServer: bad key store " + Path.of(DIR, "server.jks"), e);
        }
        http.createContext("/", ex -> handle(ex, false));
        https.createContext("/", ex -> handle(ex, true));
        http.setExecutor(Executors.newCachedThreadPool(SchoolServer::daemon));
        https.setExecutor(Executors.newCachedThreadPool(SchoolServer::daemon));
        http.start();
        https.start();
    }

    private static Thread daemon(Runnable r) {
        Thread t = new Thread(r, "school-server");
        t.setDaemon(true);
        return t;
    }

    // ---- registries -------------------------------------------------------------------------------------------

    /** Registers a web-service method, served at any host's /webservice/*.asmx/<name> (name case-insensitive). */
    public synchronized void method(String name, Function<Params, Object> handler) {
        methods.put(name, handler);
    }

    /** Registers a path prefix ("/api/get_page/") or host and path prefix ("api.razorpay.com/v1/orders"). */
    public void route(String prefix, Function<Params, Object> handler) {
        routes.put(prefix, handler);
    }

    private Object dispatch(Params p) {
        Matcher m = ASMX.matcher(p.path());
        Function<Params, Object> handler = null;
        if (m.matches()) {
            synchronized (this) {
                handler = methods.get(m.group(1));
            }
        } else {
            String best = null;
            for (String prefix : routes.keySet()) {
                String target = prefix.startsWith("/") ? p.path() : p.host() + p.path();
                if (target.startsWith(prefix) && (best == null || prefix.length() > best.length())) best = prefix;
            }
            if (best != null) handler = routes.get(best);
        }
        if (handler == null) return null;
        synchronized (this) {
            return handler.apply(p);
        }
    }

    private void handle(HttpExchange ex, boolean secure) {
        Params p = null;
        Reply reply;
        try {
            p = Params.of(ex, secure);
            Object result = dispatch(p);
            if (result == null) {
                reply = Reply.text(404, "text/plain; charset=utf-8", "Not found: " + p.path());
            } else if (result instanceof Reply) {
                reply = (Reply) result;
            } else {
                String json = result instanceof String ? (String) result : gson.toJson(result);
                reply = Reply.text(200, "application/json; charset=utf-8", json);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.text(500, "text/plain; charset=utf-8", String.valueOf(e));
        }
        if (LOG || reply.status >= 400) System.err.println("SchoolServer " + reply.status + " " + p);
        try {
            ex.getResponseHeaders().set("Content-Type", reply.contentType);
            ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            ex.getResponseBody().write(reply.body);
        } catch (IOException e) {
            System.err.println("SchoolServer: " + e);
        } finally {
            ex.close();
        }
    }

    /** A file under stubs/files/, or null (404) when there is none. */
    public static Reply file(String relative) {
        Path base = Path.of(DIR, "files").toAbsolutePath().normalize();
        Path f = base.resolve(relative).normalize();
        if (!f.startsWith(base) || !Files.isRegularFile(f)) return null;
        String name = f.getFileName().toString().toLowerCase();
        String ext = name.substring(name.lastIndexOf('.') + 1);
        String type = Map.of("png", "image/png", "jpg", "image/jpeg", "jpeg", "image/jpeg", "gif", "image/gif",
                "pdf", "application/pdf", "mp3", "audio/mpeg", "html", "text/html; charset=utf-8",
                "txt", "text/plain; charset=utf-8", "json", "application/json; charset=utf-8")
                .getOrDefault(ext, "application/octet-stream");
        try {
            return new Reply(200, type, Files.readAllBytes(f));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ---- data -------------------------------------------------------------------------------------------------

    private static Path dataFile() {
        return Path.of(System.getProperty("stubs.data", DIR + "/data.json"));
    }

    /** Reloads the data file (stubs.data or stubs/data.json), dropping everything written since. */
    @SuppressWarnings("deprecation")
    public synchronized void reset() {
        try (Reader r = Files.newBufferedReader(dataFile(), StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(r).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException("SchoolServer: can't read data " + dataFile(), e);
        }
    }

    /** The live data; tables are top-level arrays of objects whose values are strings. */
    public synchronized JsonObject data() {
        return data;
    }

    /** The live rows of a table (an empty table is created when missing). */
    public synchronized List<JsonObject> rows(String table) {
        if (!data.has(table)) data.add(table, new JsonArray());
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(table)) out.add(e.getAsJsonObject());
        return out;
    }

    /** Rows whose values match key/value pairs (ignoring case, like the school's database): where("pupils", "UserId", id). */
    public synchronized List<JsonObject> where(String table, String... keyValues) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : rows(table)) {
            boolean ok = true;
            for (int i = 0; i + 1 < keyValues.length && ok; i += 2) {
                ok = str(row, keyValues[i]).equalsIgnoreCase(keyValues[i + 1]);
            }
            if (ok) out.add(row);
        }
        return out;
    }

    /** The first row matching the key/value pairs, or null. */
    public JsonObject first(String table, String... keyValues) {
        List<JsonObject> found = where(table, keyValues);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Appends a row (a write) and returns it. */
    public synchronized JsonObject add(String table, JsonObject row) {
        rows(table);
        data.getAsJsonArray(table).add(row);
        return row;
    }

    /** The next free numeric id of a table's column, as a string. */
    public synchronized String nextId(String table, String key) {
        long max = 0;
        for (JsonObject row : rows(table)) {
            try {
                max = Math.max(max, Long.parseLong(str(row, key)));
            } catch (NumberFormatException ignored) {
                // non-numeric ids don't count
            }
        }
        return String.valueOf(max + 1);
    }

    public JsonObject school(String schoolCode) {
        return first("schools", "SCHOOLCODE", schoolCode);
    }

    /** The pupil with that UserId (the app's StudentId) in that school, or null. */
    public JsonObject pupil(String schoolCode, String userId) {
        return first("pupils", "SCHOOLCODE", schoolCode, "UserId", userId);
    }

    // ---- JSON helpers -----------------------------------------------------------------------------------------

    /** The value as a string; "" when missing or null. */
    public static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** An object of string values: obj("Status Code", "01", "Name", name). */
    public static JsonObject obj(String... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) o.addProperty(keyValues[i], keyValues[i + 1]);
        return o;
    }

    public static JsonArray arr(JsonElement... items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }

    public static JsonArray arr(List<? extends JsonElement> items) {
        return arr(items.toArray(new JsonElement[0]));
    }

    /** A copy of just these keys, in this order, every value a string ("" when missing). */
    public static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.addProperty(k, str(src, k));
        return o;
    }
}
