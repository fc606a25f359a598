/*
 * Watches both image tables of the media store and, on each change, reads the newest row of the
 * table that changed, then hands its path on when the inherited checks call it a screenshot.
 * startListen registers one observer per table on a main-looper handler, so onChange and the query
 * run on the UI thread, and stopListen unregisters them. mObservers is the state both share, and
 * startListen calling stopListen first keeps at most one observer per table.
 */
package SelmeDex.screenshot;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 監聽媒體資料庫的圖片變化，判斷最新一張圖片是否為螢幕截圖
 */
class MediaContentScreenShotResolver extends AbsScreenShotResolver {
    private static final String TAG = "MediaContentResolver";
    /**
     * Each URI gets its own observer, and a change is queried only in the table whose observer
     * fired.
     */
    private static final Uri[] CONTENT_URIS = {
            MediaStore.Images.Media.INTERNAL_CONTENT_URI,
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
    };
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds exactly the observers now registered, so stopListen can undo them; it is empty while
     * not listening.
     */
    private final List<ContentObserver> mObservers = new ArrayList<>();

    MediaContentScreenShotResolver(Context context) {
        super(context);
    }

    @Override
    public void startListen() {
        // 重複開始時先移除舊的監聽，避免同一張圖片被處理多次
        stopListen();
        // Reset on each start, so an image dated before this call fails the time checks.
        mStartListenTime = System.currentTimeMillis();
        for (final Uri contentUri : CONTENT_URIS) {
            ContentObserver observer = new ContentObserver(mUiHandler) {
                @Override
                public void onChange(boolean selfChange) {
                    handleMediaContentChange(contentUri);
                }
            };
            // notifyForDescendants is true, so a change reported on an inserted row's own URI,
            // such as the table URI with a row id appended, also reaches this observer.
            mContext.getContentResolver().registerContentObserver(contentUri, true, observer);
            mObservers.add(observer);
        }
    }

    @Override
    public void stopListen() {
        for (ContentObserver observer : mObservers) {
            mContext.getContentResolver().unregisterContentObserver(observer);
        }
        mObservers.clear();
    }

    /**
     * 查詢最新的一張圖片；排序中不加 LIMIT，Android 11 起的媒體庫不接受
     */
    private void handleMediaContentChange(Uri contentUri) {
        // API 16 起媒體資料庫才有寬高
        boolean jellyBean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
        String[] projection = jellyBean
                ? new String[]{MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_TAKEN,
                        MediaStore.Images.ImageColumns.WIDTH, MediaStore.Images.ImageColumns.HEIGHT}
                : new String[]{MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_TAKEN};
        // Sorting by _ID descending puts the most recently inserted row first, so only that row is
        // read even if several changed.
        try (Cursor cursor = mContext.getContentResolver().query(contentUri, projection, null, null,
                MediaStore.Images.ImageColumns._ID + " DESC")) {
            // A null cursor or an empty table leaves nothing to check.
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            // Column indexes follow the projection order: 0 is the path, 1 the date taken, and 2
            // and 3 the width and height.
            String data = cursor.getString(0);
            long dateTaken = cursor.getLong(1);
            if (jellyBean ? checkContentDataJellyBean(data, dateTaken, cursor.getInt(2), cursor.getInt(3))
                    : checkScreenShot(data, dateTaken)) {
                handleRowData(data, CONTENT_FROM_TYPE);
            }
        } catch (Exception e) {
            // Any failure in the query or the checks is logged and that change is dropped; the
            // observers stay registered.
            Log.e(TAG, "查詢媒體資料庫失敗", e);
        }
    }
}
