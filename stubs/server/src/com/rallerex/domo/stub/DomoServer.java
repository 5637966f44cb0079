// Stand-in for the app's backend (the DomoApi REST server): an in-memory HTTP server on 127.0.0.1:18080.
package com.rallerex.domo.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves the DomoApi paths from in-memory data loaded from stubs/server/seed.json. All paths are
 * POST with a JSON body; each answers with the JSON of the declared response type and the status
 * code its callers expect (200 success, 210 failure with a message, 220 session taken over).
 */
public final class DomoServer {

    /** Answers one request from the data and its JSON body. */
    interface Handler {
        Reply handle(Data data, JsonObject body);
    }

    static final class Reply {
        final int code;
        final JsonElement body;

        Reply(int code, JsonElement body) {
            this.code = code;
            this.body = body;
        }
    }

    private static final int PORT = 18080;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static DomoServer running;

    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Boolean> arrays = new HashMap<>();
    private final Path seed;
    private final HttpServer http;
    private Data data;

    /** Starts the server once per JVM; later calls return the running instance. */
    public static synchronized DomoServer start() {
        if (running == null) {
            running = new DomoServer(Paths.get("stubs", "server", "seed.json"));
        }
        return running;
    }

    private DomoServer(Path seed) {
        this.seed = seed;
        reset();
        UserHandlers.register(this);
        StoreHandlers.register(this);
        OrderHandlers.register(this);
        GroupHandlers.register(this);
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        http.createContext("/", this::serve);
        http.start();
    }

    /** Reloads the seed, dropping all changes and switching the session takeover rule off. */
    public synchronized void reset() {
        data = new Data(seed);
    }

    public void stop() {
        http.stop(0);
        synchronized (DomoServer.class) {
            if (running == this) {
                running = null;
            }
        }
    }

    /**
     * When on, a request whose non-empty body token differs from the token its user logged in
     * with gets 220 (the session was taken over by another device). Off by default.
     */
    public synchronized void setSessionTakeover(boolean on) {
        data.sessionTakeover = on;
    }

    /** Adds a handler for a path; array tells whether its declared response type is an array. */
    void route(String path, boolean array, Handler handler) {
        routes.put(path, handler);
        arrays.put(path, array);
    }

    static Reply ok(JsonElement body) {
        return new Reply(200, body);
    }

    static Reply fail(String message) {
        return new Reply(210, Data.obj("message", message));
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("/{2,}", "/");
        Handler handler = routes.get(path);
        Reply reply;
        if (handler == null) {
            reply = new Reply(404, Data.obj("message", "Not found: " + path));
        } else {
            JsonObject body = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            synchronized (this) {
                try {
                    reply = handler.handle(data, body);
                } catch (Data.SessionTaken e) {
                    reply = new Reply(220, arrays.get(path) ? new JsonArray()
                            : Data.obj("message", "You have logged in on another device"));
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    reply = new Reply(500, Data.obj("message", String.valueOf(e)));
                }
            }
        }
        byte[] out = GSON.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.code, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static JsonObject parse(String text) {
        try {
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }
}
