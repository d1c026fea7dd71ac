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
        for (Country country : data.countries) {
            countries.put(country.id, country);
        }
        for (City city : data.cities) {
            cities.put(city.id, city);
        }
        for (Spot spot : data.spots) {
            spots.put(spot.id, spot);
        }
        for (Topic topic : data.topics) {
            topics.put(topic.id, topic);
        }
        for (Hotel hotel : data.hotels) {
            hotels.put(hotel.id, hotel);
        }
        LocalDate today = LocalDate.now();
        for (Itinerary itinerary : data.itineraries) {
            itinerary.depart = today.plusDays(itinerary.depart_offset);
            itineraries.put(itinerary.id, itinerary);
        }
        for (User user : data.users) {
            if (user.head == null) {
                user.head = image(user.id);
            }
            users.put(user.email.toLowerCase(), user);
            nextUserId = Math.max(nextUserId, Integer.parseInt(user.id) + 1);
        }
    }

    // ---- helpers ----

    /** A JSON object from name/value pairs; null values are left out. */
    static JsonObject obj(Object... namesAndValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            Object value = namesAndValues[i + 1];
            if (value == null) {
                continue;
            }
            object.add((String) namesAndValues[i], value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value));
        }
        return object;
    }

    static String str(JsonObject body, String name) {
        JsonElement element = body.get(name);
        return element == null || element.isJsonNull() || !element.isJsonPrimitive() ? null : element.getAsString().trim();
    }

    static String required(JsonObject body, String name) {
        String value = str(body, name);
        if (value == null || value.isEmpty()) {
            throw new ApiError(400, "缺少参数 " + name);
        }
        return value;
    }

    static JsonArray requiredArray(JsonObject body, String name) {
        JsonElement element = body.get(name);
        if (element == null || !element.isJsonArray()) {
            throw new ApiError(400, "缺少参数 " + name);
        }
        return element.getAsJsonArray();
    }

    static <T> T find(Map<String, T> map, String id, String what) {
        T item = id == null ? null : map.get(id);
        if (item == null) {
            throw new ApiError(404, "找不到" + what + " " + id);
        }
        return item;
    }

    static <T> List<T> page(List<T> all, int page, int size) {
        int from = page * size;
        if (page < 0 || size <= 0 || from >= all.size()) {
            return new ArrayList<>();
        }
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
        for (Spot spot : spots.values()) {
            if (spot.city.equals(cityId)) {
                list.add(spot);
            }
        }
        return list;
    }

    List<Topic> topicsOfCity(String cityId) {
        List<Topic> list = new ArrayList<>();
        for (Topic topic : topics.values()) {
            if (cityId.equals(topic.city)) {
                list.add(topic);
            }
        }
        return list;
    }

    List<Topic> topicsOfCountry(String countryId) {
        List<Topic> list = new ArrayList<>();
        for (Topic topic : topics.values()) {
            if (topic.country.equals(countryId)) {
                list.add(topic);
            }
        }
        return list;
    }

    List<City> citiesOfCountry(String countryId) {
        List<City> list = new ArrayList<>();
        for (City city : cities.values()) {
            if (city.country.equals(countryId)) {
                list.add(city);
            }
        }
        return list;
    }

    List<Topic> topicsOfSpot(String spotId) {
        List<Topic> list = new ArrayList<>();
        for (Topic topic : topics.values()) {
            if (topic.spots.contains(spotId)) {
                list.add(topic);
            }
        }
        return list;
    }

    Set<String> spotIdsOf(Itinerary itinerary) {
        Set<String> ids = new LinkedHashSet<>();
        for (Day day : itinerary.days) {
            for (Stop stop : day.spots) {
                ids.add(stop.id);
            }
        }
        return ids;
    }

    long itinerarySize(Itinerary itinerary) {
        long sum = 0;
        for (String id : spotIdsOf(itinerary)) {
            sum += size("spot", id);
        }
        return sum;
    }

    // ---- JSON shapes the app reads ----

    JsonObject countryJson(Country country) {
        return obj("id", country.id, "cname", country.cname, "ename", country.ename, "overview", country.overview,
                "image_url", image(country.id));
    }

    JsonObject cityJson(City city) {
        long size = 0;
        for (Spot spot : spotsOfCity(city.id)) {
            size += size("spot", spot.id);
        }
        for (Topic topic : topicsOfCity(city.id)) {
            size += size("topic", topic.id);
        }
        return obj("id", city.id, "cname", city.cname, "ename", city.ename, "overview", city.overview,
                "image_url", image(city.id), "down_size", size);
    }

    JsonObject spotJson(Spot spot) {
        return obj("id", spot.id, "cname", spot.cname, "ename", spot.ename, "stars", spot.stars, "image_url", image(spot.id),
                "down_url", downUrl("spot", spot.id), "down_size", size("spot", spot.id));
    }

    JsonObject topicJson(Topic topic) {
        return obj("id", topic.id, "title", topic.title, "overview", topic.overview, "image_url", image(topic.id),
                "down_url", downUrl("topic", topic.id), "down_size", size("topic", topic.id));
    }

    JsonObject downloadItem(String type, String id) {
        return obj("id", id, "down_url", downUrl(type, id), "down_size", size(type, id));
    }

    JsonObject cityItem(String cityId) {
        City city = find(cities, cityId, "城市");
        Country country = countries.get(city.country);
        return obj("id", city.id, "cname", city.cname, "ename", city.ename, "smname", city.smname,
                "coordinate", city.coordinate, "picture", image(city.id),
                "country", obj("id", country.id, "cname", country.cname, "ename", country.ename));
    }

    JsonObject guide(Guide guide) {
        return guide == null ? null : obj("duration", guide.duration, "routeLine", guide.routeLine);
    }

    JsonObject hotelJson(Hotel hotel, Stop stop) {
        return obj("id", hotel.id, "cname", hotel.cname, "ename", hotel.ename, "picture", image(hotel.id),
                "coordinate", hotel.coordinate, "traffic", guide(stop == null ? null : stop.traffic),
                "duratioin", stop == null ? null : stop.duration,
                "description", stop == null ? hotel.description : stop.description, "cityItem", cityItem(hotel.city));
    }

    JsonObject dayJson(Itinerary itinerary, int index) {
        Day day = itinerary.days.get(index);
        JsonArray citys = new JsonArray();
        for (String id : day.cities) {
            citys.add(cityItem(id));
        }
        JsonArray spotArray = new JsonArray();
        for (Stop stop : day.spots) {
            Spot spot = find(spots, stop.id, "景点");
            spotArray.add(obj("id", spot.id, "cname", spot.cname, "ename", spot.ename, "picture", image(spot.id),
                    "coordinate", spot.coordinate, "durationText", stop.durationText, "duratioin", stop.duration,
                    "description", stop.description, "traffic", guide(stop.traffic), "cityItem", cityItem(spot.city)));
        }
        JsonArray hotelArray = new JsonArray();
        for (Stop stop : day.hotels) {
            hotelArray.add(hotelJson(find(hotels, stop.id, "酒店"), stop));
        }
        JsonArray legs = new JsonArray();
        for (Leg leg : day.traffic) {
            legs.add(obj("id", leg.id, "notes", leg.notes, "price", leg.price, "startCity", cityItem(leg.from),
                    "endCity", cityItem(leg.to), "transportation", obj("travelMode", leg.travelMode, "sailing", leg.sailing,
                            "startTime", leg.startTime, "endTime", leg.endTime, "endDate", leg.endDate)));
        }
        return obj("travelId", itinerary.id, "travelName", itinerary.name, "travelSummary", itinerary.desc,
                "dateTime", itinerary.depart.plusDays(index).toString(), "notes", day.notes, "cityLength", day.cities.size(),
                "citys", citys, "spots", spotArray, "hotels", hotelArray, "traffic", legs);
    }

    String travelLine(Itinerary itinerary) {
        Set<String> names = new LinkedHashSet<>();
        for (Day day : itinerary.days) {
            for (String id : day.cities) {
                names.add(cities.get(id).cname);
            }
        }
        return String.join("-", names);
    }

    JsonObject itineraryHead(Itinerary itinerary) {
        return obj("id", itinerary.id, "name", itinerary.name, "desc", itinerary.desc, "image_url", image(itinerary.id),
                "depart_date", itinerary.depart.toString(),
                "end_date", itinerary.depart.plusDays(itinerary.days.size() - 1).toString(),
                "days", itinerary.days.size(), "travel_line", travelLine(itinerary));
    }

    JsonObject userJson(User user) {
        return obj("id", user.id, "email", user.email, "headUrl", user.head, "screenName", user.screen_name);
    }

    User userById(String id) {
        for (User user : users.values()) {
            if (user.id.equals(id)) {
                return user;
            }
        }
        throw new ApiError(404, "找不到用户 " + id);
    }

    User userByEmail(String email) {
        User user = users.get(email.toLowerCase());
        if (user == null) {
            throw new ApiError(404, "该邮箱未注册");
        }
        return user;
    }

    // ---- endpoints: places ----

    public synchronized JsonElement countries() {
        JsonArray array = new JsonArray();
        for (Country country : countries.values()) {
            array.add(countryJson(country));
        }
        return array;
    }

    public synchronized JsonElement countryDetail(String id) {
        Country country = find(countries, id, "国家");
        JsonObject json = countryJson(country);
        json.add("cities", cityArray(page(citiesOfCountry(id), 0, PREVIEW)));
        json.add("topics", topicArray(page(topicsOfCountry(id), 0, PREVIEW)));
        return json;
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
        String queryName = query(body);
        JsonArray array = new JsonArray();
        for (City city : citiesOfCountry(countryId)) {
            if (matches(queryName, city.cname, city.ename)) {
                array.add(obj("id", city.id, "cname", city.cname, "ename", city.ename, "image_url", image(city.id), "stars", 0));
            }
        }
        return array;
    }

    public synchronized JsonElement cityDetail(String id) {
        City city = find(cities, id, "城市");
        JsonObject json = cityJson(city);
        json.add("spots", spotArray(page(spotsOfCity(id), 0, PREVIEW)));
        json.add("topics", topicArray(page(topicsOfCity(id), 0, PREVIEW)));
        return json;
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
        String queryName = query(body);
        JsonArray array = new JsonArray();
        for (Spot spot : spotsOfCity(cityId)) {
            if (matches(queryName, spot.cname, spot.ename)) {
                array.add(obj("id", spot.id, "cname", spot.cname, "ename", spot.ename, "image_url", image(spot.id),
                        "stars", spot.stars));
            }
        }
        return array;
    }

    public synchronized JsonElement spotDetail(String id) {
        Spot spot = find(spots, id, "景点");
        return obj("id", spot.id, "cname", spot.cname, "ename", spot.ename, "stars", spot.stars,
                "coordinate", spot.coordinate, "image_url_l", image(spot.id), "image_url_s", image(spot.id),
                "map_image_url", base + "/images/grey.png",
                "high_lights", spot.high_lights, "look_lights", spot.look_lights, "opentime", spot.opentime,
                "ticket", spot.ticket, "traffic", spot.traffic, "website_url", spot.website_url, "content", spot.content,
                "share_url", shareUrl("spot", spot.id), "down_url", downUrl("spot", spot.id),
                "down_size", size("spot", spot.id), "topics", topicArray(topicsOfSpot(spot.id)));
    }

    public synchronized JsonElement topicDetail(String id) {
        Topic topic = find(topics, id, "专题");
        JsonArray spotArray = new JsonArray();
        for (String spotId : topic.spots) {
            spotArray.add(spotJson(find(spots, spotId, "景点")));
        }
        JsonObject json = topicJson(topic);
        json.addProperty("html", Packages.html(topic));
        json.addProperty("share_url", shareUrl("topic", topic.id));
        json.add("spots", spotArray);
        return json;
    }

    public synchronized JsonElement hotelDetail(String id) {
        Hotel hotel = find(hotels, id, "酒店");
        JsonObject json = hotelJson(hotel, null);
        json.addProperty("stars", hotel.stars);
        json.addProperty("min_price", hotel.min_price);
        json.addProperty("address", hotel.address);
        if (hotel.book_url != null && !hotel.book_url.isEmpty()) {
            json.addProperty("book_url", hotel.book_url);
        }
        return json;
    }

    /** topics_array / spots_array: the items whose stored package file name is no longer current. */
    public synchronized JsonElement packagesUpdated(String type, JsonObject body) {
        JsonArray result = new JsonArray();
        JsonArray list = requiredArray(body, type + "s_array");
        Map<String, ?> items = type.equals("topic") ? topics : spots;
        for (JsonElement element : list) {
            JsonObject item = element.getAsJsonObject();
            String id = str(item, "id");
            String stored = str(item, "down_url");
            if (id == null || !items.containsKey(id)) {
                continue;
            }
            String name = stored == null ? "" : stored.substring(stored.lastIndexOf('/') + 1);
            if (!name.equals(zipName(type, id))) {
                result.add(downloadItem(type, id));
            }
        }
        return result;
    }

    // ---- endpoints: itineraries ----

    public synchronized JsonElement userItineraries(String userId) {
        userById(userId);
        JsonArray array = new JsonArray();
        for (Itinerary itinerary : itineraries.values()) {
            if (!itinerary.user.equals(userId)) {
                continue;
            }
            JsonObject json = itineraryHead(itinerary);
            json.addProperty("down_size", itinerarySize(itinerary));
            array.add(json);
        }
        return array;
    }

    public synchronized JsonElement itinerarySizes(String ids) {
        JsonArray array = new JsonArray();
        if (ids == null) {
            return array;
        }
        for (String id : ids.split(",")) {
            id = id.trim();
            if (id.isEmpty()) {
                continue;
            }
            array.add(obj("id", id, "size", itinerarySize(find(itineraries, id, "行程"))));
        }
        return array;
    }

    public synchronized JsonElement itineraryDetail(String id) {
        Itinerary itinerary = find(itineraries, id, "行程");
        JsonObject json = itineraryHead(itinerary);
        json.addProperty("map_image_url", base + "/images/grey.png");
        json.addProperty("update_time", itinerary.update_time);
        JsonArray urls = new JsonArray();
        for (String spotId : spotIdsOf(itinerary)) {
            urls.add(downloadItem("spot", spotId));
        }
        json.add("spot_urls", urls);
        JsonArray items = new JsonArray();
        for (int i = 0; i < itinerary.days.size(); i++) {
            items.add(dayJson(itinerary, i));
        }
        json.add("items", items);
        return json;
    }

    /** The user's itinerary whose days cover today, with today's day; null when none does. */
    public synchronized JsonElement itineraryToday(String userId) {
        userById(userId);
        LocalDate today = LocalDate.now();
        for (Itinerary itinerary : itineraries.values()) {
            if (!itinerary.user.equals(userId)) {
                continue;
            }
            long number = today.toEpochDay() - itinerary.depart.toEpochDay();
            if (number < 0 || number >= itinerary.days.size()) {
                continue;
            }
            JsonObject json = itineraryHead(itinerary);
            json.remove("image_url");
            json.remove("desc");
            json.addProperty("map_image_url", base + "/images/grey.png");
            json.addProperty("number", number);
            json.add("items", dayJson(itinerary, (int) number));
            return json;
        }
        return JsonNull.INSTANCE;
    }

    public synchronized JsonElement itinerariesUpdated(JsonObject body) {
        JsonArray list = requiredArray(body, "itineraries_array");
        JsonArray result = new JsonArray();
        for (JsonElement element : list) {
            JsonObject item = element.getAsJsonObject();
            Itinerary itinerary = itineraries.get(str(item, "id"));
            if (itinerary == null || itinerary.update_time.equals(str(item, "update_time"))) {
                continue;
            }
            result.add(obj("id", itinerary.id, "size", itinerarySize(itinerary), "update_time", itinerary.update_time));
        }
        return result;
    }

    // ---- endpoints: accounts ----

    public synchronized JsonElement login(JsonObject body) {
        User user = userByEmail(required(body, "email"));
        if (!user.password.equals(required(body, "password"))) {
            throw new ApiError(401, "密码错误");
        }
        return userJson(user);
    }

    public synchronized JsonElement register(JsonObject body) {
        String email = required(body, "email");
        String password = required(body, "password");
        if (!email.contains("@")) {
            throw new ApiError(400, "邮箱格式不正确");
        }
        if (users.containsKey(email.toLowerCase())) {
            throw new ApiError(409, "该邮箱已注册");
        }
        User user = new User();
        user.id = String.valueOf(nextUserId++);
        user.email = email;
        user.password = password;
        user.screen_name = str(body, "screen_name");
        if (user.screen_name == null || user.screen_name.isEmpty()) {
            user.screen_name = email.substring(0, email.indexOf('@'));
        }
        user.head = image(user.id);
        users.put(email.toLowerCase(), user);
        return userJson(user);
    }

    public synchronized JsonElement logout(JsonObject body) {
        userById(required(body, "user_id"));
        return JsonNull.INSTANCE;
    }

    public synchronized JsonElement updateScreenName(String userId, JsonObject body) {
        User user = userById(userId);
        user.screen_name = required(body, "screen_name");
        return userJson(user);
    }

    public synchronized JsonElement modifyPassword(JsonObject body) {
        User user = userById(required(body, "user_id"));
        if (!user.password.equals(required(body, "old_password"))) {
            throw new ApiError(401, "原密码错误");
        }
        user.password = required(body, "password");
        return JsonNull.INSTANCE;
    }

    /** Makes a 6-digit code and "mails" it: the mail service is this console line. */
    public synchronized JsonElement checkEmail(JsonObject body) {
        User user = userByEmail(required(body, "email"));
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(user.email.toLowerCase(), code);
        validated.remove(user.email.toLowerCase());
        System.out.println("mail to " + user.email + ": code " + code);
        return JsonNull.INSTANCE;
    }

    public synchronized JsonElement validateCode(JsonObject body) {
        String email = userByEmail(required(body, "email")).email.toLowerCase();
        String code = codes.get(email);
        if (code == null || !code.equals(required(body, "code"))) {
            throw new ApiError(403, "验证码错误");
        }
        validated.add(email);
        return JsonNull.INSTANCE;
    }

    public synchronized JsonElement updatePassword(JsonObject body) {
        User user = userByEmail(required(body, "email"));
        String email = user.email.toLowerCase();
        if (!validated.contains(email)) {
            throw new ApiError(403, "请先验证邮箱");
        }
        user.password = required(body, "password");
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
                Itinerary itinerary = find(itineraries, id, "行程");
                String now = LocalDateTime.now().format(TIME);
                if (now.equals(itinerary.update_time)) {
                    now = LocalDateTime.now().plusSeconds(1).format(TIME);
                }
                itinerary.update_time = now;
                break;
            default:
                throw new IllegalArgumentException("type must be topic, spot or itinerary: " + type);
        }
    }

    // ---- small pieces ----

    static String query(JsonObject body) {
        String queryName = str(body, "query_name");
        return queryName == null ? "" : queryName.toLowerCase();
    }

    static boolean matches(String queryName, String cname, String ename) {
        return cname.toLowerCase().contains(queryName) || ename.toLowerCase().contains(queryName);
    }

    JsonArray cityArray(List<City> list) {
        JsonArray array = new JsonArray();
        for (City city : list) {
            array.add(cityJson(city));
        }
        return array;
    }

    JsonArray spotArray(List<Spot> list) {
        JsonArray array = new JsonArray();
        for (Spot spot : list) {
            array.add(spotJson(spot));
        }
        return array;
    }

    JsonArray topicArray(List<Topic> list) {
        JsonArray array = new JsonArray();
        for (Topic topic : list) {
            array.add(topicJson(topic));
        }
        return array;
    }

    JsonObject downloads(List<Spot> spotList, List<Topic> topicList, boolean withSpots, boolean withTopics) {
        long total = 0;
        JsonObject json = new JsonObject();
        if (withSpots) {
            JsonArray array = new JsonArray();
            for (Spot spot : spotList) {
                array.add(downloadItem("spot", spot.id));
                total += size("spot", spot.id);
            }
            json.add("spots", array);
        }
        if (withTopics) {
            JsonArray array = new JsonArray();
            for (Topic topic : topicList) {
                array.add(downloadItem("topic", topic.id));
                total += size("topic", topic.id);
            }
            json.add("topics", array);
        }
        json.add("down_size", new JsonPrimitive(total));
        return json;
    }
}
