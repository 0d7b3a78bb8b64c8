/*
 * Stand-in for the servers behind the fixed *.example addresses the code calls (real-name, login,
 * SDK, gift, pay, stats, content and page hosts): one JDK server, https on 127.0.0.1:443 and http
 * on 127.0.0.1:80, answering from a small in-memory state. stubs/hosts points the hosts here
 * (-Djdk.net.hosts.file); stubs/server.p12, found through -Djavax.net.ssl.trustStore (password
 * changeit), is both its key store and the clients' trust store.
 *
 * Tests call StubServer.start(): it starts once per JVM (guarded by the system property
 * stub.server.started, since Robolectric loads classes again in each sandbox).
 *
 * Switches: JVM-wide system properties, read on each request.
 *   stub.server.maintenance        text: sdkLoginAuth answers maintenance, with this as content
 *   stub.server.blacklist          comma list of uuids or phones: sdkLoginAuth answers 3009
 *   stub.server.appKeys            comma list: when set, SDK verification accepts only these keys
 *   stub.server.latestVersionCode  checkVersion says needUpdate when the app's versionCode is lower
 *   stub.server.content.KEY        the content endpoint's value for KEY (default 1.0.0)
 * Set by the server, for tests to read:
 *   stub.server.sms.PHONE          the SMS code last sent to PHONE
 *   stub.server.stats.KIND         the last stats log received of that kind
 * Web pay: GET https://pay-api.example/pay/confirm?orderId=ID pays an order (a test's own call).
 */
package stub.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    /** One endpoint: request parameters in; a Map (sent as JSON), a String (HTML) or byte[] (PNG) out. */
    interface Route {
        Object handle(Map<String, String> p) throws Exception;
    }

    static final Map<String, Route> ROUTES = new HashMap<>();
    /** Endpoints (host + path) that read their fields from the request body only, never the query. */
    static final Set<String> BODY_ONLY = new HashSet<>();
    static final Gson GSON = new Gson();

    public static void start() {
        synchronized (System.getProperties()) {
            if (System.getProperty("stub.server.started") != null) {
                return;
            }
            try {
                RealNameHandlers.register();
                LoginHandlers.register();
                GiftHandlers.register();
                PageHandlers.register();
                HttpsServer https = (HttpsServer) bind(true);
                https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
                for (HttpServer s : new HttpServer[]{https, bind(false)}) {
                    s.createContext("/", StubServer::serve);
                    s.setExecutor(Executors.newCachedThreadPool(r -> {
                        Thread t = new Thread(r, "stub-server");
                        t.setDaemon(true);
                        return t;
                    }));
                    s.start();
                }
                System.setProperty("stub.server.started", "true");
            } catch (Exception e) {
                throw new IllegalStateException("stub server failed to start", e);
            }
        }
    }

    static HttpServer bind(boolean tls) throws Exception {
        return tls ? HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0)
                : HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
    }

    /** The JDK's TLS, set up while Robolectric's Conscrypt provider is out of the provider list. */
    static SSLContext sslContext() throws Exception {
        Map<Integer, Provider> removed = new TreeMap<>();
        Provider[] providers = Security.getProviders();
        for (int i = 0; i < providers.length; i++) {
            if (providers[i].getClass().getName().toLowerCase().contains("conscrypt")) {
                removed.put(i + 1, providers[i]);
                Security.removeProvider(providers[i].getName());
            }
        }
        try {
            char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
                store.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            kmf.init(store, password);
            SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
            ctx.init(kmf.getKeyManagers(), null, null);
            ctx.createSSLEngine();
            return ctx;
        } finally {
            removed.forEach((position, p) -> Security.insertProviderAt(p, position));
        }
    }

    static void serve(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            String endpoint = host + ex.getRequestURI().getPath();
            Route route = ROUTES.get(endpoint);
            Object out = route == null ? result(404, "no such endpoint", null)
                    : route.handle(params(ex, !BODY_ONLY.contains(endpoint)));
            if (route == null) {
                status = 404;
            }
            if (out instanceof byte[]) {
                type = "image/png";
                body = (byte[]) out;
            } else if (out instanceof String) {
                type = "text/html; charset=utf-8";
                body = ((String) out).getBytes(StandardCharsets.UTF_8);
            } else {
                body = GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 400;
            type = "text/plain; charset=utf-8";
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    /** Query string (when query is set) plus the body, as a form or as a JSON object. */
    static Map<String, String> params(HttpExchange ex, boolean query) throws IOException {
        Map<String, String> p = new HashMap<>();
        if (query) {
            decode(ex.getRequestURI().getRawQuery(), p);
        }
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).contains("json")) {
            Map<?, ?> json = GSON.fromJson(body, Map.class);
            if (json != null) {
                json.forEach((k, v) -> p.put(String.valueOf(k), v == null ? null : String.valueOf(v)));
            }
        } else {
            decode(body, p);
        }
        return p;
    }

    static void decode(String s, Map<String, String> p) {
        if (s == null) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                p.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** The answer shape the clients parse: return_code, return_msg, data (left out when null). */
    static Map<String, Object> result(int code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("return_code", code);
        m.put("return_msg", msg);
        m.put("data", data);
        return m;
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** Whether the comma list in system property prop names one of the (non-blank) values. */
    static boolean listed(String prop, String... values) {
        String list = System.getProperty(prop);
        if (list == null) {
            return false;
        }
        for (String v : values) {
            if (!blank(v) && Arrays.asList(list.split("\\s*,\\s*")).contains(v)) {
                return true;
            }
        }
        return false;
    }

    /** A tiny solid PNG. */
    static byte[] png(int rgb, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + "<h1>" + title + "</h1>" + body + "</body></html>";
    }

    private StubServer() {
    }
}
