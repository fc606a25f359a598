/*
 * Base for screenshot detectors: startListen and stopListen are left to subclasses, and candidate
 * images are judged by checkScreenShot or checkContentDataJellyBean. An image passes only if its
 * timestamp is not before mStartListenTime and within the last 10 seconds, and its lowercased path
 * or name contains a screenshot keyword. The JellyBean variant also rejects images larger than the
 * real screen in both orientations. The real screen size is measured once in the constructor, and
 * handleRowData forwards data to the manager field, which must be set before it is called.
 */
package SelmeDex.screenshot;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;

/**
 * 監聽到螢幕擷圖後的處理類，繼承並實現多螢幕截圖監聽功能
 */
public abstract class AbsScreenShotResolver {
    protected  Context mContext;
    protected  ScreenShotDetectorManager mScreenShotDetectorManager;

    AbsScreenShotResolver(Context context) {
        mContext = context;
       // If measurement gives null, the size test in checkContentDataJellyBean is skipped.
       if (mScreenRealSize == null) {
            mScreenRealSize = getRealScreenSize();
            if (mScreenRealSize != null) {
                Log.d(TAG, "螢幕 Real Size: " + mScreenRealSize.x + " * " + mScreenRealSize.y);
            } else {
                Log.e(TAG, "獲取失敗");
            }
        }
    }

    /**
     * Type tags for handleRowData, where they are only logged.
     */
    public static String FILE_FROM_TYPE = "fileFromData";
    public static String CONTENT_FROM_TYPE = "contentFromData";
    private static final String TAG = "AbsScreenShotResolver";
    /**
     * Matched against lowercased text, so entries are lowercase; e.g.
     * ".../Screenshots/Screenshot_1.png" contains "screenshot" once lowercased.
     */
    private static final String[] KEYWORDS = {
            "screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture",
            "screencap", "screen_cap", "screen-cap", "screen cap", "截圖", "截屏", "截图"
    };
    /**
     * 真實的螢幕大小
     */
    private Point mScreenRealSize;
    /**
     * 開始監聽時間
     */
    long mStartListenTime;
    /**
     * 開始監聽螢幕截圖
     */
    public abstract void startListen();
    /**
     * 停止監聽螢幕截圖
     */
    public abstract void stopListen();
    /**
     * 處理獲取的資料（檔名、檔名+螢幕截圖媒體庫的相對路徑、內容）
     */
    protected void handleRowData(String data, String type) {
        Log.e(TAG,"handleRowData: "+ data + " type: " + type);
        // Only data reaches the manager; type is used just in the log line above.
        mScreenShotDetectorManager.handleData(data);
    }

    /**
     * 判斷是否是螢幕截圖
     */
    boolean checkContentDataJellyBean(String data, long dateTaken, int width, int height) {

        // 判斷媒體資料庫新增圖片的時間
        if (dateTaken > 0
                && (dateTaken < mStartListenTime || System.currentTimeMillis() - dateTaken > 10 * 1000)) {
            // Reached when the image predates listening or is over 10 s old, e.g. listening from
            // T, taken T+3 s, now T+15 s gives 12 s > 10 s; a dateTaken of 0 or less skips this
            // test.
            return false;
        }

        // 判斷圖片大小
        if (mScreenRealSize != null && ((width > mScreenRealSize.x || height > mScreenRealSize.y)
                && (height > mScreenRealSize.x || width > mScreenRealSize.y))) {
            // An image fails only if it is too big both upright and rotated, e.g. on a 1080*2340
            // screen 2340*1080 passes but 3000*1000 is rejected because 3000 > 2340.
            return false;
        }

        // Empty or null data is rejected only after the time and size tests.
        if (TextUtils.isEmpty(data)) {
            return false;
        }

        data = data.toLowerCase();

        for (String keyWord : KEYWORDS) {
            if (data.contains(keyWord)) {
                return true;
            }
        }

        return false;
    }
    /**
     * 判斷是否是螢幕截圖
     */
    boolean checkScreenShot(String data, long dateTaken) {
        // 判斷媒體資料庫新增圖片的時間
        if (dateTaken < mStartListenTime || System.currentTimeMillis() - dateTaken > 10 * 1000) {
            // With no dateTaken > 0 guard here, a zero timestamp is over 10 s old and is always
            // rejected.
            return false;
        }

        // Lowercasing makes the keyword match case-insensitive, e.g. "Screen_Shot" matches
        // "screen_shot".
        data = data.toLowerCase();
        // 判斷圖片路徑是否含有指定的關鍵字之一, 如果有, 則認為當前截屏了
        for (String keyWord : KEYWORDS) {
            if (data.contains(keyWord)) {
                return true;
            }
        }

        return false;
    }
    /**
     * 獲取真實的螢幕大小值
     */
    private Point getRealScreenSize() {
        Point screenSize = null;

        try {
            Display display;
            screenSize = new Point();
            WindowManager windowManager = (WindowManager) mContext
                    .getSystemService(Context.WINDOW_SERVICE);
            display = windowManager.getDefaultDisplay();

            // On API 17+ getRealSize gives the full display, including areas used by system bars.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                display.getRealSize(screenSize);
            } else {
                // Older versions try the hidden getRawWidth/getRawHeight; if that fails,
                // getMetrics is used instead, which may leave out system bar areas.
                try {
                    Method mGetRawW = Display.class.getMethod("getRawWidth");
                    Method mGetRawH = Display.class.getMethod("getRawHeight");
                    screenSize.set(
                            (Integer) mGetRawW.invoke(display),
                            (Integer) mGetRawH.invoke(display)
                    );
                } catch (Exception e) {
                    DisplayMetrics dm = new DisplayMetrics();
                    windowManager.getDefaultDisplay().getMetrics(dm);
                    screenSize.set(dm.widthPixels, dm.heightPixels);
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            // Exceptions are only printed; whatever screenSize holds at that point is returned.
            e.printStackTrace();
        }

        return screenSize;
    }
}
