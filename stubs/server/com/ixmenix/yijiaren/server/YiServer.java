// Stand-in for the app's server: an in-memory HTTP server on this machine (JDK httpserver + Gson).
// No part of the app; it lives on the test class path.
package com.ixmenix.yijiaren.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/**
 * The server: a route table of (method, path pattern) -> handler over one {@link Store}.
 * Each area of the app adds its endpoints in its own class with a {@code register(YiServer)}
 * static, called with one line in {@link #start}. Patterns are full paths whose {name} segments
 * match any one segment ({@link Request#pathParam}); a literal segment wins over a {name} one.
 * {@link #route} endpoints need the sign-in headers (else code 4012), {@link #publicRoute} ones
 * don't. Run on its own:
 * mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=com.ixmenix.yijiaren.server.YiServer
 */
public final class YiServer {

    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public interface Handler {
        Answer handle(Request req) throws Exception;
    }

    private record Route(String method, String[] segments, boolean signedIn, Handler handler) {
    }

    private final HttpServer http;
    private final Store store = new Store();
    private final JsonObject seed;
    private final List<Route> routes = new CopyOnWriteArrayList<>();

    private YiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "YiServer");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::dispatch);
        try (InputStream in = YiServer.class.getResourceAsStream("/seed.json")) {
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** Starts a server on the port (0 = any free port) with every area's endpoints. */
    public static YiServer start(int port) {
        YiServer server;
        try {
            server = new YiServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        SharedApi.register(server);
        AccountApi.register(server);
        MeetingApi.register(server);
        CompanyApi.register(server);
        QuanziApi.register(server);
        ContactsApi.register(server);
        HomeApi.register(server);
        ProfileApi.register(server);
        WalletApi.register(server);
        SearchApi.register(server);
        server.http.start();
        return server;
    }

    public static void main(String[] args) {
        YiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 3000);
        System.out.println("YiServer " + server.baseUrl());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Shaped like YiURL.BASE_URL: no trailing slash. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** A full URL on this server for a path starting with "/". */
    public String url(String path) {
        return baseUrl() + path;
    }

    public Store store() {
        return store;
    }

    /** The last SMS captcha sent to the phone and not yet used, or null. */
    public String lastCaptcha(String phone) {
        return store.captcha(phone);
    }

    /**
     * A copy of seed.json's entry: content only the server's operators create. String values
     * starting with "/" are paths on this server and come back as full URLs.
     */
    public JsonElement seed(String key) {
        return resolve(seed.get(key));
    }

    private JsonElement resolve(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return e;
        }
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                o.add(entry.getKey(), resolve(entry.getValue()));
            }
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement item : e.getAsJsonArray()) {
                a.add(resolve(item));
            }
            return a;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        return p.isString() && p.getAsString().startsWith("/") ? new JsonPrimitive(url(p.getAsString())) : p;
    }

    /** An endpoint that needs the sign-in headers; without a known token it answers code 4012. */
    public void route(String method, String pattern, Handler handler) {
        add(method, pattern, true, handler);
    }

    /** An endpoint open without sign-in (the user is still known when the headers are sent). */
    public void publicRoute(String method, String pattern, Handler handler) {
        add(method, pattern, false, handler);
    }

    private synchronized void add(String method, String pattern, boolean signedIn, Handler handler) {
        String[] segments = pattern.split("/");
        for (Route r : routes) {
            if (r.method.equals(method) && String.join("/", r.segments).equals(pattern)) {
                throw new IllegalStateException("route registered twice: " + method + " " + pattern);
            }
        }
        routes.add(new Route(method, segments, signedIn, handler));
    }

    private void dispatch(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        if (path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        String[] segments = path.split("/");
        Route best = null;
        Map<String, String> bestParams = null;
        int bestLiterals = -1;
        for (Route r : routes) {
            if (!r.method.equals(method) || r.segments.length != segments.length) {
                continue;
            }
            Map<String, String> params = new HashMap<>();
            int literals = 0;
            boolean match = true;
            for (int i = 0; i < segments.length && match; i++) {
                String s = r.segments[i];
                if (s.startsWith("{") && s.endsWith("}")) {
                    params.put(s.substring(1, s.length() - 1), segments[i]);
                } else if (s.equals(segments[i])) {
                    literals++;
                } else {
                    match = false;
                }
            }
            if (match && literals > bestLiterals) {
                best = r;
                bestParams = params;
                bestLiterals = literals;
            }
        }
        Answer answer;
        try {
            if (best == null) {
                System.err.println("YiServer: no route for " + method + " " + path);
                answer = Answer.error(404, "no route: " + method + " " + path).status(404);
            } else {
                Request req = new Request(ex, bestParams);
                Store.Account user = store.byToken(req.header("Http-X-User-Access-Token"));
                if (user != null && user.mobile_phone.equals(req.header("Http-X-User-Access-Login"))) {
                    req.user = user;
                }
                if (best.signedIn && req.user == null) {
                    answer = Answer.error(4012, "登录已失效，请重新登录");
                } else {
                    answer = best.handler.handle(req);
                }
            }
        } catch (Exception e) {
            System.err.println("YiServer: " + method + " " + path + " failed");
            e.printStackTrace();
            answer = Answer.error(500, String.valueOf(e)).status(500);
        }
        ex.getResponseHeaders().set("Content-Type", answer.contentType);
        ex.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(answer.body);
        }
    }
}
