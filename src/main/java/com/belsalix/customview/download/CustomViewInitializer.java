/*
 * Downloads one URL into a file through a single shared OkHttp client and reports each stage to an
 * optional DownloadCallback and DownloadListener on the main thread. download() posts a start
 * event and enqueues the request. A successful reply is streamed to disk, with progress posted
 * whenever the whole percent changes, and then success is posted with the absolute path. An HTTP
 * failure reports its status code, and an I/O failure reports -1. Every event passes through
 * post(), which drops it once the current call is cancelled.
 */
package com.belsalix.customview.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads one URL into dir/fileName over OkHttp. Every event reaches the callback and the
 * listener (whichever are set) on the main thread. A cancelled download reports nothing more.
 */
public class CustomViewInitializer {
    private static final String TAG = "OKHttpDown";
    /**
     * Created lazily by getClient and shared by every instance.
     */
    private static OkHttpClient client;

    /**
     * Bound to the main looper, so listener methods run on the UI thread whatever thread OkHttp
     * calls back on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private DownloadCallback callback;
    private DownloadListener listener;
    /**
     * The request in flight; cancel() acts on it and post() checks it before each event is
     * delivered.
     */
    private Call call;

    public interface DownloadCallback {
        void onStart();

        void onProgress(int progress);

        void onSuccess(String path);

        /**
         * type is the HTTP status for a non-2xx reply, or -1 for a network or file failure with
         * the exception text as msg.
         */
        void onError(int type, String msg);
    }

    public interface DownloadListener {
        void onDownloadStart();

        void onDownloadProgress(int progress);

        void onDownloadComplete(String path);

        void onDownloadError(int code, String msg);
    }

    /**
     * Called once from the application's onCreate: builds the shared HTTP client.
     */
    public static void init(Context context) {
        getClient();
    }

    /**
     * synchronized so concurrent first calls still create one client.
     */
    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    public void setCallback(DownloadCallback callback) {
        this.callback = callback;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void download(String url, String dir, String fileName) {
        final File file = new File(dir, fileName);
        LogUtils.debug(TAG, "download " + url + " to " + file);
        // Posted before the request is made, so onStart is queued ahead of every later event from
        // the same handler.
        postStart();
        call = getClient().newCall(new Request.Builder().url(url).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                postError(-1, e.toString());
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    // A non-2xx reply is reported with its code and message, and no file is
                    // written.
                    if (!response.isSuccessful()) {
                        postError(response.code(), response.message());
                        return;
                    }
                    save(response.body(), file);
                    postSuccess(file.getAbsolutePath());
                } catch (IOException e) {
                    postError(-1, e.toString());
                } finally {
                    // Runs on every path, including the early return, so the response is always
                    // closed.
                    response.close();
                }
            }
        });
    }

    /**
     * Does nothing before download(); after cancelling, post() drops every event not yet
     * delivered, even ones already queued.
     */
    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }

    private void save(ResponseBody body, File file) throws IOException {
        file.getParentFile().mkdirs();
        // contentLength is -1 when the length is unknown; the total > 0 check then skips all
        // progress events.
        long total = body.contentLength();
        long done = 0;
        // Starts at -1 so the first computed percent, even 0, differs and is posted.
        int lastProgress = -1;
        byte[] buffer = new byte[8192];
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(file);
        try {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                if (total > 0) {
                    // Rounded down: with total 20000, after a first full 8192-byte read this is
                    // 819200 / 20000 = 40.
                    int progress = (int) (done * 100 / total);
                    // At most one event per percent value, not one per read.
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        postProgress(progress);
                    }
                }
            }
        } finally {
            // Closes the file even when a read or write throws; the exception reaches onResponse,
            // which reports -1.
            out.close();
        }
    }

    private void post(Runnable event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (call != null && call.isCanceled()) {
                    return;
                }
                event.run();
            }
        });
    }

    private void postStart() {
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onStart();
                }
                if (listener != null) {
                    listener.onDownloadStart();
                }
            }
        });
    }

    private void postProgress(final int progress) {
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onProgress(progress);
                }
                if (listener != null) {
                    listener.onDownloadProgress(progress);
                }
            }
        });
    }

    private void postSuccess(final String path) {
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(path);
                }
                if (listener != null) {
                    listener.onDownloadComplete(path);
                }
            }
        });
    }

    private void postError(final int code, final String msg) {
        // Logged before posting, so the error is logged even when a cancelled call drops the
        // event.
        LogUtils.debug(TAG, "error " + code + " " + msg);
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(code, msg);
                }
                if (listener != null) {
                    listener.onDownloadError(code, msg);
                }
            }
        });
    }
}
