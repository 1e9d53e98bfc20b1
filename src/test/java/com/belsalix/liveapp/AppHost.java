package com.belsalix.liveapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.tls.OkHostnameVerifier;
import stubserver.StubServer;

/**
 * The host's part of running the app under Robolectric, as Android would: it starts the stand-in
 * server, launches activities and follows each one the app starts, runs the main looper, presses
 * keys, plays what the video view is given (prepared when the server serves the URL, an error when
 * it does not) and reads what is on screen.
 */
public class AppHost {

    public Activity current;
    /** Intents the app started that are not its own activities (settings, installer, ...). */
    public final List<Intent> outsideIntents = new ArrayList<>();
    /** Every URL the video views were given, in order. */
    public final List<String> playedUrls = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

    /**
     * Each test is a new run of the app, as in a new process: Robolectric keeps the app's own
     * static state between tests in one JVM, so what a new process would not have is cleared here
     * (singletons built lazily, the start-up chain's models, the player's process-wide listeners).
     */
    public AppHost() {
        // Set to null so each getInstance builds a new one for this run.
        for (String singleton : new String[]{"logic.LoginLogic", "logic.PlayLogLogic", "util.DbHelper",
                "widget.cusHorseRaceLampView.manager.HorseRaceLampController",
                "widget.cusHorseRaceLampView.manager.DelayedTimer", "widget.popup.NoticePopup"}) {
            setStatic("com.belsalix.liveapp." + singleton, "instance", null);
        }
        for (String model : new String[]{"episodeData", "config", "marqueeData", "noticeModel", "adsModel"}) {
            setStatic("com.belsalix.liveapp.config.AppConfig", model, null);
        }
        for (String listener : new String[]{"playerListener", "releaseListener", "bufferListener"}) {
            setStatic("com.belsalix.liveapp.media.core.PlaybackDispatcher", listener, null);
        }
        try {
            // SessionLogic gets a new instance rather than null. It is built through its declared
            // no-argument constructor, which need not be public.
            java.lang.reflect.Constructor<?> session = Class.forName("com.belsalix.liveapp.logic.SessionLogic").getDeclaredConstructor();
            session.setAccessible(true);
            setStatic("com.belsalix.liveapp.logic.SessionLogic", "instance", session.newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // A new list, so finishAllActivities never reaches activities from an earlier test.
        setStatic("com.blankj.utilcode.util.ActivityUtils", "activities", new ArrayList<Activity>());
        setStatic("com.google.android.gms.analytics.GoogleAnalytics", "instance", null);
        // FileProvider keeps the folders of its first use, which are this run's app folders.
        setStatic("android.support.v4.content.FileProvider", "sCache", new java.util.HashMap<>());
        // As LiveApplication.onCreate does, these are first built on the main thread.
        Application app = RuntimeEnvironment.getApplication();
        com.belsalix.liveapp.logic.PlayLogLogic.getInstance().saveBaseLog(app, com.blankj.utilcode.util.NetworkUtils.getActiveNetworkType(app));
        com.belsalix.liveapp.logic.LoginLogic.getInstance();
        // Every run starts on WiFi; tests change it with setNetwork.
        setNetwork(ConnectivityManager.TYPE_WIFI);
    }

    /**
     * The device's network (a ConnectivityManager type, or -1 for none), announced with the
     * sticky broadcast Android sends, which a receiver registered later also gets at once.
     */
    public static void setNetwork(int type) {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = null;
        // All three types are set on each call. Any other type, such as -1, leaves them all
        // disconnected with no active network.
        for (int t : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_ETHERNET}) {
            boolean up = t == type;
            NetworkInfo info = ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                    t, 0, true, up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
            shadowOf(cm).setNetworkInfo(t, info);
            if (up) {
                active = info;
            }
        }
        shadowOf(cm).setActiveNetworkInfo(active);
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private static void setStatic(String className, String field, Object value) {
        try {
            Field f = Class.forName(className).getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Set when the app ended its process (System.exit), which the host turns into this error. */
    public static class ProcessExit extends SecurityException {
    }

    public boolean exited;

    /**
     * Android's default hostname check (the JVM's default one refuses every host), and the app's
     * process exit caught as {@link ProcessExit} instead of ending the JVM.
     */
    @SuppressWarnings("removal")
    public static StubServer startServer() {
        HttpsURLConnection.setDefaultHostnameVerifier(OkHostnameVerifier.INSTANCE);
        // The trap is installed once per JVM, and later calls keep the same one.
        if (!(System.getSecurityManager() instanceof ExitTrap)) {
            System.setSecurityManager(new ExitTrap());
        }
        return StubServer.start();
    }

    @SuppressWarnings("removal")
    private static class ExitTrap extends SecurityManager {
        /**
         * Left empty so that this manager refuses nothing except the app's exit. The default would
         * apply the access controller's policy.
         */
        @Override
        public void checkPermission(java.security.Permission perm) {
        }

        @Override
        public void checkExit(int status) {
            // The JVM's own main thread (the test runner ending) may exit; the app's threads may not.
            for (StackTraceElement e : Thread.currentThread().getName().equals("main") ? new StackTraceElement[0] : new Throwable().getStackTrace()) {
                // A single frame from these packages is enough to refuse the exit.
                if (e.getClassName().startsWith("com.belsalix.") || e.getClassName().startsWith("com.blankj.")) {
                    throw new ProcessExit();
                }
            }
        }
    }

    public Activity launch(Class<? extends Activity> cls) {
        return launch(new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    public Activity launch(Intent intent) {
        try {
            // The intent needs an explicit component, because an implicit one has no class to
            // load.
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the activity through create, start, resume and visible before it
            // becomes current.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            controllers.add(controller);
            current = controller.get();
            return current;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts each activity the app asked for, as Android would, and ends the finished ones. */
    public void follow() {
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        // This loops until the queue is empty, since a launched activity may start another during
        // its own setup.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                launch(next);
            } else {
                outsideIntents.add(next);
            }
        }
        // This iterates over a copy because finished controllers are removed inside the loop. Each
        // one is taken through pause, stop and destroy, in that order.
        for (ActivityController<? extends Activity> c : new ArrayList<>(controllers)) {
            if (c.get().isFinishing() && !c.get().isDestroyed()) {
                c.pause().stop().destroy();
                controllers.remove(c);
            }
        }
        playVideo();
    }

    /** Plays each path given to a video view: prepared when the server serves it, else an error. */
    private void playVideo() {
        if (current == null || current.getWindow() == null) {
            return;
        }
        for (View v : views(current.getWindow().getDecorView())) {
            if (v instanceof VideoView) {
                HostVideoView shadow = Shadow.extract(v);
                String path = shadow.getVideoPath();
                // opened is cleared so each path given is played once, not again on every follow.
                if (path != null && shadow.opened) {
                    shadow.opened = false;
                    playedUrls.add(path);
                    String playlist = served(path);
                    boolean served = playlist != null;
                    System.out.println("[host] video view given " + path + (served ? " -> prepared" : " -> error"));
                    if (served && shadow.getOnPreparedListener() != null) {
                        // As Android's player prepares it: a finished playlist (a recording) lasts
                        // as long as its segments, a live one has no duration; VideoView's own
                        // prepare marks the stream seekable.
                        shadow.setDuration(playlist.contains("#EXT-X-ENDLIST") ? playlistMillis(playlist) : 0);
                        ReflectionHelpers.setField(v, "mCanSeekForward", true);
                        ReflectionHelpers.setField(v, "mCanSeekBack", true);
                        // The app's listener gets null for the MediaPlayer, so it must not use its
                        // argument.
                        shadow.getOnPreparedListener().onPrepared(null);
                    } else if (!served && shadow.getOnErrorListener() != null) {
                        // These are MediaPlayer.MEDIA_ERROR_UNKNOWN with extra MEDIA_ERROR_IO.
                        shadow.getOnErrorListener().onError(null, 1, -1004);
                    }
                }
            }
        }
    }

    /** What the server serves at the URL, or null when it does not. */
    private static String served(String url) {
        // Local paths and other schemes count as not served. A non-2xx reply or any failure also
        // gives null.
        if (!url.startsWith("http")) {
            return null;
        }
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return r.isSuccessful() ? r.body().string() : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * This sums the #EXTINF durations: three lines of "#EXTINF:6.0," give 18000 ms. Fractions
     * below a millisecond are cut.
     */
    private static int playlistMillis(String playlist) {
        double seconds = 0;
        for (String line : playlist.split("\n")) {
            if (line.startsWith("#EXTINF:")) {
                seconds += Double.parseDouble(line.substring("#EXTINF:".length()).split(",")[0]);
            }
        }
        return (int) (seconds * 1000);
    }

    /** Runs the main looper for the given time of its clock, letting background work come back. */
    public void run(long millis) {
        // The clock moves in whole 100 ms steps, so run(250) idles 300 ms. Each step first gives
        // background threads 20 ms of real time.
        for (long t = 0; t < millis; t += 100) {
            waitBackground();
            step(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)));
        }
        waitBackground();
    }

    /** Runs the looper (clock still) until the condition holds, while background I/O completes. */
    public boolean runUntil(BooleanSupplier condition, int tries) {
        // idle() runs what is due without moving the clock. The condition is checked after each
        // idle, and false comes back after tries rounds.
        for (int i = 0; i < tries; i++) {
            step(() -> shadowOf(Looper.getMainLooper()).idle());
            if (condition.getAsBoolean()) {
                return true;
            }
            waitBackground();
        }
        return false;
    }

    private static void waitBackground() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * A key as Android's input stage delivers it: a key leaves touch mode, goes to the top
     * focusable window (the activity while only non-focusable popups show), and when no view takes
     * a D-pad key, focus moves to the next view in its direction.
     */
    public void press(int keyCode) {
        View top = focusedWindow();
        // The direction is 0 for any key other than the D-pad arrows, so no focus move follows.
        int direction = keyCode == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP : keyCode == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN
                : keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
        step(() -> {
            // Leaving touch mode first lets buttons take focus, as they do with a remote.
            InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
            boolean handled = top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
            View focused = top.findFocus();
            // Focus moves only when the down key was not handled. It moves before the up key, so
            // the up key goes to the new focus.
            View next = !handled && direction != 0 && focused != null ? focused.focusSearch(direction) : null;
            if (next != null) {
                next.requestFocus(direction);
            }
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
            shadowOf(Looper.getMainLooper()).idle();
        });
    }

    /** A finger drawn across the current activity, from (x0, y0) to (x1, y1) in five moves. */
    public void drag(float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        step(() -> {
            current.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
            // The moves come at fifths of the way, 20 ms apart. From (0, 0) to (100, 0) they land
            // at x 20, 40, 60, 80 and 100, and the up comes at 120 ms.
            for (int i = 1; i <= 5; i++) {
                current.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE,
                        x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5, 0));
            }
            current.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y1, 0));
        });
    }

    /** The top window that takes keys: the activity while only non-focusable popups show. */
    private View focusedWindow() {
        List<View> roots = rootViews();
        // Roots are in the order their windows were added, so the search runs from the top. When
        // none is focusable, the activity's decor view is used.
        for (int i = roots.size() - 1; i >= 0; i--) {
            if ((((WindowManager.LayoutParams) roots.get(i).getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                return roots.get(i);
            }
        }
        return current.getWindow().getDecorView();
    }

    /** Runs app work on the main thread; an exit of the app's process ends its activities. */
    public void step(Runnable work) {
        // Once the app has exited, every later step is skipped and exited stays true.
        if (exited) {
            return;
        }
        try {
            work.run();
            // follow runs after each piece of work, so activities it started or finished are
            // handled before the next step.
            follow();
        } catch (ProcessExit e) {
            exited = true;
            System.out.println("[host] the app ended its process");
        }
    }

    @SuppressWarnings("unchecked")
    public static List<View> rootViews() {
        try {
            Field f = WindowManagerGlobal.class.getDeclaredField("mViews");
            f.setAccessible(true);
            // Returned as a copy, so windows added or removed later do not change the caller's
            // list.
            return new ArrayList<>((List<View>) f.get(WindowManagerGlobal.getInstance()));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static List<View> views(View root) {
        List<View> out = new ArrayList<>();
        // Views are listed depth first, each parent before its children.
        out.add(root);
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                out.addAll(views(g.getChildAt(i)));
            }
        }
        return out;
    }

    /** The text of the QR code an image view shows, read as a phone's scanner reads it. */
    public static String readQrCode(ImageView view) throws ReaderException {
        // The drawable must be a BitmapDrawable. PURE_BARCODE expects the image to hold only the
        // code.
        Bitmap qr = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels))),
                Map.of(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    /** The texts shown in every window, top window last. */
    public static List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (View root : rootViews()) {
            for (View v : views(root)) {
                // Only shown, non-empty TextViews are read, including subclasses such as buttons
                // and edit texts.
                if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
                    texts.add(((TextView) v).getText().toString());
                }
            }
        }
        return texts;
    }

    private android.widget.Toast printedToast;

    /** The activity, the texts shown, the focused view, a new toast, and what was started outside. */
    public String screen() {
        StringBuilder sb = new StringBuilder();
        sb.append("activity: ").append(current == null ? "-" : current.getClass().getSimpleName()).append('\n');
        for (String t : texts()) {
            sb.append("  text: ").append(t.replace('\n', ' ')).append('\n');
        }
        View focused = current == null ? null : focusedWindow().findFocus();
        if (focused != null) {
            sb.append("  focus: ").append(focused.getId() > 0 ? focused.getResources().getResourceEntryName(focused.getId()) : focused.getClass().getSimpleName())
                    .append(' ');
            for (View v : views(focused)) {
                sb.append(v instanceof TextView ? ((TextView) v).getText() + " " : "");
            }
            sb.append('\n');
        }
        // Toasts are compared by identity, so each toast is printed only on the first screen after
        // it appears.
        if (ShadowToast.getLatestToast() == printedToast) {
            // printed with an earlier screen
        } else if (ShadowToast.getTextOfLatestToast() != null) {
            sb.append("  toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        } else if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null) {
            for (View v : views(ShadowToast.getLatestToast().getView())) {
                if (v instanceof TextView) {
                    sb.append("  toast: ").append(((TextView) v).getText()).append('\n');
                }
            }
        }
        printedToast = ShadowToast.getLatestToast();
        VideoView video = current == null ? null : current.findViewById(R.id.videoview_ocntsoft);
        // A duration of 0, as a live playlist is given, prints no video line.
        if (video != null && video.getDuration() > 0) {
            sb.append("  video: at ").append(video.getCurrentPosition()).append(" ms of ").append(video.getDuration()).append('\n');
        }
        if (exited) {
            sb.append("  the app ended its process\n");
        }
        for (Intent i : outsideIntents) {
            sb.append("  started outside: ").append(i).append('\n');
        }
        return sb.toString();
    }
}
