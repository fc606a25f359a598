/*
 * Checks the inherited screenshot tests through a MediaContentScreenShotResolver whose listening
 * started 5 seconds ago. checkContentDataJellyBean takes the path, date taken, width and height;
 * checkScreenShot takes only the path and date.
 */
package SelmeDex.screenshot;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AbsScreenShotResolverTest {
    private static final String SHOT = "/sdcard/Screenshots/1.png";
    private AbsScreenShotResolver resolver;
    private long now;

    @Before
    public void setUp() {
        resolver = new MediaContentScreenShotResolver(RuntimeEnvironment.getApplication());
        now = System.currentTimeMillis();
        // Sets the start time directly instead of calling startListen, so no observer is
        // registered.
        resolver.mStartListenTime = now - 5000;
    }

    @Test
    public void imagesOutsideTheListeningWindowAreNoScreenshots() {
        assertTrue(resolver.checkContentDataJellyBean(SHOT, now, 320, 470));
        // now - 6000 lies one second before the start at now - 5000, so it fails.
        assertFalse(resolver.checkContentDataJellyBean(SHOT, now - 6000, 320, 470));
        resolver.mStartListenTime = now - 60000;
        // Even with the start 60 seconds back, an image 11 seconds old fails both checks, so its
        // age counts as well as the start time.
        assertFalse(resolver.checkContentDataJellyBean(SHOT, now - 11000, 320, 470));
        assertFalse(resolver.checkScreenShot(SHOT, now - 11000));
        // Only the first check lets an unknown time through.
        assertTrue(resolver.checkContentDataJellyBean(SHOT, 0, 320, 470));
        assertFalse(resolver.checkScreenShot(SHOT, 0));
        assertTrue(resolver.checkScreenShot(SHOT, now));
    }

    @Test
    public void imagesLargerThanTheScreenBothWaysAreNoScreenshots() {
        // Robolectric's screen is 320 * 470 px.
        assertTrue(resolver.checkContentDataJellyBean(SHOT, now, 470, 320));
        // One pixel wider than the 320 px screen fails even at full height, while 470 by 320
        // passes, so either orientation fits.
        assertFalse(resolver.checkContentDataJellyBean(SHOT, now, 321, 470));
    }

    @Test
    public void aKeywordAnywhereInThePathInAnyCaseMakesAScreenshot() {
        assertTrue(resolver.checkContentDataJellyBean("/sdcard/SCREENSHOTS/1.png", now, 320, 470));
        assertTrue(resolver.checkScreenShot("/sdcard/截圖/1.png", now));
        assertFalse(resolver.checkContentDataJellyBean("/sdcard/DCIM/1.jpg", now, 320, 470));
        assertFalse(resolver.checkScreenShot("/sdcard/DCIM/1.jpg", now));
        // An empty path holds no keyword and fails.
        assertFalse(resolver.checkContentDataJellyBean("", now, 320, 470));
    }
}
