package unnamed;

import android.content.Context;

/**
 * Keeps the application context for the helpers that are given none.
 */
public class AppInitializer {

    static Context context;

    public static void init(Context context) {
        AppInitializer.context = context.getApplicationContext();
    }
}
