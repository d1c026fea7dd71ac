package com.elnotor.client.utils;

import android.content.Context;

import com.elnotor.client.MyApplication;
import com.elnotor.client.download.DownloadManager;
import com.galdarel.zkyutils.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Where offline content lives on the device:
 * <pre>
 * &lt;root&gt;/topic/&lt;file&gt;.zip       downloaded package, deleted once saved
 * &lt;root&gt;/topic/&lt;id&gt;/            unpacked topic: &lt;id&gt;.json, &lt;id&gt;.html, images
 * &lt;root&gt;/spot/&lt;id&gt;/             unpacked spot: &lt;id&gt;.json, images
 * &lt;root&gt;/itinerary/&lt;id&gt;/        itinerary: &lt;id&gt;.json, cover.jpg, map.jpg
 * </pre>
 * The root is "download" in the app's external files folder, or in its internal files folder
 * when there is no external storage.
 */
public class StoragePaths {

    private static final String ITINERARY = "itinerary";

    public static String getDownloadRoot(Context context) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File root = new File(base, "download");
        root.mkdirs();
        return root.getAbsolutePath();
    }

    /**
     * Unpacks a downloaded package into &lt;root&gt;/&lt;type&gt;/&lt;resourceId&gt;/, replacing what
     * an earlier version left there, and returns the package's &lt;resourceId&gt;.json. The
     * package is a flat zip; an entry's folders are dropped, so every file lands directly in
     * that folder. Returns null when the zip cannot be read or holds no such JSON.
     */
    public static File getDownloadFile(File zipFile, DownloadManager.DownloadType type, String resourceId) {
        File dir = new File(getDownloadRoot(MyApplication.instance) + File.separator + type.name()
                + File.separator + resourceId);
        deleteContents(dir);
        dir.mkdirs();
        ZipFile zip = null;
        try {
            zip = new ZipFile(zipFile);
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (entry.isDirectory()) {
                    continue;
                }
                String name = new File(entry.getName()).getName();
                if (name.length() == 0) {
                    continue;
                }
                FileUtils.copy(zip.getInputStream(entry), new File(dir, name));
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException ignored) {
                }
            }
        }
        File jsonFile = new File(dir, resourceId + ".json");
        return jsonFile.exists() ? jsonFile : null;
    }

    /**
     * The folder of one downloaded itinerary; whatever writes a file into it creates it.
     */
    public static String getItineraryDir(Context context, String itineraryId) {
        return getDownloadRoot(context) + File.separator + ITINERARY + File.separator + itineraryId;
    }

    public static String getItineraryJsonPath(Context context, String itineraryId) {
        return getItineraryDir(context, itineraryId) + File.separator + itineraryId + ".json";
    }

    /** The itinerary's cover image. */
    public static String getImagePath(Context context, String itineraryId) {
        return getItineraryDir(context, itineraryId) + File.separator + "cover.jpg";
    }

    /** The itinerary's map image. */
    public static String getMapImagePath(Context context, String itineraryId) {
        return getItineraryDir(context, itineraryId) + File.separator + "map.jpg";
    }

    /**
     * Suffix for an arrival time: "" on the day of departure, "+n" when arrival is n days later.
     */
    public static String getDayLabel(int endDate) {
        return endDate > 0 ? "+" + endDate : "";
    }

    /**
     * Deletes everything inside dir and keeps dir itself.
     */
    static void deleteContents(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            FileUtils.delete(child);
        }
    }
}
