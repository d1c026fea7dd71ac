/*
 * Stand-in for the backend's offline packages, replaced here because the real service is not
 * reachable from this machine. It builds a topic's or spot's zip on request from data.json:
 * <id>.json (DownloadTopicModel / DownloadSpotModel), the images it names by bare file names
 * (copies of the placeholder PNGs) and, for a topic, <id>.html.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Builds the download packages. */
class Packages {

    /** The topic's article as a whole UTF-8 page. */
    static String html(Store.Topic topic) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + topic.title + "</title></head><body>"
                + topic.html + "</body></html>";
    }

    static byte[] topic(Store store, Store.Topic topic) {
        Map<String, byte[]> files = new LinkedHashMap<>();
        Store.Country country = store.countries.get(topic.country);
        JsonArray spots = new JsonArray();
        for (String id : topic.spots) {
            Store.Spot spot = store.spots.get(id);
            String image = "spot-" + spot.id + ".png";
            files.put(image, png(store.image(spot.id)));
            spots.add(Store.obj("id", spot.id, "cname", spot.cname, "ename", spot.ename, "stars", spot.stars,
                    "image_url", image, "down_url", store.downUrl("spot", spot.id), "down_size", store.size("spot", spot.id)));
        }
        String cover = "topic-" + topic.id + ".png";
        files.put(cover, png(store.image(topic.id)));
        files.put(topic.id + ".html", html(topic).getBytes(StandardCharsets.UTF_8));
        Store.City city = topic.city == null ? null : store.cities.get(topic.city);
        JsonObject json = Store.obj("id", topic.id, "title", topic.title, "overview", topic.overview, "image_url", cover,
                "share_url", store.shareUrl("topic", topic.id), "down_url", store.downUrl("topic", topic.id),
                "country", Store.obj("id", country.id, "cname", country.cname, "ename", country.ename),
                "city", city == null ? null : Store.obj("id", city.id, "cname", city.cname, "ename", city.ename),
                "spots", spots);
        return zip(topic.id + ".json", json, files);
    }

    static byte[] spot(Store store, Store.Spot spot) {
        Map<String, byte[]> files = new LinkedHashMap<>();
        String large = "spot-" + spot.id + "-l.png";
        String small = "spot-" + spot.id + "-s.png";
        String map = "spot-" + spot.id + "-map.png";
        files.put(large, png(store.image(spot.id)));
        files.put(small, png(store.image(spot.id)));
        files.put(map, png(store.base + "/images/grey.png"));
        JsonArray topics = new JsonArray();
        for (Store.Topic topic : store.topicsOfSpot(spot.id)) {
            String image = "topic-" + topic.id + ".png";
            files.put(image, png(store.image(topic.id)));
            topics.add(Store.obj("id", topic.id, "title", topic.title, "overview", topic.overview, "image_url", image));
        }
        Store.City city = store.cities.get(spot.city);
        JsonObject json = Store.obj("id", spot.id, "cname", spot.cname, "ename", spot.ename, "coordinate", spot.coordinate,
                "stars", spot.stars, "image_url_l", large, "image_url_s", small, "map_image_url", map,
                "high_lights", spot.high_lights, "look_lights", spot.look_lights, "opentime", spot.opentime,
                "ticket", spot.ticket, "traffic", spot.traffic, "website_url", spot.website_url, "content", spot.content,
                "share_url", store.shareUrl("spot", spot.id),
                "city", Store.obj("id", city.id, "cname", city.cname, "ename", city.ename), "topics", topics);
        return zip(spot.id + ".json", json, files);
    }

    /** Zips the JSON and the files. */
    private static byte[] zip(String jsonName, JsonObject json, Map<String, byte[]> files) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            // Uncompressed, so a package's size follows its content's length alone.
            zip.setLevel(Deflater.NO_COMPRESSION);
            put(zip, jsonName, json.toString().getBytes(StandardCharsets.UTF_8));
            for (Map.Entry<String, byte[]> file : files.entrySet()) {
                put(zip, file.getKey(), file.getValue());
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static void put(ZipOutputStream zip, String name, byte[] bytes) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(bytes);
        zip.closeEntry();
    }

    /** The bytes of a placeholder image, by its served URL. */
    static byte[] png(String url) {
        return resource("/stubserver/images/" + url.substring(url.lastIndexOf('/') + 1));
    }

    static byte[] resource(String path) {
        try (InputStream in = Packages.class.getResourceAsStream(path)) {
            if (in == null) {
                return null;
            }
            return in.readAllBytes();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
