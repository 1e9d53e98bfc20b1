/*
 * Catches uncaught exceptions for the whole process: init stores the context and the previous
 * default handler, then installs the singleton. On a crash, the stack trace is written to a
 * timestamped log file and passed to an optional OnCrashListener. A toast is then shown and the
 * process is killed about five seconds later. init must run before any crash, because the context
 * is needed for the toast and, when external storage is unmounted, for the crash directory.
 */
package com.blankj.utilcode.util;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.blankj.utilcode.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler instance = new CrashHandler();

    private OnCrashListener listener;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
    private Context context;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // handleException returns false only for a null throwable, so the previous handler is
        // reached only in that case and only if one existed; every other case goes to restartApp.
        if (!handleException(ex) && defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            restartApp();
        }
    }

    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        writeCrashInfoToFile(ex);
        notifyCrashInfo(ex);
        return true;
    }


    private void restartApp() {

        // A Toast needs a thread with a Looper, so a fresh thread prepares one and loops to keep
        // the toast alive while this thread waits.
        new Thread() {
            @Override
            public void run() {
                if (context == null)
                    return;

                Looper.prepare();
                Toast.makeText(context, R.string.str_prompt_regist_error, Toast.LENGTH_LONG).show();
                Looper.loop();
            }
        }.start();

        try {
            // The 5000 ms pause gives the toast time to appear before the process is killed; an
            // interruption only shortens the wait.
            Thread.sleep(5000);
        } catch (InterruptedException e) {
            LogUtils.error("CrashHandler", "error : " + e.getLocalizedMessage());
        }

        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }

    private String notifyCrashInfo(Throwable ex) {
        String crashInfo = getCrashInfo(ex);
        if (listener != null) {
            listener.onCrash(crashInfo);
        }
        return crashInfo;
    }

    private String getCrashInfo(Throwable ex) {
        StringBuffer exceptionStr = new StringBuffer();
        StringWriter writer = new StringWriter();
        PrintWriter pw = new PrintWriter(writer);
        // printStackTrace already includes the "Caused by" chain, so each cause is written once.
        ex.printStackTrace(pw);
        pw.close();
        exceptionStr.append(writer.toString());
        // getCrashInfo runs once for the file and once for the listener, so each crash logs the
        // trace twice at debug level.
        LogUtils.debug("CrashHandler", "file error " + exceptionStr.toString());
        return exceptionStr.toString();
    }

    private String writeCrashInfoToFile(Throwable ex) {
        String crashInfo = getCrashInfo(ex);
        FileOutputStream fos;
        String fileName;
        try {

            long timestamp = System.currentTimeMillis();
            String time = dateFormat.format(new Date());
            // The name combines the formatted local time with the epoch millis, e.g.
            // crash-<yyyy-MM-dd-HH-mm-ss>-<millis>.log, so two crashes in the same second still
            // get different names unless they share the millisecond.
            fileName = "crash-" + time + "-" + timestamp + ".log";
            // getCachePath returns no trailing separator, hence the added slash. With external
            // storage mounted this is <external root>/hwtv/crash/; otherwise it is the app cache
            // dir plus /crash/, and a null context there throws, which the catch turns into a null
            // return.
            final String crashDir = PathUtils.getCachePath(context, "hwtv") + "/crash/";
            File fileTree = new File(crashDir);
            if (!fileTree.exists()) {
                fileTree.mkdirs();
            }
            // If write throws, the stream is still closed; the failure is only logged and null is
            // returned.
            fos = new FileOutputStream(crashDir + fileName);
            try {
                fos.write(crashInfo.getBytes());
            } finally {
                fos.close();
            }
            return fileName;
        } catch (Exception e) {
            LogUtils.error("CrashHandler", "an error occured while writing file..." + e.getLocalizedMessage());
        }
        return null;
    }

    public void setOnCrashListener(OnCrashListener listener) {
        this.listener = listener;
    }

    public interface OnCrashListener {
        /**
         * @param crashInfo 崩溃信息
         */
        void onCrash(String crashInfo);
    }
}
