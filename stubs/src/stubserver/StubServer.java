// Stand-in for the app's server: every host in stubs/hosts (api.tvservice.example, stream.example, ...)
// served over HTTPS from this machine, working on the data files in stubs/data.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * One server per JVM. Its state lives in plain JDK collections kept under a system property, so a
 * copy of this class loaded by another class loader (Robolectric's sandbox) finds the same server
 * and the same state.
 */
public final class StubServer {

    static final String TAG = "[stub-server] ";
    private static final String SHARED_KEY = "stubserver.shared";
    private static StubServer instance;

    final Map<String, Object> shared;

    private StubServer(Map<String, Object> shared) {
        this.shared = shared;
    }

    @SuppressWarnings("unchecked")
    public static StubServer start() {
        synchronized (System.getProperties()) {
            Map<String, Object> shared = (Map<String, Object>) System.getProperties().get(SHARED_KEY);
            if (shared == null) {
                shared = new ConcurrentHashMap<>();
                try {
                    new Server(shared).start();
                } catch (Exception e) {
                    throw new IllegalStateException(TAG + "cannot start: " + e, e);
                }
                System.getProperties().put(SHARED_KEY, shared);
            }
            if (instance == null || instance.shared != shared) {
                instance = new StubServer(shared);
            }
            return instance;
        }
    }

    public void stop() {
        synchronized (System.getProperties()) {
            if (System.getProperties().get(SHARED_KEY) == shared) {
                ((HttpsServer) shared.get("server")).stop(0);
                System.getProperties().remove(SHARED_KEY);
                log("stopped");
            }
        }
    }

    public static void main(String[] args) throws InterruptedException {
        final StubServer server = start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        new CountDownLatch(1).await();
    }

    // ---- what a test may read or set ----

    public int port() {
        return (Integer) shared.get("port");
    }

    /** guid -> username of every registered device. */
    public Map<String, String> devices() {
        return Collections.unmodifiableMap(map("devices"));
    }

    public String usernameOf(String guid) {
        return map("devices").get(guid);
    }

    /** Each session report: deviceId, state, sdk, device, time. */
    public List<Map<String, String>> sessions() {
        return copy("sessions");
    }

    /** username -> app version last reported to appupdate. */
    public Map<String, String> appVersions() {
        return Collections.unmodifiableMap(map("appVersions"));
    }

    public List<Map<String, String>> errorLogs() {
        return copy("errorLogs");
    }

    /** "METHOD host/path?query" of every request, in order. */
    public List<String> requests() {
        return copy("requests");
    }

    /** The version the upgrade endpoints offer. */
    public void setCurrentVersion(String version) {
        settings().put("version", version);
    }

    /** The region of a client whose IP the data does not place. */
    public void setClientRegion(String region) {
        settings().put("clientRegion", region);
    }

    @SuppressWarnings("unchecked")
    public void blockGuid(String guid) {
        ((Set<String>) settings().get("blockedGuids")).add(guid);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> settings() {
        return (Map<String, Object>) shared.get("settings");
    }

    @SuppressWarnings("unchecked")
    private Map<String, String> map(String key) {
        return (Map<String, String>) shared.get(key);
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> copy(String key) {
        List<T> list = (List<T>) shared.get(key);
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    static void log(String msg) {
        System.out.println(TAG + msg);
    }

    // ---- the server itself ----

    /** A request as the endpoints see it; query and form values are decoded. */
    static final class Req {
        String method;
        String host;
        String path;
        String rawQuery;
        Map<String, String> query;
        Map<String, String> form;
        byte[] body;
        String remote;

        String query(String name) {
            return query.get(name);
        }

        String form(String name) {
            return form.get(name);
        }
    }

    static final class Reply {
        final int code;
        final String type;
        final byte[] body;
        /** Where a redirect sends the client (Location header), when set. */
        String location;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    interface Endpoint {
        Reply handle(Req req) throws Exception;
    }

    /**
     * Routes are keyed by method and URL as the app writes them ("GET https://host/path"); a route
     * ending in '/' takes every path under it, the longest one winning.
     */
    static final class Server {
        private final Map<String, Object> shared;
        private final Map<String, Endpoint> routes = new LinkedHashMap<>();

        Server(Map<String, Object> shared) {
            this.shared = shared;
        }

        void get(String url, Endpoint endpoint) {
            routes.put("GET " + key(URI.create(url).getHost(), URI.create(url).getRawPath()), endpoint);
        }

        void post(String url, Endpoint endpoint) {
            routes.put("POST " + key(URI.create(url).getHost(), URI.create(url).getRawPath()), endpoint);
        }

        private static String key(String host, String path) {
            return host.toLowerCase() + path;
        }

        void start() throws Exception {
            String dataDir = System.getProperty("stubserver.data", "stubs/data");
            int port = Integer.getInteger("stubserver.port", 443);
            String keystore = System.getProperty("stubserver.keystore", "target/stub-server.jks");
            char[] password = System.getProperty("stubserver.keystore.password", "changeit").toCharArray();

            shared.put("devices", new ConcurrentHashMap<String, String>());
            shared.put("appVersions", new ConcurrentHashMap<String, String>());
            shared.put("sessions", Collections.synchronizedList(new ArrayList<Map<String, String>>()));
            shared.put("errorLogs", Collections.synchronizedList(new ArrayList<Map<String, String>>()));
            shared.put("requests", Collections.synchronizedList(new ArrayList<String>()));
            shared.put("settings", new ConcurrentHashMap<String, Object>());
            new Endpoints(shared, new File(dataDir)).register(this);

            KeyStore ks = KeyStore.getInstance(new File(keystore), password);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, password);
            // The JDK's own TLS, whatever provider a sandbox has put first.
            SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
            ssl.init(kmf.getKeyManagers(), null, null);

            HttpsServer server = HttpsServer.create(
                    new InetSocketAddress(InetAddress.getByAddress(new byte[]{127, 0, 0, 1}), port), 50);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.createContext("/", this::exchange);
            server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
                private final AtomicInteger n = new AtomicInteger();

                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "stub-server-" + n.incrementAndGet());
                    t.setDaemon(true);
                    return t;
                }
            }));
            server.start();
            shared.put("server", server);
            shared.put("port", server.getAddress().getPort());
            log("listening on https://127.0.0.1:" + server.getAddress().getPort() + " (data " + dataDir + ", keystore " + keystore + ")");
        }

        @SuppressWarnings("unchecked")
        private void exchange(HttpExchange ex) throws IOException {
            Req req = new Req();
            req.method = ex.getRequestMethod().toUpperCase();
            String host = ex.getRequestHeaders().getFirst("Host");
            req.host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
            req.path = ex.getRequestURI().getRawPath();
            req.rawQuery = ex.getRequestURI().getRawQuery();
            req.query = parse(req.rawQuery);
            req.body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            req.form = type != null && type.startsWith("application/x-www-form-urlencoded")
                    ? parse(new String(req.body, StandardCharsets.UTF_8)) : new LinkedHashMap<>();
            req.remote = ex.getRemoteAddress().getAddress().getHostAddress();
            String line = req.method + " " + req.host + req.path + (req.rawQuery == null ? "" : "?" + req.rawQuery);
            ((List<String>) shared.get("requests")).add(line);

            Reply reply;
            try {
                reply = dispatch(req);
            } catch (Exception e) {
                log("error in " + line + ": " + e);
                reply = Endpoints.json(500, Endpoints.status(500, "server error", null));
            }
            String form = req.form.isEmpty() ? "" : " form " + req.form;
            log(line + (form.length() > 300 ? form.substring(0, 300) + "..." : form) + " -> " + reply.code
                    + (reply.type.startsWith("application/json") ? " " + abbreviate(new String(reply.body, StandardCharsets.UTF_8)) : ""));
            ex.getResponseHeaders().set("Content-Type", reply.type);
            if (reply.location != null) {
                ex.getResponseHeaders().set("Location", reply.location);
            }
            boolean head = req.method.equals("HEAD");
            ex.sendResponseHeaders(reply.code, head || reply.body.length == 0 ? -1 : reply.body.length);
            try (OutputStream out = ex.getResponseBody()) {
                if (!head) {
                    out.write(reply.body);
                }
            }
        }

        private Reply dispatch(Req req) throws Exception {
            String method = req.method.equals("HEAD") ? "GET" : req.method;
            String path = key(req.host, req.path);
            Endpoint exact = routes.get(method + " " + path);
            if (exact != null) {
                return exact.handle(req);
            }
            String best = null;
            boolean otherMethod = false;
            for (String route : routes.keySet()) {
                String routePath = route.substring(route.indexOf(' ') + 1);
                boolean matches = routePath.equals(path) || (routePath.endsWith("/") && path.startsWith(routePath));
                if (!matches) {
                    continue;
                }
                if (!route.startsWith(method + " ")) {
                    otherMethod = true;
                } else if (best == null || route.length() > best.length()) {
                    best = route;
                }
            }
            if (best != null) {
                return routes.get(best).handle(req);
            }
            if (otherMethod) {
                return Endpoints.json(405, Endpoints.status(405, "method not allowed", null));
            }
            return Endpoints.json(404, Endpoints.status(404, "not found", null));
        }

        private static String abbreviate(String s) {
            return s.length() > 200 ? s.substring(0, 200) + "..." : s;
        }

        static Map<String, String> parse(String encoded) {
            Map<String, String> values = new LinkedHashMap<>();
            if (encoded == null || encoded.isEmpty()) {
                return values;
            }
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                values.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
            return values;
        }
    }
}
