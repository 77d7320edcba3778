package unnamed;

import android.content.Context;
import android.support.v4.content.PermissionChecker;

public class PermissionStateChecker {

    public static int checkSelfPermission(Context context, String permission) {
        return PermissionChecker.checkSelfPermission(context, permission);
    }
}
