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
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Builds the download packages. */
class Packages {

    /** The topic's article as a whole UTF-8 page. */
    static String html(Store.Topic t) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + t.title + "</title></head><body>"
                + t.html + "</body></html>";
    }

    static byte[] topic(Store store, Store.Topic t) {
        Map<String, byte[]> files = new LinkedHashMap<>();
        Store.Country k = store.countries.get(t.country);
        JsonArray spots = new JsonArray();
        for (String id : t.spots) {
            Store.Spot s = store.spots.get(id);
            String image = "spot-" + s.id + ".png";
            files.put(image, png(store.image(s.id)));
            spots.add(Store.obj("id", s.id, "cname", s.cname, "ename", s.ename, "stars", s.stars, "image_url", image,
                    "down_url", store.downUrl("spot", s.id), "down_size", store.size("spot", s.id)));
        }
        String cover = "topic-" + t.id + ".png";
        files.put(cover, png(store.image(t.id)));
        files.put(t.id + ".html", html(t).getBytes(StandardCharsets.UTF_8));
        Store.City c = t.city == null ? null : store.cities.get(t.city);
        JsonObject json = Store.obj("id", t.id, "title", t.title, "overview", t.overview, "image_url", cover,
                "share_url", store.shareUrl("topic", t.id), "down_url", store.downUrl("topic", t.id),
                "country", Store.obj("id", k.id, "cname", k.cname, "ename", k.ename),
                "city", c == null ? null : Store.obj("id", c.id, "cname", c.cname, "ename", c.ename),
                "spots", spots);
        return zip(t.id + ".json", json, files);
    }

    static byte[] spot(Store store, Store.Spot s) {
        Map<String, byte[]> files = new LinkedHashMap<>();
        String large = "spot-" + s.id + "-l.png";
        String small = "spot-" + s.id + "-s.png";
        String map = "spot-" + s.id + "-map.png";
        files.put(large, png(store.image(s.id)));
        files.put(small, png(store.image(s.id)));
        files.put(map, png(store.base + "/images/grey.png"));
        JsonArray topics = new JsonArray();
        for (Store.Topic t : store.topicsOfSpot(s.id)) {
            String image = "topic-" + t.id + ".png";
            files.put(image, png(store.image(t.id)));
            topics.add(Store.obj("id", t.id, "title", t.title, "overview", t.overview, "image_url", image));
        }
        Store.City c = store.cities.get(s.city);
        JsonObject json = Store.obj("id", s.id, "cname", s.cname, "ename", s.ename, "coordinate", s.coordinate,
                "stars", s.stars, "image_url_l", large, "image_url_s", small, "map_image_url", map,
                "high_lights", s.high_lights, "look_lights", s.look_lights, "opentime", s.opentime,
                "ticket", s.ticket, "traffic", s.traffic, "website_url", s.website_url, "content", s.content,
                "share_url", store.shareUrl("spot", s.id),
                "city", Store.obj("id", c.id, "cname", c.cname, "ename", c.ename), "topics", topics);
        return zip(s.id + ".json", json, files);
    }

    /** Zips the JSON and the files. */
    private static byte[] zip(String jsonName, JsonObject json, Map<String, byte[]> files) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            put(zip, jsonName, json.toString().getBytes(StandardCharsets.UTF_8));
            for (Map.Entry<String, byte[]> f : files.entrySet()) put(zip, f.getKey(), f.getValue());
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
            if (in == null) return null;
            return in.readAllBytes();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
