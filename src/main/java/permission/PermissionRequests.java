/*
 * Asks for runtime permissions under request code 9, leaving the answer to the activity's
 * permission-result callback.
 */
package permission;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

public final class PermissionRequests {
    // 9 is the code that MainActivity.onRequestPermissionsResult matches.
    public static void request(Activity activity, String[] permissions) {
        ActivityCompat.requestPermissions(activity, permissions, 9);
    }
}
