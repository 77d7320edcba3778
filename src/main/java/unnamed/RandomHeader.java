package unnamed;

/**
 * The last headers.rendom the backend answered with. ParamsJsonRequest sends it back as the
 * rendom header of every request; the backend answers status "9" to one it did not issue or has
 * already seen.
 */
public class RandomHeader {

    private static final String KEY = "rendom";

    public static void save(String rendom) {
        AppPreferences.putString(AppInitializer.context, KEY, rendom);
    }

    static String get() {
        return AppPreferences.getString(AppInitializer.context, KEY, null);
    }
}
