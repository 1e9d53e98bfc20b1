package com.zhy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.belsalix.customview.download.CustomViewInitializer;
import com.blankj.utilcode.util.LogUtils;

/**
 * A horizontal progress bar (0-100) that runs one download and shows its progress. Each download
 * gets an id; -1 means none.
 */
public class HorizontalProgressBar4Down extends ProgressBar {
    private CustomViewInitializer downloader;
    private int downloadId = -1;
    private int lastId = 0;

    public HorizontalProgressBar4Down(Context context) {
        this(context, null);
    }

    public HorizontalProgressBar4Down(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public HorizontalProgressBar4Down(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Downloads url into dir/fileName, showing its progress here and passing every event on to
     * callback (on the main thread). Returns the download's id.
     */
    public int startDownload(int type, final CustomViewInitializer.DownloadCallback callback, String url, String dir, String fileName) {
        LogUtils.debug("OKHttpDown", "type " + type + " url " + url);
        // The bar is reset first so it does not show an earlier download's progress.
        setProgress(0);
        // Each call puts a new downloader in the field, so only the newest download can be
        // cancelled through this bar.
        downloader = new CustomViewInitializer();
        downloader.setCallback(new CustomViewInitializer.DownloadCallback() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onProgress(int progress) {
                setProgress(progress);
                callback.onProgress(progress);
            }

            @Override
            public void onSuccess(String path) {
                callback.onSuccess(path);
            }

            @Override
            public void onError(int errorType, String msg) {
                callback.onError(errorType, msg);
            }
        });
        downloader.download(url, dir, fileName);
        // Ids run 1, 2, 3 per bar. An id from an earlier call no longer matches, and
        // cancelDownload ignores it.
        downloadId = ++lastId;
        return downloadId;
    }

    /**
     * Cancels the download with this id, if it is the one running.
     */
    public void cancelDownload(int id) {
        if (id == -1 || id != downloadId || downloader == null) {
            return;
        }
        downloader.cancel();
        // Cleared so that a second cancel with the same id does nothing.
        downloader = null;
        downloadId = -1;
    }
}
