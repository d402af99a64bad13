// Part of the stand-in for the app's REST backend (the real one can't be had here): a small HTTP server that
// answers the paths of Retro/RetrofitApiInterface from in-memory tables (Db) seeded from stubs/backend/seed.json.
package com.torrarel.transporttracker.stubs.backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

public class Backend {
    /** One endpoint: answers a request with a Map or List that goes out as JSON. */
    public interface Handler { Object handle(Request r) throws Exception; }

    /** The path, query and form parameters of one request, URL-decoded. */
    public static class Request {
        public final Map<String, String> params = new LinkedHashMap<>();

        /** The parameter, or "0" (the models' default) when it wasn't sent. */
        public String get(String name) { return get(name, "0"); }

        public String get(String name, String otherwise) { return params.getOrDefault(name, otherwise); }

        /** A new row of the named parameters, in that order (missing ones "0"). */
        public Map<String, String> fields(String... names) {
            Map<String, String> row = new LinkedHashMap<>();
            for (String name : names) row.put(name, get(name));
            return row;
        }
    }

    private record Route(String method, String[] pattern, Handler handler) { }

    private static Backend running;
    public final Db db;
    public final int port;
    private final HttpServer server;
    private final List<Route> routes = new ArrayList<>();
    private final Gson gson = new Gson();

    /** Starts the server once per JVM on a free port of 127.0.0.1 and points the app at it. */
    public static synchronized Backend start() { return start(0); }

    static synchronized Backend start(int port) {
        if (running == null) running = new Backend(port);
        System.setProperty("transporttracker.api_url", "http://127.0.0.1:" + running.port + "/");
        return running;
    }

    /** For manual use: java ... Backend [port], default 8080, run from /work/main. */
    public static void main(String[] args) {
        System.out.println("backend stand-in on " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).port);
    }

    private Backend(int port) {
        try {
            db = new Db(Path.of("stubs/backend/seed.json"));
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", this::answer);
        this.port = server.getAddress().getPort();
        AuthApi.register(this);
        LocApi.register(this);
        DirectionsApi.register(this);
        SAdminApi.register(this);
        AdminApi.register(this);
        SupervisorApi.register(this);
        SupervisorParentsApi.register(this);
        DriverApi.register(this);
        ParentApi.register(this);
        server.start();
    }

    /** Registers a GET endpoint; pattern like "dc/getschoolforadmin/{admin_id}" ({name} = path parameter). */
    public void get(String pattern, Handler handler) { routes.add(new Route("GET", segments(pattern), handler)); }

    /** Registers a POST endpoint (form fields application/x-www-form-urlencoded). */
    public void post(String pattern, Handler handler) { routes.add(new Route("POST", segments(pattern), handler)); }

    private void answer(HttpExchange exchange) throws IOException {
        Object body;
        try {
            Request request = new Request();
            parse(exchange.getRequestURI().getRawQuery(), request.params);
            if (exchange.getRequestMethod().equals("POST")) parse(new String(exchange.getRequestBody().readAllBytes(), UTF_8), request.params);
            body = route(exchange.getRequestMethod(), segments(exchange.getRequestURI().getRawPath()), request);
        } catch (Exception e) {
            e.printStackTrace();
            body = fail(String.valueOf(e));
        }
        byte[] bytes = gson.toJson(body).getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) { out.write(bytes); }
    }

    private Object route(String method, String[] path, Request request) throws Exception {
        for (Route route : routes) {
            if (!route.method.equals(method) || route.pattern.length != path.length) continue;
            Map<String, String> found = new LinkedHashMap<>();
            boolean match = true;
            for (int i = 0; i < path.length && match; i++) {
                String part = route.pattern[i], value = URLDecoder.decode(path[i].replace("+", "%2B"), UTF_8);
                if (part.startsWith("{")) found.put(part.substring(1, part.length() - 1), value);
                else match = part.equals(value);
            }
            if (match) {
                request.params.putAll(found);
                return route.handler.handle(request);
            }
        }
        return fail("no such endpoint");
    }

    private static String[] segments(String path) {
        return Arrays.stream(path.split("/")).filter(s -> !s.isEmpty()).toArray(String[]::new);
    }

    private static void parse(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
    }

    // Envelopes. Every model is its own envelope: success ("1" ok, "0" nothing/failed, "3" duplicate), message,
    // the model's list key, and lastInsertedId for inserts.

    /**
     * A list answer. One rule for every list: success "1" with the rows, or, when there are none, success "0",
     * message "no records found" and an empty list (the list screens, e.g. AdminSchoolFragment,
     * SupervisorDriverFragment, ParentHistoryFragment, show their "no X found" / error state on anything but "1").
     */
    public static Map<String, Object> ok(String listKey, List<?> rows) {
        Map<String, Object> answer = answer(rows.isEmpty() ? "0" : "1", rows.isEmpty() ? "no records found" : "ok");
        answer.put(listKey, rows);
        return answer;
    }

    public static Map<String, Object> done() { return answer("1", "done"); }

    public static Map<String, Object> fail(String message) { return answer("0", message); }

    public static Map<String, Object> duplicate() { return answer("3", "nic number or email already registered"); }

    public static Map<String, Object> inserted(String id) {
        Map<String, Object> answer = answer("1", "inserted");
        answer.put("lastInsertedId", id);
        return answer;
    }

    /** A Map from key, value, key, value... in that order (for nested objects). */
    public static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) map.put((String) keyValues[i], keyValues[i + 1]);
        return map;
    }

    public static Map<String, Object> answer(String success, String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", success);
        answer.put("message", message);
        return answer;
    }
}
