package com.elnotor.client.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.elnotor.client.MyApplication;
import com.elnotor.client.http.UserInfo;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

/**
 * Singleton key/value store over the app's SharedPreferences. It also keeps the logged-in user,
 * as the JSON of its @Expose fields, which UserSession reads back.
 */
public class AppPreferences {

    private static final String PREFS_NAME = "app_preferences";

    private static final String KEY_USER = "user_info";

    private static AppPreferences instance;

    private final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    public static synchronized AppPreferences getInstance() {
        if (instance == null) {
            instance = new AppPreferences();
        }
        return instance;
    }

    /** The preferences of the running application. */
    private SharedPreferences preferences() {
        return MyApplication.instance.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defValue) {
        return preferences().getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    /**
     * Stores the logged-in user and makes it the session's current user.
     */
    public void saveUser(UserInfo user) {
        preferences().edit().putString(KEY_USER, gson.toJson(user)).apply();
        UserSession.setCurrentUser(user);
    }

    /** The stored user, or null when none is stored or the stored text does not parse. */
    UserInfo readUser() {
        String json = preferences().getString(KEY_USER, null);
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, UserInfo.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    void removeUser() {
        preferences().edit().remove(KEY_USER).apply();
    }
}
