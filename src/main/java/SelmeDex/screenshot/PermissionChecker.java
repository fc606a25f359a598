/*
 * Static helpers for runtime permissions on Android 6.0 (API 23) and later. A shared list,
 * starting with storage read access, can be extended with addPermission, checked with
 * isAllPermissionPass and requested with requirePermission under code 100. Below API 23 the checks
 * report true and the requests do nothing, because permissions are granted at install time there.
 */
package SelmeDex.screenshot;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionChecker {

    public static final int PERMISSION_REQUEST_CODE = 100;
    public static final int PERMISSION_REQUEST_LOCATION = 101;

    /**
     * Replaced wholesale by addPermission; requirePermission(activity) uses whatever it holds at
     * call time.
     */
    private static String[] gPermissionNeed = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    private PermissionChecker() {}

    /**
     * Stops at the first ungranted entry; an empty list yields true.
     */
    public static boolean isAllPermissionPass(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : gPermissionNeed) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }
    public static boolean isAllPermissionPass(Activity activity, String[] permissionArray) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissionArray) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }
    public static void requirePermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The dialog is skipped when all are granted; the answer comes to the activity's
            // onRequestPermissionsResult with code 100.
            if (isAllPermissionPass(activity))
                return;

            // the permission has not been granted, prompt the user to grant it.
            activity.requestPermissions(gPermissionNeed, PERMISSION_REQUEST_CODE);
        }
    }

    public static void requirePermission(Activity activity, String[] permissions, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Requests without first checking what is already granted.
            activity.requestPermissions(permissions, requestCode);
        }
    }

    /**
     * Duplicates are ignored; e.g. adding CAMERA to the one-entry list copies it into a new
     * two-entry array with CAMERA last.
     */
    public static void addPermission(String permission) {
        boolean contains = false;
        for (String s : gPermissionNeed) {
            if (s.equals(permission)) {
                contains = true;
                break;
            }
        }

        if (contains)
            return;

        String[] newPermission = new String[gPermissionNeed.length + 1];

        int i = 0;
        for (; i < gPermissionNeed.length; ++i)
            newPermission[i] = gPermissionNeed[i];
        newPermission[i] = permission;

        gPermissionNeed = newPermission;
    }
}
