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
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves the DomoApi paths from in-memory data loaded from stubs/server/seed.json, and GET
 * /uploads/<name> for stored pictures. Paths take a JSON, form or multipart body; each answers with the JSON of the declared response type and the status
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
        final String type;
        final byte[] raw;

        Reply(int code, JsonElement body) {
            this(code, body, null, null);
        }

        /** A reply that is not JSON: a page or a file. */
        Reply(int code, String type, byte[] raw) {
            this(code, null, type, raw);
        }

        private Reply(int code, JsonElement body, String type, byte[] raw) {
            this.code = code;
            this.body = body;
            this.type = type;
            this.raw = raw;
        }
    }

    private static final int PORT = 18080;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static DomoServer running;

    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Boolean> arrays = new HashMap<>();
    private final Path seed;
    private final Path uploads;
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
        try {
            uploads = Files.createTempDirectory("domo-uploads");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        reset();
        UserHandlers.register(this);
        StoreHandlers.register(this);
        OrderHandlers.register(this);
        GroupHandlers.register(this);
        AddressHandlers.register(this);
        CustomerOrderHandlers.register(this);
        MenuHandlers.register(this);
        StoreBrowseHandlers.register(this);
        CheckoutHandlers.register(this);
        CardHandlers.register(this);
        PocketHandlers.register(this);
        AccountHandlers.register(this);
        MerchantHandlers.register(this);
        ReservationHandlers.register(this);
        DomoGoHandlers.register(this);
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        http.createContext("/", this::serve);
        http.start();
    }

    /** Reloads the seed, dropping all changes and setting the clock back. */
    public synchronized void reset() {
        Data.clockOffset = Duration.ZERO;
        data = new Data(seed);
    }

    /** Moves the stand-in's clock on (tests only; reset() sets it back). */
    public synchronized void advanceClock(Duration by) {
        Data.clockOffset = Data.clockOffset.plus(by);
    }

    /** Tests only: a copy of the rows of one table of the data (a Data field, e.g. "orders", "postReports"). */
    @SuppressWarnings("unchecked")
    public synchronized JsonArray rows(String table) {
        JsonArray list = new JsonArray();
        try {
            ((Map<String, JsonObject>) Data.class.getDeclaredField(table).get(data)).values().forEach(r -> list.add(r.deepCopy()));
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(table, e);
        }
        return list;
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
     * Adds a handler for a path; array tells whether its declared response type is an array. A path
     * ending in "/" also serves the paths one segment below it: the handler gets that segment as
     * path_id and the request method as method.
     */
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

    /** A plain HTML page (the pages the app shows in a WebView). */
    static Reply page(int code, String title, String body) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
        return new Reply(code, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private void serve(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        // "//mybill/…" (url_v2 + "/mybill/…") parses as an authority "mybill" and the path after it.
        String path = ((uri.getScheme() == null && uri.getAuthority() != null ? "/" + uri.getAuthority() : "") + uri.getPath())
                .replaceAll("/{2,}", "/");
        String key = routes.containsKey(path) ? path : path.substring(0, path.lastIndexOf('/') + 1);
        Handler handler = routes.get(key);
        Reply reply;
        if (path.startsWith("/uploads/")) {
            reply = upload(path.substring("/uploads/".length()));
        } else if (handler == null) {
            reply = new Reply(404, Data.obj("message", "Not found: " + path));
        } else {
            JsonObject body = body(exchange);
            if (!key.equals(path)) {
                body.addProperty("path_id", path.substring(key.length()));
                body.addProperty("method", exchange.getRequestMethod());
            }
            synchronized (this) {
                try {
                    CustomerOrderHandlers.progress(data);
                    reply = handler.handle(data, body);
                } catch (Data.SessionTaken e) {
                    reply = new Reply(220, arrays.get(key) ? new JsonArray()
                            : Data.obj("message", "You have logged in on another device"));
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    reply = new Reply(500, Data.obj("message", String.valueOf(e)));
                }
            }
        }
        byte[] out = reply.raw != null ? reply.raw : GSON.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.raw != null ? reply.type : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.code, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** A stored upload, else a picture of the seed kept beside seed.json; 404 when neither exists. */
    private Reply upload(String name) throws IOException {
        for (Path dir : new Path[]{uploads, seed.resolveSibling("uploads")}) {
            Path file = dir.resolve(name).normalize();
            if (file.startsWith(dir) && Files.isRegularFile(file)) {
                String type = URLConnection.guessContentTypeFromName(name);
                return new Reply(200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file));
            }
        }
        return new Reply(404, Data.obj("message", "Not found: " + name));
    }

    /**
     * The request's fields: a JSON body, a form, or a multipart form whose file parts are stored
     * under /uploads/ and given as their absolute URL.
     */
    private JsonObject body(HttpExchange exchange) throws IOException {
        byte[] bytes = exchange.getRequestBody().readAllBytes();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("application/x-www-form-urlencoded") && bytes.length > 0 && bytes[0] != '{') {
            JsonObject form = new JsonObject();
            for (String pair : new String(bytes, StandardCharsets.UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                if (!kv[0].isEmpty()) {
                    form.addProperty(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                            kv.length < 2 ? "" : URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
                }
            }
            return form;
        }
        if (!type.startsWith("multipart/form-data")) {
            return parse(new String(bytes, StandardCharsets.UTF_8));
        }
        JsonObject form = new JsonObject();
        String text = new String(bytes, StandardCharsets.ISO_8859_1);
        String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        for (String part : text.split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(split < 0 ? "" : part.substring(0, split));
            if (!name.find()) {
                continue;
            }
            String headers = part.substring(0, split);
            byte[] content = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (file.find()) {
                String stored = (uploads.toFile().list().length + 1) + "-" + file.group(1).replaceAll("[^A-Za-z0-9._-]", "_");
                Files.write(uploads.resolve(stored), content);
                form.addProperty(name.group(1), "http://" + exchange.getRequestHeaders().getFirst("Host") + "/uploads/" + stored);
            } else {
                form.addProperty(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
        }
        return form;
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
