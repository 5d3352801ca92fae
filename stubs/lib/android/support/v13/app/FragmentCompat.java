// Stand-in for support-v13's android.support.v13.app.FragmentCompat (support-v13 is not served by any registry).
// Only requestPermissions, which com.lorritor.util.PermissionTool calls for framework fragments.
package android.support.v13.app;

import android.app.Fragment;
import android.os.Build;

public class FragmentCompat {
    /**
     * From API 23 the framework fragment asks for the permissions and gets the result in
     * onRequestPermissionsResult. Before API 23 permissions are granted at install time, and the
     * callers only ask for the ones not yet granted, so there is nothing to ask.
     */
    public static void requestPermissions(Fragment fragment, String[] permissions, int requestCode) {
        // Below API 23 no result comes back, while support-v13 posts the grant results.
        if (Build.VERSION.SDK_INT >= 23) {
            fragment.requestPermissions(permissions, requestCode);
        }
    }
}
