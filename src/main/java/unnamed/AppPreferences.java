/*
 * Static helpers over one private SharedPreferences file named app_preferences; every read and
 * write opens it through preferences(), and the key constants name the stored entries.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user, device and ad settings that the login flow stores, kept in SharedPreferences.
 */
public class AppPreferences {

    public static final String USER_ID = "user_id";
    public static final String UNIQUE_ID = "unique_id";
    public static final String MOBILE = "mobile";
    public static final String REFERRAL = "referral";
    /**
     * Stored data depends on these key strings, not on the constant names; changing a string
     * leaves values saved under the old one unread.
     */
    public static final String REFERRAL_KEY = "refferal_key";
    public static final String APP_ID = "app_id";
    public static final String IMEI = "imei";
    public static final String BANNER = "banner";
    public static final String BANNER2 = "banner2";
    public static final String BANNER3 = "banner3";
    public static final String INTERSTITIAL = "interstrial";
    public static final String MAX_SIZE = "max_size";
    public static final String IS_LOGGED_IN = "is_logged_in";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // getString right after sees the new value, but nothing reports a failed disk write.
        preferences(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defaultValue) {
        return preferences(context).getString(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }
}
