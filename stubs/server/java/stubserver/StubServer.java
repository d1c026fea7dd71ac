/*
 * Stand-in for the app's backend at URL_DOMAIN + /api/1.0/..., replaced here because the real
 * service is not reachable from this machine. A small working server on the JDK's HTTP server:
 * the 34 endpoints the app calls, placeholder images, download packages built on request and
 * uploaded avatars. Start it with main (127.0.0.1:8765) or in-process with start(port).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The backend stand-in: routing, the envelope and the file URLs it hands out. */
public class StubServer {

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** One endpoint: gets the path groups, the query and the POST body, returns the data. */
    private interface Handler {
        JsonElement handle(Matcher path, Map<String, String> query, JsonObject body) throws IOException;
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(path.replace(".", "\\.").replaceAll("\\{\\w+\\}", "([^/]+)"));
            this.handler = handler;
        }
    }

    private final HttpServer server;
    private final Store store;
    private final Path uploads;
    private final AtomicInteger uploadCount = new AtomicInteger();
    private final List<Route> routes = new ArrayList<>();

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        store = new Store("http://127.0.0.1:" + server.getAddress().getPort());
        uploads = Files.createTempDirectory("stubserver-uploads");
        uploads.toFile().deleteOnExit();
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        addRoutes();
    }

    /** Starts a server on 127.0.0.1 and the given port (0 = a free port). */
    public static StubServer start(int port) {
        try {
            StubServer stubServer = new StubServer(port);
            stubServer.server.start();
            return stubServer;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the stub server on port " + port, e);
        }
    }

    public String baseUrl() {
        return store.base;
    }

    /** For tests: a new package version of a topic or spot ("topic", "spot"), or a new itinerary update_time ("itinerary"). */
    public void bumpVersion(String type, String id) {
        store.bumpVersion(type, id);
    }

    /** For tests: the reset code last "mailed" to the e-mail, or null. */
    public String lastCode(String email) {
        synchronized (store) {
            return store.codes.get(email.toLowerCase());
        }
    }

    public static void main(String[] args) {
        StubServer stubServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("stub server at " + stubServer.baseUrl());
        for (Store.User user : stubServer.store.users.values()) {
            System.out.println("user " + user.email + " / password " + user.password + " (id " + user.id + ")");
        }
    }

    private void addRoutes() {
        String api = "/api/1.0";
        get(api + "/counties", (path, query, body) -> store.countries());
        get(api + "/country/{id}", (path, query, body) -> store.countryDetail(path.group(1)));
        get(api + "/country/{id}/cities", (path, query, body) -> store.countryCities(path.group(1),
                num(query, "page", 0), num(query, "page_size", 20)));
        get(api + "/country/{id}/topics", (path, query, body) -> store.countryTopics(path.group(1),
                num(query, "page", 0), num(query, "page_size", 20)));
        get(api + "/country/{id}/topics/download", (path, query, body) -> store.countryTopicsDownload(path.group(1)));
        post(api + "/country/cities/search", (path, query, body) -> store.searchCities(body));
        get(api + "/city/{id}", (path, query, body) -> store.cityDetail(path.group(1)));
        get(api + "/city/{id}/spots", (path, query, body) -> store.citySpots(path.group(1),
                num(query, "page", 0), num(query, "page_size", 20)));
        get(api + "/city/{id}/topics", (path, query, body) -> store.cityTopics(path.group(1),
                num(query, "page", 0), num(query, "page_size", 20)));
        get(api + "/city/{id}/spots/download", (path, query, body) -> store.cityDownload(path.group(1), true, false));
        get(api + "/city/{id}/topics/download", (path, query, body) -> store.cityDownload(path.group(1), false, true));
        get(api + "/city/{id}/spotsAndTopics/download", (path, query, body) -> store.cityDownload(path.group(1), true, true));
        post(api + "/city/spots/search", (path, query, body) -> store.searchSpots(body));
        get(api + "/spot/{id}", (path, query, body) -> store.spotDetail(path.group(1)));
        get(api + "/topic/{id}", (path, query, body) -> store.topicDetail(path.group(1)));
        post(api + "/topics/updated", (path, query, body) -> store.packagesUpdated("topic", body));
        post(api + "/spots/updated", (path, query, body) -> store.packagesUpdated("spot", body));
        post(api + "/itineraries/updated", (path, query, body) -> store.itinerariesUpdated(body));
        get(api + "/user/{id}/itineraries", (path, query, body) -> store.userItineraries(path.group(1)));
        get(api + "/itinerarys/size", (path, query, body) -> store.itinerarySizes(query.get("ids")));
        get(api + "/itinerary/hotel/{id}", (path, query, body) -> store.hotelDetail(path.group(1)));
        get(api + "/itinerary/{id}", (path, query, body) -> store.itineraryDetail(path.group(1)));
        get(api + "/itinerary/{id}/download", (path, query, body) -> store.itineraryDetail(path.group(1)));
        get(api + "/user/{id}/itinerary/day", (path, query, body) -> store.itineraryToday(path.group(1)));
        post(api + "/login", (path, query, body) -> store.login(body));
        post(api + "/register", (path, query, body) -> store.register(body));
        post(api + "/logout", (path, query, body) -> store.logout(body));
        post(api + "/check_email", (path, query, body) -> store.checkEmail(body));
        post(api + "/validate_code", (path, query, body) -> store.validateCode(body));
        post(api + "/update_password", (path, query, body) -> store.updatePassword(body));
        post(api + "/modify_password", (path, query, body) -> store.modifyPassword(body));
        post(api + "/user/{id}/update_screen_name", (path, query, body) -> store.updateScreenName(path.group(1), body));
        // Multipart: the body is read by uploadHead, not as JSON.
        routes.add(new Route("POST", api + "/user/{id}/update_head_img", null));
        get(api + "/android/version", (path, query, body) -> store.version(num(query, "num", 0)));
    }

    private void get(String path, Handler handler) {
        routes.add(new Route("GET", path, handler));
    }

    private void post(String path, Handler handler) {
        routes.add(new Route("POST", path, handler));
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
            if (path.length() > 1 && path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            if (path.startsWith("/api/")) {
                api(exchange, exchange.getRequestMethod(), path);
            } else {
                file(exchange, path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private void api(HttpExchange exchange, String method, String path) throws IOException {
        JsonElement data;
        JsonObject envelope = new JsonObject();
        try {
            data = dispatch(exchange, method, path);
            envelope.addProperty("success", 1);
            envelope.add("data", data == null ? JsonNull.INSTANCE : data);
        } catch (Store.ApiError e) {
            envelope.addProperty("success", 0);
            envelope.add("error", Store.obj("error_code", e.code, "error_message", e.getMessage()));
        }
        send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }

    private JsonElement dispatch(HttpExchange exchange, String method, String path) throws IOException {
        for (Route route : routes) {
            Matcher matcher = route.pattern.matcher(path);
            if (!matcher.matches() || !route.method.equals(method)) {
                continue;
            }
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (route.handler == null) {
                return uploadHead(exchange, matcher.group(1), body);
            }
            return route.handler.handle(matcher, query, method.equals("POST") ? json(body) : new JsonObject());
        }
        throw new Store.ApiError(404, "没有这个接口: " + path);
    }

    private static JsonObject json(byte[] body) {
        try {
            JsonElement element = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
            if (element.isJsonObject()) {
                return element.getAsJsonObject();
            }
        } catch (RuntimeException ignored) {
            // falls through to the error below
        }
        throw new Store.ApiError(400, "请求体不是 JSON 对象");
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static int num(Map<String, String> query, String name, int fallback) {
        try {
            return Integer.parseInt(query.get(name).trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    // ---- avatar upload (multipart/form-data) ----

    private JsonElement uploadHead(HttpExchange exchange, String userId, byte[] body) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Matcher boundary = type == null ? null : Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (boundary == null || !type.startsWith("multipart/form-data") || !boundary.find()) {
            throw new Store.ApiError(400, "头像需以 multipart/form-data 上传");
        }
        byte[] delimiter = ("--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        String fileName = null;
        byte[] file = null;
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, start);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int end = next - 2; // the CRLF before the next delimiter
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (name.find() && name.group(1).equals("head_img")) {
                Matcher fileNameMatcher = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                fileName = fileNameMatcher.find() ? fileNameMatcher.group(1) : "head.png";
                file = new byte[Math.max(0, end - (headEnd + 4))];
                System.arraycopy(body, headEnd + 4, file, 0, file.length);
            }
            at = next;
        }
        if (file == null || file.length == 0) {
            throw new Store.ApiError(400, "缺少头像文件 head_img");
        }
        int dot = fileName.lastIndexOf('.');
        String extension = dot < 0 ? ".png" : fileName.substring(dot).toLowerCase().replaceAll("[^.a-z0-9]", "");
        String stored = "head-" + userId + "-" + uploadCount.incrementAndGet() + extension;
        Path target = uploads.resolve(stored);
        Files.write(target, file);
        target.toFile().deleteOnExit();
        return store.setHead(userId, store.base + "/uploads/" + stored);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---- files: images, packages, uploads ----

    private void file(HttpExchange exchange, String path) throws IOException {
        String[] parts = path.split("/");
        byte[] bytes = null;
        String type = "application/octet-stream";
        if (parts.length == 3 && parts[1].equals("images")) {
            bytes = Packages.resource("/stubserver/images/" + parts[2]);
            type = "image/png";
        } else if (parts.length == 3 && parts[1].equals("uploads") && !parts[2].startsWith(".")) {
            Path upload = uploads.resolve(parts[2]);
            if (Files.isRegularFile(upload)) {
                bytes = Files.readAllBytes(upload);
            }
            type = imageType(parts[2]);
        } else if (parts.length == 4 && parts[1].equals("packages")) {
            bytes = pkg(parts[2], parts[3]);
            type = "application/zip";
        }
        if (bytes == null) {
            send(exchange, 404, "text/plain; charset=utf-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        sendRange(exchange, type, bytes);
    }

    /** A package by its file name; only the current version is served. */
    private byte[] pkg(String type, String name) {
        synchronized (store) {
            int dash = name.lastIndexOf('-');
            if (dash < 0) {
                return null;
            }
            String id = name.substring(0, dash);
            boolean known = type.equals("topic") ? store.topics.containsKey(id)
                    : type.equals("spot") && store.spots.containsKey(id);
            if (!known || !name.equals(store.zipName(type, id))) {
                return null;
            }
            return store.zip(type, id);
        }
    }

    private static String imageType(String name) {
        String lowerName = name.toLowerCase();
        if (lowerName.endsWith(".jpg") || lowerName.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (lowerName.endsWith(".png")) {
            return "image/png";
        }
        return "application/octet-stream";
    }

    /** Sends the bytes, or their tail for a "Range: bytes=N-" request (the app resumes downloads). */
    private static void sendRange(HttpExchange exchange, String type, byte[] bytes) throws IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher matcher = range == null ? null : Pattern.compile("bytes=(\\d+)-$").matcher(range.trim());
        if (matcher != null && matcher.matches()) {
            int from = (int) Math.min(Long.parseLong(matcher.group(1)), bytes.length);
            if (from >= bytes.length) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
                send(exchange, 416, type, new byte[0]);
                return;
            }
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
            byte[] tail = new byte[bytes.length - from];
            System.arraycopy(bytes, from, tail, 0, tail.length);
            send(exchange, 206, type, tail);
            return;
        }
        send(exchange, 200, type, bytes);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
