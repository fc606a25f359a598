package SelmeDex.screenshot;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.android.providers.media.MediaProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreenShotDetectorManagerTest {
    private static final Uri EXTERNAL = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    /** Adds a new picture to the media store, as a phone does, and lets the observers run. */
    public static void insertImage(Uri volume, String path) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.DATA, path);
        // Dated now, so the image falls inside the listening window that the time checks allow.
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
        // 320 by 470 matches Robolectric's screen size, so the size check passes.
        values.put(MediaStore.Images.ImageColumns.WIDTH, 320);
        values.put(MediaStore.Images.ImageColumns.HEIGHT, 470);
        RuntimeEnvironment.getApplication().getContentResolver().insert(volume, values);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void screenshotsReachTheListenerOnceWhileListening() {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        List<String> shots = new ArrayList<>();
        ScreenShotDetectorManager manager =
                ScreenShotDetectorManager.newInstance(RuntimeEnvironment.getApplication(), shots::add);
        manager.startListen();

        insertImage(EXTERNAL, "/sdcard/Screenshots/1.png");
        // The media store reports the same new image again.
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // A change with no new row makes the resolver read 1.png again, and the manager drops it
        // as the last path.
        resolver.notifyChange(EXTERNAL, null);
        shadowOf(Looper.getMainLooper()).idle();
        // A path without a screenshot keyword is rejected by the path check and is not reported.
        insertImage(EXTERNAL, "/sdcard/DCIM/Camera/2.jpg");
        // Shows that the internal volume is watched too.
        insertImage(MediaStore.Images.Media.INTERNAL_CONTENT_URI, "/data/Screenshots/3.png");
        assertEquals(List.of("/sdcard/Screenshots/1.png", "/data/Screenshots/3.png"), shots);

        manager.stopListen();
        insertImage(EXTERNAL, "/sdcard/Screenshots/4.png");
        // After stopListen no observer remains, so 4.png is never seen and the count stays at 2.
        assertEquals(2, shots.size());
    }
}
