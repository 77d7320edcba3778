package unnamed;

import android.support.v4.content.ContextCompat;

/**
 * ContextCompat under the name the login screen uses; checkSelfPermission is its own.
 */
public class PermissionCompat extends ContextCompat {
}
