/*
 * Wraps one media-store resolver and forwards the screenshot paths it reports to a single
 * listener, dropping a path equal to the last one passed on. startListen and stopListen only
 * delegate to the resolver.
 */
package SelmeDex.screenshot;

import android.content.Context;

/**
 * 螢幕截圖監聽管理類，建立解析類並把偵測到的截圖路徑交給監聽者
 */
public class ScreenShotDetectorManager {
    private final AbsScreenShotResolver mResolver;
    private final OnScreenShotListener mListener;
    /**
     * 上一張交出的截圖路徑，媒體庫對同一張圖片會通知多次
     */
    private String mLastPath;

    public interface OnScreenShotListener {
        void onShot(String imagePath);
    }

    private ScreenShotDetectorManager(Context context, OnScreenShotListener listener) {
        mListener = listener;
        mResolver = new MediaContentScreenShotResolver(context);
        // Gives the resolver a reference back to this manager, set before any startListen can run.
        mResolver.mScreenShotDetectorManager = this;
    }

    public static ScreenShotDetectorManager newInstance(Context context, OnScreenShotListener listener) {
        return new ScreenShotDetectorManager(context, listener);
    }

    public void startListen() {
        mResolver.startListen();
    }

    public void stopListen() {
        mResolver.stopListen();
    }

    /**
     * 處理解析類判斷為截圖的路徑，同一路徑只通知一次
     */
    void handleData(String imagePath) {
        // Compares only with the last path: A, A, B notifies A and B, but A, B, A notifies all
        // three.
        if (imagePath.equals(mLastPath)) {
            return;
        }
        mLastPath = imagePath;
        mListener.onShot(imagePath);
    }
}
