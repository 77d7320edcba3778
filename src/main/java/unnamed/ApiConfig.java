package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Backend endpoints. The base URL is a setting (system property api.base.url); by default it
 * points at the backend on this machine.
 */
public class ApiConfig {

    public static String BASE_URL = System.getProperty("api.base.url", "https://localhost:8443/api/");
    public static final String CHECK_REFERRAL = "check_referral";
    public static final String REGISTER = "register";
    public static final String LOGIN = "login";

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
