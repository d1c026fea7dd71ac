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
            StubServer s = new StubServer(port);
            s.server.start();
            return s;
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
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("stub server at " + s.baseUrl());
        for (Store.User u : s.store.users.values()) {
            System.out.println("user " + u.email + " / password " + u.password + " (id " + u.id + ")");
        }
    }

    private void addRoutes() {
        String api = "/api/1.0";
        Store st = store;
        get(api + "/counties", (m, q, b) -> st.countries());
        get(api + "/country/{id}", (m, q, b) -> st.countryDetail(m.group(1)));
        get(api + "/country/{id}/cities", (m, q, b) -> st.countryCities(m.group(1), num(q, "page", 0), num(q, "page_size", 20)));
        get(api + "/country/{id}/topics", (m, q, b) -> st.countryTopics(m.group(1), num(q, "page", 0), num(q, "page_size", 20)));
        get(api + "/country/{id}/topics/download", (m, q, b) -> st.countryTopicsDownload(m.group(1)));
        post(api + "/country/cities/search", (m, q, b) -> st.searchCities(b));
        get(api + "/city/{id}", (m, q, b) -> st.cityDetail(m.group(1)));
        get(api + "/city/{id}/spots", (m, q, b) -> st.citySpots(m.group(1), num(q, "page", 0), num(q, "page_size", 20)));
        get(api + "/city/{id}/topics", (m, q, b) -> st.cityTopics(m.group(1), num(q, "page", 0), num(q, "page_size", 20)));
        get(api + "/city/{id}/spots/download", (m, q, b) -> st.cityDownload(m.group(1), true, false));
        get(api + "/city/{id}/topics/download", (m, q, b) -> st.cityDownload(m.group(1), false, true));
        get(api + "/city/{id}/spotsAndTopics/download", (m, q, b) -> st.cityDownload(m.group(1), true, true));
        post(api + "/city/spots/search", (m, q, b) -> st.searchSpots(b));
        get(api + "/spot/{id}", (m, q, b) -> st.spotDetail(m.group(1)));
        get(api + "/topic/{id}", (m, q, b) -> st.topicDetail(m.group(1)));
        post(api + "/topics/updated", (m, q, b) -> st.packagesUpdated("topic", b));
        post(api + "/spots/updated", (m, q, b) -> st.packagesUpdated("spot", b));
        post(api + "/itineraries/updated", (m, q, b) -> st.itinerariesUpdated(b));
        get(api + "/user/{id}/itineraries", (m, q, b) -> st.userItineraries(m.group(1)));
        get(api + "/itinerarys/size", (m, q, b) -> st.itinerarySizes(q.get("ids")));
        get(api + "/itinerary/hotel/{id}", (m, q, b) -> st.hotelDetail(m.group(1)));
        get(api + "/itinerary/{id}", (m, q, b) -> st.itineraryDetail(m.group(1)));
        get(api + "/itinerary/{id}/download", (m, q, b) -> st.itineraryDetail(m.group(1)));
        get(api + "/user/{id}/itinerary/day", (m, q, b) -> st.itineraryToday(m.group(1)));
        post(api + "/login", (m, q, b) -> st.login(b));
        post(api + "/register", (m, q, b) -> st.register(b));
        post(api + "/logout", (m, q, b) -> st.logout(b));
        post(api + "/check_email", (m, q, b) -> st.checkEmail(b));
        post(api + "/validate_code", (m, q, b) -> st.validateCode(b));
        post(api + "/update_password", (m, q, b) -> st.updatePassword(b));
        post(api + "/modify_password", (m, q, b) -> st.modifyPassword(b));
        post(api + "/user/{id}/update_screen_name", (m, q, b) -> st.updateScreenName(m.group(1), b));
        // Multipart: the body is read by uploadHead, not as JSON.
        routes.add(new Route("POST", api + "/user/{id}/update_head_img", null));
        get(api + "/android/version", (m, q, b) -> st.version(num(q, "num", 0)));
    }

    private void get(String path, Handler h) {
        routes.add(new Route("GET", path, h));
    }

    private void post(String path, Handler h) {
        routes.add(new Route("POST", path, h));
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
            if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
            if (path.startsWith("/api/")) {
                api(ex, ex.getRequestMethod(), path);
            } else {
                file(ex, path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String method, String path) throws IOException {
        JsonElement data;
        JsonObject envelope = new JsonObject();
        try {
            data = dispatch(ex, method, path);
            envelope.addProperty("success", 1);
            envelope.add("data", data == null ? JsonNull.INSTANCE : data);
        } catch (Store.ApiError e) {
            envelope.addProperty("success", 0);
            envelope.add("error", Store.obj("error_code", e.code, "error_message", e.getMessage()));
        }
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }

    private JsonElement dispatch(HttpExchange ex, String method, String path) throws IOException {
        for (Route r : routes) {
            Matcher m = r.pattern.matcher(path);
            if (!m.matches() || !r.method.equals(method)) continue;
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            if (r.handler == null) return uploadHead(ex, m.group(1), body);
            return r.handler.handle(m, query, method.equals("POST") ? json(body) : new JsonObject());
        }
        throw new Store.ApiError(404, "没有这个接口: " + path);
    }

    private static JsonObject json(byte[] body) {
        try {
            JsonElement e = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
            if (e.isJsonObject()) return e.getAsJsonObject();
        } catch (RuntimeException ignored) {
            // falls through to the error below
        }
        throw new Store.ApiError(400, "请求体不是 JSON 对象");
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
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

    private JsonElement uploadHead(HttpExchange ex, String userId, byte[] body) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher b = type == null ? null : Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (b == null || !type.startsWith("multipart/form-data") || !b.find()) {
            throw new Store.ApiError(400, "头像需以 multipart/form-data 上传");
        }
        byte[] delimiter = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        String fileName = null;
        byte[] file = null;
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, start);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int end = next - 2; // the CRLF before the next delimiter
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (name.find() && name.group(1).equals("head_img")) {
                Matcher fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                fileName = fn.find() ? fn.group(1) : "head.png";
                file = new byte[Math.max(0, end - (headEnd + 4))];
                System.arraycopy(body, headEnd + 4, file, 0, file.length);
            }
            at = next;
        }
        if (file == null || file.length == 0) throw new Store.ApiError(400, "缺少头像文件 head_img");
        int dot = fileName.lastIndexOf('.');
        String ext = dot < 0 ? ".png" : fileName.substring(dot).toLowerCase().replaceAll("[^.a-z0-9]", "");
        String stored = "head-" + userId + "-" + uploadCount.incrementAndGet() + ext;
        Path target = uploads.resolve(stored);
        Files.write(target, file);
        target.toFile().deleteOnExit();
        return store.setHead(userId, store.base + "/uploads/" + stored);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    // ---- files: images, packages, uploads ----

    private void file(HttpExchange ex, String path) throws IOException {
        String[] parts = path.split("/");
        byte[] bytes = null;
        String type = "application/octet-stream";
        if (parts.length == 3 && parts[1].equals("images")) {
            bytes = Packages.resource("/stubserver/images/" + parts[2]);
            type = "image/png";
        } else if (parts.length == 3 && parts[1].equals("uploads") && !parts[2].startsWith(".")) {
            Path p = uploads.resolve(parts[2]);
            if (Files.isRegularFile(p)) bytes = Files.readAllBytes(p);
            type = imageType(parts[2]);
        } else if (parts.length == 4 && parts[1].equals("packages")) {
            bytes = pkg(parts[2], parts[3]);
            type = "application/zip";
        }
        if (bytes == null) {
            send(ex, 404, "text/plain; charset=utf-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        sendRange(ex, type, bytes);
    }

    /** A package by its file name; only the current version is served. */
    private byte[] pkg(String type, String name) {
        synchronized (store) {
            int dash = name.lastIndexOf('-');
            if (dash < 0) return null;
            String id = name.substring(0, dash);
            boolean known = type.equals("topic") ? store.topics.containsKey(id)
                    : type.equals("spot") && store.spots.containsKey(id);
            if (!known || !name.equals(store.zipName(type, id))) return null;
            return store.zip(type, id);
        }
    }

    private static String imageType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".png")) return "image/png";
        return "application/octet-stream";
    }

    /** Sends the bytes, or their tail for a "Range: bytes=N-" request (the app resumes downloads). */
    private static void sendRange(HttpExchange ex, String type, byte[] bytes) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-$").matcher(range.trim());
        if (m != null && m.matches()) {
            int from = (int) Math.min(Long.parseLong(m.group(1)), bytes.length);
            if (from >= bytes.length) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
                send(ex, 416, type, new byte[0]);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
            byte[] tail = new byte[bytes.length - from];
            System.arraycopy(bytes, from, tail, 0, tail.length);
            send(ex, 206, type, tail);
            return;
        }
        send(ex, 200, type, bytes);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
