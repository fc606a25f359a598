package SelmeDex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.providers.media.MediaProvider;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.PluginEntry;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import SelmeDex.screenshot.ScreenShotDetectorManagerTest;

/** Loads the plug-in as a Cordova app's activity does, from the feature that plugin.xml gives. */
@RunWith(RobolectricTestRunner.class)
public class SelmeDexHostTest {
    private AppCompatActivity activity;
    private CordovaWebViewImpl webView;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        activity = Robolectric.buildActivity(AppCompatActivity.class).get();
        CordovaPreferences preferences = new CordovaPreferences();
        webView = new CordovaWebViewImpl(CordovaWebViewImpl.createEngine(activity, preferences));
        // The true flag loads the plugin at startup, so its pluginInitialize runs here, requesting
        // the permission and posting the creation of the manager.
        webView.init(new CordovaInterfaceImpl(activity),
                Collections.singletonList(new PluginEntry("SelmeDex", "SelmeDex.SelmeDex", true)), preferences);
        // Runs the posted runnable that creates the detector manager, so a test can start
        // listening at once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Requests run on a pool thread, then on the main looper: idle it until the condition holds. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls every 10 ms, idling the looper each round, and fails after 10 seconds; checking
        // after idling lets an answer that is already posted count at once.
        for (long deadline = System.currentTimeMillis() + 10000; ; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < deadline);
        }
    }

    private boolean listening() {
        // True while any observer watches the external images URI, which the resolver registers on
        // startListen and removes on stopListen.
        return !shadowOf(activity.getContentResolver())
                .getContentObservers(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).isEmpty();
    }

    private void execThenScreenshot(int api) throws InterruptedException {
        // The arguments mirror the page's: index 0 is unused and index 1 is the JSON string with
        // Api set to N, and the callback id differs per Api.
        webView.getPluginManager().exec("SelmeDex", "exec", "SelmeDex" + api, "[\"\",\"{\\\"Api\\\":" + api + "}\"]");
        // Waits until listening is on for Api 0 and off for Api 1, so the inserted image tests the
        // new state.
        await(() -> listening() == (api == 0));
        ScreenShotDetectorManagerTest.insertImage(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "/sdcard/Screenshots/" + api + ".png");
    }

    @Test
    public void aScreenshotFiresTheEventInThePageBetweenApi0AndApi1() throws Exception {
        WebView page = (WebView) webView.getView();
        execThenScreenshot(0);
        assertEquals("cordova.fireDocumentEvent('screenshot');", shadowOf(page).getLastEvaluatedJavascript());
        // Sets a known last script, so an unchanged marker after Api 1 proves the second shot
        // fired no event.
        page.evaluateJavascript("marker", null);
        execThenScreenshot(1);
        assertEquals("marker", shadowOf(page).getLastEvaluatedJavascript());
    }

    @Test
    public void loadingThePluginAsksForTheStoragePermission() {
        // The plugin's no-list requirePermission asks under request code 100.
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains("android.permission.READ_EXTERNAL_STORAGE"));
    }

    /** Runs the action on the plug-in that Cordova created and returns the message that it sends. */
    private String resultOf(String action, String args) throws Exception {
        AtomicReference<String> result = new AtomicReference<>();
        CordovaPlugin plugin = webView.getPluginManager().getPlugin("SelmeDex");
        // Calls execute directly, bypassing the plugin manager, with a callback context that
        // records the message instead of sending it to the page.
        boolean handled = plugin.execute(action, new JSONArray(args), new CallbackContext("id", webView) {
            @Override
            public void sendPluginResult(PluginResult message) {
                result.set(message.getStrMessage());
            }
        });
        // Waits only when handled: an unknown action returns false and never calls back, so the
        // result stays null.
        if (handled) {
            await(() -> result.get() != null);
        }
        return result.get();
    }

    @Test
    public void requestsAreAnsweredAndBadOnesGiveErrors() throws Exception {
        // A success with no payload comes back as the message OK.
        assertEquals("OK", resultOf("exec", "[\"\",\"{\\\"Api\\\":0}\"]"));
        assertEquals("OK", resultOf("exec", "[\"\",\"{\\\"Api\\\":1}\"]"));
        assertEquals("argument is null", resultOf("exec", "[]"));
        // A single element passes the length check, then reading index 1 throws in the worker, so
        // the error arrives through the callback.
        assertTrue(resultOf("exec", "[\"\"]").startsWith("Exception:"));
        // execute does not know coolMethod as an action, so it returns false and nothing is sent.
        assertNull(resultOf("coolMethod", "[]"));
    }
}
