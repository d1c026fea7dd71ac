/*
 * Stand-in for the app's backend (data and accounts), replaced here because the real service is
 * not reachable from this machine. It answers from data.json, which ships next to it, and keeps
 * accounts, reset codes and uploaded avatars in memory for the life of the server.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * The server's data and the work behind each endpoint. Every public method answers one endpoint
 * with the JSON that goes into the envelope's data, or throws {@link ApiError}.
 */
public class Store {

    /** How many cities/topics/spots a country or city page shows before its "more" link. */
    static final int PREVIEW = 6;
    static final String[] COLOURS = {"blue", "green", "red", "orange", "purple", "grey"};
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final Gson GSON = new Gson();

    /** An error the envelope reports as error_code/error_message. */
    static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    // ---- data.json shapes ----
    static class Settings { String update_title, update_log; boolean force_update; }
    static class User { String id, email, password, screen_name, head; }
    static class Country { String id, cname, ename, overview; }
    static class City { String id, country, cname, ename, smname, coordinate, overview; }
    static class Spot {
        String id, city, cname, ename, coordinate, high_lights, look_lights, opentime, ticket, traffic,
                website_url, content;
        float stars;
        int version;
    }
    static class Topic { String id, country, city, title, overview, html; int version; List<String> spots; }
    static class Hotel { String id, city, cname, ename, address, coordinate, description, book_url; float stars, min_price; }
    static class Guide { String duration, routeLine; }
    /** A spot or hotel visited on one day. */
    static class Stop { String id, duration, durationText, description; Guide traffic; }
    static class Leg {
        String id, from, to, travelMode, sailing, notes;
        List<String> startTime, endTime;
        int endDate;
        JsonObject price;
    }
    static class Day { String notes; List<String> cities; List<Stop> spots, hotels; List<Leg> traffic; }
    static class Itinerary {
        String id, user, name, desc, update_time;
        int depart_offset;
        List<Day> days;
        transient LocalDate depart;
    }
    static class Data {
        Settings settings;
        List<User> users;
        List<Country> countries;
        List<City> cities;
        List<Spot> spots;
        List<Topic> topics;
        List<Hotel> hotels;
        List<Itinerary> itineraries;
    }

    final String base;
    final Settings settings;
    final Map<String, Country> countries = new LinkedHashMap<>();
    final Map<String, City> cities = new LinkedHashMap<>();
    final Map<String, Spot> spots = new LinkedHashMap<>();
    final Map<String, Topic> topics = new LinkedHashMap<>();
    final Map<String, Hotel> hotels = new LinkedHashMap<>();
    final Map<String, Itinerary> itineraries = new LinkedHashMap<>();
    /** Accounts by e-mail (lower case). */
    final Map<String, User> users = new LinkedHashMap<>();
    /** Reset codes by e-mail, and the e-mails whose code was confirmed. */
    final Map<String, String> codes = new HashMap<>();
    final Set<String> validated = new HashSet<>();
    /** Built packages by "type/file name". */
    final Map<String, byte[]> zips = new HashMap<>();
    final Random random = new Random();
    int nextUserId;

    Store(String base) {
        this.base = base;
        Data data;
        try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("/stubserver/data.json"),
                StandardCharsets.UTF_8)) {
            data = GSON.fromJson(in, Data.class);
        } catch (Exception e) {
            throw new IllegalStateException("cannot read /stubserver/data.json", e);
        }
        settings = data.settings;
        for (Country c : data.countries) countries.put(c.id, c);
        for (City c : data.cities) cities.put(c.id, c);
        for (Spot s : data.spots) spots.put(s.id, s);
        for (Topic t : data.topics) topics.put(t.id, t);
        for (Hotel h : data.hotels) hotels.put(h.id, h);
        LocalDate today = LocalDate.now();
        for (Itinerary i : data.itineraries) {
            i.depart = today.plusDays(i.depart_offset);
            itineraries.put(i.id, i);
        }
        for (User u : data.users) {
            if (u.head == null) u.head = image(u.id);
            users.put(u.email.toLowerCase(), u);
            nextUserId = Math.max(nextUserId, Integer.parseInt(u.id) + 1);
        }
    }

    // ---- helpers ----

    /** A JSON object from name/value pairs; null values are left out. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v == null) continue;
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return o;
    }

    static String str(JsonObject body, String name) {
        JsonElement e = body.get(name);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString().trim();
    }

    static String required(JsonObject body, String name) {
        String v = str(body, name);
        if (v == null || v.isEmpty()) throw new ApiError(400, "缺少参数 " + name);
        return v;
    }

    static JsonArray requiredArray(JsonObject body, String name) {
        JsonElement e = body.get(name);
        if (e == null || !e.isJsonArray()) throw new ApiError(400, "缺少参数 " + name);
        return e.getAsJsonArray();
    }

    static <T> T find(Map<String, T> map, String id, String what) {
        T t = id == null ? null : map.get(id);
        if (t == null) throw new ApiError(404, "找不到" + what + " " + id);
        return t;
    }

    static <T> List<T> page(List<T> all, int page, int size) {
        int from = page * size;
        if (page < 0 || size <= 0 || from >= all.size()) return new ArrayList<>();
        return all.subList(from, Math.min(all.size(), from + size));
    }

    /** A placeholder image URL, its colour picked from the id. */
    String image(String id) {
        return base + "/images/" + COLOURS[Math.abs(id.hashCode()) % COLOURS.length] + ".png";
    }

    String zipName(String type, String id) {
        int version = type.equals("topic") ? topics.get(id).version : spots.get(id).version;
        return id + "-" + version + ".zip";
    }

    String downUrl(String type, String id) {
        return base + "/packages/" + type + "/" + zipName(type, id);
    }

    String shareUrl(String type, String id) {
        return base + "/share/" + type + "/" + id;
    }

    /** The current package of a topic or spot, built on first use. */
    byte[] zip(String type, String id) {
        String key = type + "/" + zipName(type, id);
        byte[] bytes = zips.get(key);
        if (bytes == null) {
            bytes = type.equals("topic") ? Packages.topic(this, topics.get(id)) : Packages.spot(this, spots.get(id));
            zips.put(key, bytes);
        }
        return bytes;
    }

    long size(String type, String id) {
        return zip(type, id).length;
    }

    List<Spot> spotsOfCity(String cityId) {
        List<Spot> list = new ArrayList<>();
        for (Spot s : spots.values()) if (s.city.equals(cityId)) list.add(s);
        return list;
    }

    List<Topic> topicsOfCity(String cityId) {
        List<Topic> list = new ArrayList<>();
        for (Topic t : topics.values()) if (cityId.equals(t.city)) list.add(t);
        return list;
    }

    List<Topic> topicsOfCountry(String countryId) {
        List<Topic> list = new ArrayList<>();
        for (Topic t : topics.values()) if (t.country.equals(countryId)) list.add(t);
        return list;
    }

    List<City> citiesOfCountry(String countryId) {
        List<City> list = new ArrayList<>();
        for (City c : cities.values()) if (c.country.equals(countryId)) list.add(c);
        return list;
    }

    List<Topic> topicsOfSpot(String spotId) {
        List<Topic> list = new ArrayList<>();
        for (Topic t : topics.values()) if (t.spots.contains(spotId)) list.add(t);
        return list;
    }

    Set<String> spotIdsOf(Itinerary it) {
        Set<String> ids = new LinkedHashSet<>();
        for (Day d : it.days) for (Stop s : d.spots) ids.add(s.id);
        return ids;
    }

    long itinerarySize(Itinerary it) {
        long sum = 0;
        for (String id : spotIdsOf(it)) sum += size("spot", id);
        return sum;
    }

    // ---- JSON shapes the app reads ----

    JsonObject countryJson(Country c) {
        return obj("id", c.id, "cname", c.cname, "ename", c.ename, "overview", c.overview, "image_url", image(c.id));
    }

    JsonObject cityJson(City c) {
        long size = 0;
        for (Spot s : spotsOfCity(c.id)) size += size("spot", s.id);
        for (Topic t : topicsOfCity(c.id)) size += size("topic", t.id);
        return obj("id", c.id, "cname", c.cname, "ename", c.ename, "overview", c.overview,
                "image_url", image(c.id), "down_size", size);
    }

    JsonObject spotJson(Spot s) {
        return obj("id", s.id, "cname", s.cname, "ename", s.ename, "stars", s.stars, "image_url", image(s.id),
                "down_url", downUrl("spot", s.id), "down_size", size("spot", s.id));
    }

    JsonObject topicJson(Topic t) {
        return obj("id", t.id, "title", t.title, "overview", t.overview, "image_url", image(t.id),
                "down_url", downUrl("topic", t.id), "down_size", size("topic", t.id));
    }

    JsonObject downloadItem(String type, String id) {
        return obj("id", id, "down_url", downUrl(type, id), "down_size", size(type, id));
    }

    JsonObject cityItem(String cityId) {
        City c = find(cities, cityId, "城市");
        Country k = countries.get(c.country);
        return obj("id", c.id, "cname", c.cname, "ename", c.ename, "smname", c.smname, "coordinate", c.coordinate,
                "picture", image(c.id), "country", obj("id", k.id, "cname", k.cname, "ename", k.ename));
    }

    JsonObject guide(Guide g) {
        return g == null ? null : obj("duration", g.duration, "routeLine", g.routeLine);
    }

    JsonObject hotelJson(Hotel h, Stop stop) {
        return obj("id", h.id, "cname", h.cname, "ename", h.ename, "picture", image(h.id), "coordinate", h.coordinate,
                "traffic", guide(stop == null ? null : stop.traffic), "duratioin", stop == null ? null : stop.duration,
                "description", stop == null ? h.description : stop.description, "cityItem", cityItem(h.city));
    }

    JsonObject dayJson(Itinerary it, int index) {
        Day d = it.days.get(index);
        JsonArray citys = new JsonArray();
        for (String id : d.cities) citys.add(cityItem(id));
        JsonArray spotArray = new JsonArray();
        for (Stop stop : d.spots) {
            Spot s = find(spots, stop.id, "景点");
            spotArray.add(obj("id", s.id, "cname", s.cname, "ename", s.ename, "picture", image(s.id),
                    "coordinate", s.coordinate, "durationText", stop.durationText, "duratioin", stop.duration,
                    "description", stop.description, "traffic", guide(stop.traffic), "cityItem", cityItem(s.city)));
        }
        JsonArray hotelArray = new JsonArray();
        for (Stop stop : d.hotels) hotelArray.add(hotelJson(find(hotels, stop.id, "酒店"), stop));
        JsonArray legs = new JsonArray();
        for (Leg l : d.traffic) {
            legs.add(obj("id", l.id, "notes", l.notes, "price", l.price, "startCity", cityItem(l.from),
                    "endCity", cityItem(l.to), "transportation", obj("travelMode", l.travelMode, "sailing", l.sailing,
                            "startTime", l.startTime, "endTime", l.endTime, "endDate", l.endDate)));
        }
        return obj("travelId", it.id, "travelName", it.name, "travelSummary", it.desc,
                "dateTime", it.depart.plusDays(index).toString(), "notes", d.notes, "cityLength", d.cities.size(),
                "citys", citys, "spots", spotArray, "hotels", hotelArray, "traffic", legs);
    }

    String travelLine(Itinerary it) {
        Set<String> names = new LinkedHashSet<>();
        for (Day d : it.days) for (String id : d.cities) names.add(cities.get(id).cname);
        return String.join("-", names);
    }

    JsonObject itineraryHead(Itinerary it) {
        return obj("id", it.id, "name", it.name, "desc", it.desc, "image_url", image(it.id),
                "depart_date", it.depart.toString(), "end_date", it.depart.plusDays(it.days.size() - 1).toString(),
                "days", it.days.size(), "travel_line", travelLine(it));
    }

    JsonObject userJson(User u) {
        return obj("id", u.id, "email", u.email, "headUrl", u.head, "screenName", u.screen_name);
    }

    User userById(String id) {
        for (User u : users.values()) if (u.id.equals(id)) return u;
        throw new ApiError(404, "找不到用户 " + id);
    }

    User userByEmail(String email) {
        User u = users.get(email.toLowerCase());
        if (u == null) throw new ApiError(404, "该邮箱未注册");
        return u;
    }

    // ---- endpoints: places ----

    public synchronized JsonElement countries() {
        JsonArray a = new JsonArray();
        for (Country c : countries.values()) a.add(countryJson(c));
        return a;
    }

    public synchronized JsonElement countryDetail(String id) {
        Country c = find(countries, id, "国家");
        JsonObject o = countryJson(c);
        o.add("cities", cityArray(page(citiesOfCountry(id), 0, PREVIEW)));
        o.add("topics", topicArray(page(topicsOfCountry(id), 0, PREVIEW)));
        return o;
    }

    public synchronized JsonElement countryCities(String id, int page, int size) {
        find(countries, id, "国家");
        return cityArray(page(citiesOfCountry(id), page, size));
    }

    public synchronized JsonElement countryTopics(String id, int page, int size) {
        find(countries, id, "国家");
        return topicArray(page(topicsOfCountry(id), page, size));
    }

    public synchronized JsonElement countryTopicsDownload(String id) {
        find(countries, id, "国家");
        return downloads(new ArrayList<Spot>(), topicsOfCountry(id), false, true);
    }

    public synchronized JsonElement searchCities(JsonObject body) {
        String countryId = required(body, "country_id");
        find(countries, countryId, "国家");
        String q = query(body);
        JsonArray a = new JsonArray();
        for (City c : citiesOfCountry(countryId)) {
            if (matches(q, c.cname, c.ename)) {
                a.add(obj("id", c.id, "cname", c.cname, "ename", c.ename, "image_url", image(c.id), "stars", 0));
            }
        }
        return a;
    }

    public synchronized JsonElement cityDetail(String id) {
        City c = find(cities, id, "城市");
        JsonObject o = cityJson(c);
        o.add("spots", spotArray(page(spotsOfCity(id), 0, PREVIEW)));
        o.add("topics", topicArray(page(topicsOfCity(id), 0, PREVIEW)));
        return o;
    }

    public synchronized JsonElement citySpots(String id, int page, int size) {
        find(cities, id, "城市");
        return spotArray(page(spotsOfCity(id), page, size));
    }

    public synchronized JsonElement cityTopics(String id, int page, int size) {
        find(cities, id, "城市");
        return topicArray(page(topicsOfCity(id), page, size));
    }

    /** Download lists of a city: spots, topics or both, with their total size. */
    public synchronized JsonElement cityDownload(String id, boolean withSpots, boolean withTopics) {
        find(cities, id, "城市");
        return downloads(spotsOfCity(id), topicsOfCity(id), withSpots, withTopics);
    }

    public synchronized JsonElement searchSpots(JsonObject body) {
        String cityId = required(body, "city_id");
        find(cities, cityId, "城市");
        String q = query(body);
        JsonArray a = new JsonArray();
        for (Spot s : spotsOfCity(cityId)) {
            if (matches(q, s.cname, s.ename)) {
                a.add(obj("id", s.id, "cname", s.cname, "ename", s.ename, "image_url", image(s.id), "stars", s.stars));
            }
        }
        return a;
    }

    public synchronized JsonElement spotDetail(String id) {
        Spot s = find(spots, id, "景点");
        return obj("id", s.id, "cname", s.cname, "ename", s.ename, "stars", s.stars, "coordinate", s.coordinate,
                "image_url_l", image(s.id), "image_url_s", image(s.id), "map_image_url", base + "/images/grey.png",
                "high_lights", s.high_lights, "look_lights", s.look_lights, "opentime", s.opentime,
                "ticket", s.ticket, "traffic", s.traffic, "website_url", s.website_url, "content", s.content,
                "share_url", shareUrl("spot", s.id), "down_url", downUrl("spot", s.id),
                "down_size", size("spot", s.id), "topics", topicArray(topicsOfSpot(s.id)));
    }

    public synchronized JsonElement topicDetail(String id) {
        Topic t = find(topics, id, "专题");
        JsonArray a = new JsonArray();
        for (String sid : t.spots) a.add(spotJson(find(spots, sid, "景点")));
        JsonObject o = topicJson(t);
        o.addProperty("html", Packages.html(t));
        o.addProperty("share_url", shareUrl("topic", t.id));
        o.add("spots", a);
        return o;
    }

    public synchronized JsonElement hotelDetail(String id) {
        Hotel h = find(hotels, id, "酒店");
        JsonObject o = hotelJson(h, null);
        o.addProperty("stars", h.stars);
        o.addProperty("min_price", h.min_price);
        o.addProperty("address", h.address);
        if (h.book_url != null && !h.book_url.isEmpty()) o.addProperty("book_url", h.book_url);
        return o;
    }

    /** topics_array / spots_array: the items whose stored package file name is no longer current. */
    public synchronized JsonElement packagesUpdated(String type, JsonObject body) {
        JsonArray result = new JsonArray();
        JsonArray list = requiredArray(body, type + "s_array");
        Map<String, ?> items = type.equals("topic") ? topics : spots;
        for (JsonElement e : list) {
            JsonObject item = e.getAsJsonObject();
            String id = str(item, "id");
            String stored = str(item, "down_url");
            if (id == null || !items.containsKey(id)) continue;
            String name = stored == null ? "" : stored.substring(stored.lastIndexOf('/') + 1);
            if (!name.equals(zipName(type, id))) result.add(downloadItem(type, id));
        }
        return result;
    }

    // ---- endpoints: itineraries ----

    public synchronized JsonElement userItineraries(String userId) {
        userById(userId);
        JsonArray a = new JsonArray();
        for (Itinerary it : itineraries.values()) {
            if (!it.user.equals(userId)) continue;
            JsonObject o = itineraryHead(it);
            o.addProperty("down_size", itinerarySize(it));
            a.add(o);
        }
        return a;
    }

    public synchronized JsonElement itinerarySizes(String ids) {
        JsonArray a = new JsonArray();
        if (ids == null) return a;
        for (String id : ids.split(",")) {
            id = id.trim();
            if (id.isEmpty()) continue;
            a.add(obj("id", id, "size", itinerarySize(find(itineraries, id, "行程"))));
        }
        return a;
    }

    public synchronized JsonElement itineraryDetail(String id) {
        Itinerary it = find(itineraries, id, "行程");
        JsonObject o = itineraryHead(it);
        o.addProperty("map_image_url", base + "/images/grey.png");
        o.addProperty("update_time", it.update_time);
        JsonArray urls = new JsonArray();
        for (String sid : spotIdsOf(it)) urls.add(downloadItem("spot", sid));
        o.add("spot_urls", urls);
        JsonArray items = new JsonArray();
        for (int i = 0; i < it.days.size(); i++) items.add(dayJson(it, i));
        o.add("items", items);
        return o;
    }

    /** The user's itinerary whose days cover today, with today's day; null when none does. */
    public synchronized JsonElement itineraryToday(String userId) {
        userById(userId);
        LocalDate today = LocalDate.now();
        for (Itinerary it : itineraries.values()) {
            if (!it.user.equals(userId)) continue;
            long number = today.toEpochDay() - it.depart.toEpochDay();
            if (number < 0 || number >= it.days.size()) continue;
            JsonObject o = itineraryHead(it);
            o.remove("image_url");
            o.remove("desc");
            o.addProperty("map_image_url", base + "/images/grey.png");
            o.addProperty("number", number);
            o.add("items", dayJson(it, (int) number));
            return o;
        }
        return JsonNull.INSTANCE;
    }

    public synchronized JsonElement itinerariesUpdated(JsonObject body) {
        JsonArray list = requiredArray(body, "itineraries_array");
        JsonArray result = new JsonArray();
        for (JsonElement e : list) {
            JsonObject item = e.getAsJsonObject();
            Itinerary it = itineraries.get(str(item, "id"));
            if (it == null || it.update_time.equals(str(item, "update_time"))) continue;
            result.add(obj("id", it.id, "size", itinerarySize(it), "update_time", it.update_time));
        }
        return result;
    }

    // ---- endpoints: accounts ----

    public synchronized JsonElement login(JsonObject body) {
        User u = userByEmail(required(body, "email"));
        if (!u.password.equals(required(body, "password"))) throw new ApiError(401, "密码错误");
        return userJson(u);
    }

    public synchronized JsonElement register(JsonObject body) {
        String email = required(body, "email");
        String password = required(body, "password");
        if (!email.contains("@")) throw new ApiError(400, "邮箱格式不正确");
        if (users.containsKey(email.toLowerCase())) throw new ApiError(409, "该邮箱已注册");
        User u = new User();
        u.id = String.valueOf(nextUserId++);
        u.email = email;
        u.password = password;
        u.screen_name = str(body, "screen_name");
        if (u.screen_name == null || u.screen_name.isEmpty()) u.screen_name = email.substring(0, email.indexOf('@'));
        u.head = image(u.id);
        users.put(email.toLowerCase(), u);
        return userJson(u);
    }

    public synchronized JsonElement logout(JsonObject body) {
        userById(required(body, "user_id"));
        return JsonNull.INSTANCE;
    }

    public synchronized JsonElement updateScreenName(String userId, JsonObject body) {
        User u = userById(userId);
        u.screen_name = required(body, "screen_name");
        return userJson(u);
    }

    public synchronized JsonElement modifyPassword(JsonObject body) {
        User u = userById(required(body, "user_id"));
        if (!u.password.equals(required(body, "old_password"))) throw new ApiError(401, "原密码错误");
        u.password = required(body, "password");
        return JsonNull.INSTANCE;
    }

    /** Makes a 6-digit code and "mails" it: the mail service is this console line. */
    public synchronized JsonElement checkEmail(JsonObject body) {
        User u = userByEmail(required(body, "email"));
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(u.email.toLowerCase(), code);
        validated.remove(u.email.toLowerCase());
        System.out.println("mail to " + u.email + ": code " + code);
        return JsonNull.INSTANCE;
    }

    public synchronized JsonElement validateCode(JsonObject body) {
        String email = userByEmail(required(body, "email")).email.toLowerCase();
        String code = codes.get(email);
        if (code == null || !code.equals(required(body, "code"))) throw new ApiError(403, "验证码错误");
        validated.add(email);
        return JsonNull.INSTANCE;
    }

    public synchronized JsonElement updatePassword(JsonObject body) {
        User u = userByEmail(required(body, "email"));
        String email = u.email.toLowerCase();
        if (!validated.contains(email)) throw new ApiError(403, "请先验证邮箱");
        u.password = required(body, "password");
        validated.remove(email);
        codes.remove(email);
        return JsonNull.INSTANCE;
    }

    public synchronized JsonElement setHead(String userId, String url) {
        userById(userId).head = url;
        return obj("headImg", url);
    }

    public JsonElement version(int num) {
        int latest = Integer.getInteger("stubserver.latestVersion", 1);
        boolean need = num < latest;
        return obj("need", need, "force", need && settings.force_update, "title", settings.update_title,
                "log", settings.update_log, "downUrl", need ? base + "/apk/app-" + latest + ".apk" : null);
    }

    /** For tests: a new package version of a topic or spot, or a new update_time of an itinerary. */
    public synchronized void bumpVersion(String type, String id) {
        switch (type) {
            case "topic":
                find(topics, id, "专题").version++;
                break;
            case "spot":
                find(spots, id, "景点").version++;
                break;
            case "itinerary":
                Itinerary it = find(itineraries, id, "行程");
                String now = LocalDateTime.now().format(TIME);
                if (now.equals(it.update_time)) now = LocalDateTime.now().plusSeconds(1).format(TIME);
                it.update_time = now;
                break;
            default:
                throw new IllegalArgumentException("type must be topic, spot or itinerary: " + type);
        }
    }

    // ---- small pieces ----

    static String query(JsonObject body) {
        String q = str(body, "query_name");
        return q == null ? "" : q.toLowerCase();
    }

    static boolean matches(String q, String cname, String ename) {
        return cname.toLowerCase().contains(q) || ename.toLowerCase().contains(q);
    }

    JsonArray cityArray(List<City> list) {
        JsonArray a = new JsonArray();
        for (City c : list) a.add(cityJson(c));
        return a;
    }

    JsonArray spotArray(List<Spot> list) {
        JsonArray a = new JsonArray();
        for (Spot s : list) a.add(spotJson(s));
        return a;
    }

    JsonArray topicArray(List<Topic> list) {
        JsonArray a = new JsonArray();
        for (Topic t : list) a.add(topicJson(t));
        return a;
    }

    JsonObject downloads(List<Spot> spotList, List<Topic> topicList, boolean withSpots, boolean withTopics) {
        long total = 0;
        JsonObject o = new JsonObject();
        if (withSpots) {
            JsonArray a = new JsonArray();
            for (Spot s : spotList) {
                a.add(downloadItem("spot", s.id));
                total += size("spot", s.id);
            }
            o.add("spots", a);
        }
        if (withTopics) {
            JsonArray a = new JsonArray();
            for (Topic t : topicList) {
                a.add(downloadItem("topic", t.id));
                total += size("topic", t.id);
            }
            o.add("topics", a);
        }
        o.add("down_size", new JsonPrimitive(total));
        return o;
    }
}
