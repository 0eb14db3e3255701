/*
 * Reads and writes the access token and username in a private SharedPreferences file; each method
 * takes a Context to reach that file.
 */
package bralatia.com.controller;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user's access token and username, kept in SharedPreferences so they last across
 * screens and restarts. An empty token means signed out.
 */
public class UserLogState {

    private static final String PREFS = "user_log_state";
    private static final String ACCESS_TOKEN = "access_token";
    private static final String USERNAME = "username";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setAccessToken(Context context, String accessToken) {
        // apply writes to disk in the background, but reads through the same preferences see the
        // new value at once.
        prefs(context).edit().putString(ACCESS_TOKEN, accessToken).apply();
    }

    public static String getAccessToken(Context context) {
        // getString's default covers a missing key, as after clearAccessToken.
        return prefs(context).getString(ACCESS_TOKEN, "");
    }

    public static void clearAccessToken(Context context) {
        // Removes only the token; the stored username stays.
        prefs(context).edit().remove(ACCESS_TOKEN).apply();
    }

    public static void setUsername(Context context, String username) {
        prefs(context).edit().putString(USERNAME, username).apply();
    }

    public static String getUsername(Context context) {
        return prefs(context).getString(USERNAME, "");
    }
}
