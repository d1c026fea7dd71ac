package com.elnotor.client.utils;

import android.text.TextUtils;

import com.elnotor.client.http.UserInfo;

/**
 * The logged-in user. The user is read once from AppPreferences and then kept, so callers can
 * change the returned object and hand it to AppPreferences.saveUser.
 */
public class UserSession {

    private static UserInfo currentUser;

    /**
     * The current user, or null when nobody is logged in.
     */
    public static synchronized UserInfo getCurrentUser() {
        if (currentUser == null) {
            currentUser = AppPreferences.getInstance().readUser();
        }
        return currentUser;
    }

    public static boolean isLoggedIn() {
        UserInfo user = getCurrentUser();
        return user != null && !TextUtils.isEmpty(user.id);
    }

    /**
     * Forgets the user, in memory and in the preferences.
     */
    public static synchronized void logout() {
        currentUser = null;
        AppPreferences.getInstance().removeUser();
    }

    static synchronized void setCurrentUser(UserInfo user) {
        currentUser = user;
    }
}
