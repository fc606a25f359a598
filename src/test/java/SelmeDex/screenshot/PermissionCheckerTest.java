/*
 * Exercises PermissionChecker's static permission list and its two requirePermission forms against
 * Robolectric activities. Because the list is static and kept between tests, setUp adds CAMERA
 * each time and the tests rely on a duplicate add being ignored. Grants are set on each activity's
 * shadow, and a request shows up as that shadow's last requested permission.
 */
package SelmeDex.screenshot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionCheckerTest {
    private static final String STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
    private static final String CAMERA = "android.permission.CAMERA";
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).get();
        // The list is shared and kept; CAMERA is the only permission that tests add to it.
        PermissionChecker.addPermission(CAMERA);
    }

    @Test
    public void allPermissionsPassOnlyWhenEachIsGranted() {
        shadowOf(activity).grantPermissions(STORAGE);
        assertTrue(PermissionChecker.isAllPermissionPass(activity, new String[]{STORAGE}));
        // STORAGE alone passes, but adding the ungranted CAMERA fails the array form.
        assertFalse(PermissionChecker.isAllPermissionPass(activity, new String[]{STORAGE, CAMERA}));
        // The one-argument form checks the shared list, which holds CAMERA, still ungranted here.
        assertFalse(PermissionChecker.isAllPermissionPass(activity));
        shadowOf(activity).grantPermissions(CAMERA);
        assertTrue(PermissionChecker.isAllPermissionPass(activity));
    }

    @Test
    public void theNeededPermissionsAreAskedForOnlyWhileOneIsMissing() {
        PermissionChecker.addPermission(STORAGE);
        // With CAMERA not granted, the shared list is requested under PERMISSION_REQUEST_CODE.
        PermissionChecker.requirePermission(activity);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(PermissionChecker.PERMISSION_REQUEST_CODE, request.requestCode);
        // The duplicate was ignored and CAMERA was added last.
        assertArrayEquals(new String[]{STORAGE, CAMERA}, request.requestedPermissions);

        Activity granted = Robolectric.buildActivity(Activity.class).get();
        shadowOf(granted).grantPermissions(STORAGE, CAMERA);
        // Once every listed permission is granted, the one-argument form makes no request, so the
        // last request stays null.
        PermissionChecker.requirePermission(granted);
        assertNull(shadowOf(granted).getLastRequestedPermission());
        // The other form asks even so.
        PermissionChecker.requirePermission(granted, new String[]{STORAGE}, 101);
        // 101 shows that the explicit code is used as given.
        assertEquals(101, shadowOf(granted).getLastRequestedPermission().requestCode);
    }
}
