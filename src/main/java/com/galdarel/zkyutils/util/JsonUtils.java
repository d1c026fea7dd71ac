package com.galdarel.zkyutils.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

/**
 * JSON of the models, which mark their fields with @Expose. Files are UTF-8.
 */
public final class JsonUtils {

    private static final String TAG = "JsonUtils";

    private static final Gson GSON = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    private JsonUtils() {
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * Reads the JSON file as the given type; null when it is missing or unreadable.
     */
    public static <T> T fromJson(File file, Type type) {
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return GSON.fromJson(reader, type);
        } catch (IOException | JsonParseException e) {
            LogUtils.error(TAG, "read " + file + " failed: " + e.getMessage());
            return null;
        }
    }
}
