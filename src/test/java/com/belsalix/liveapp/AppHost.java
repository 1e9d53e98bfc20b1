package com.belsalix.liveapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;
import android.widget.VideoView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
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
    private final Map<View, String> givenPaths = new HashMap<>();

    /** Android's default hostname check (the JVM's default one refuses every host). */
    public static StubServer startServer() {
        HttpsURLConnection.setDefaultHostnameVerifier(OkHostnameVerifier.INSTANCE);
        return StubServer.start();
    }

    public Activity launch(Class<? extends Activity> cls) {
        return launch(new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    public Activity launch(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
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
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                launch(next);
            } else {
                outsideIntents.add(next);
            }
        }
        for (ActivityController<? extends Activity> c : new ArrayList<>(controllers)) {
            if (c.get().isFinishing() && !c.get().isDestroyed()) {
                c.pause().stop().destroy();
                controllers.remove(c);
            }
        }
        playVideo();
    }

    /** Plays a new path given to a video view: prepared when the server serves it, else an error. */
    private void playVideo() {
        if (current == null || current.getWindow() == null) {
            return;
        }
        for (View v : views(current.getWindow().getDecorView())) {
            if (v instanceof VideoView) {
                ShadowVideoView shadow = shadowOf((VideoView) v);
                String path = shadow.getVideoPath();
                if (path != null && !path.equals(givenPaths.get(v))) {
                    givenPaths.put(v, path);
                    playedUrls.add(path);
                    boolean served = served(path);
                    System.out.println("[host] video view given " + path + (served ? " -> prepared" : " -> error"));
                    if (served && shadow.getOnPreparedListener() != null) {
                        shadow.getOnPreparedListener().onPrepared(null);
                    } else if (!served && shadow.getOnErrorListener() != null) {
                        shadow.getOnErrorListener().onError(null, 1, -1004);
                    }
                }
            }
        }
    }

    private static boolean served(String url) {
        if (!url.startsWith("http")) {
            return false;
        }
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return r.isSuccessful();
        } catch (Exception e) {
            return false;
        }
    }

    /** Runs the main looper for the given time of its clock, letting background work come back. */
    public void run(long millis) {
        for (long t = 0; t < millis; t += 100) {
            waitBackground();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            follow();
        }
        waitBackground();
    }

    /** Runs the looper (clock still) until the condition holds, while background I/O completes. */
    public boolean runUntil(BooleanSupplier condition, int tries) {
        for (int i = 0; i < tries; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            follow();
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

    /** Sends a key to the top window (an activity, dialog or popup), down then up. */
    public void press(int keyCode) {
        List<View> roots = rootViews();
        View top = roots.isEmpty() ? current.getWindow().getDecorView() : roots.get(roots.size() - 1);
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
        follow();
    }

    @SuppressWarnings("unchecked")
    public static List<View> rootViews() {
        try {
            Field f = WindowManagerGlobal.class.getDeclaredField("mViews");
            f.setAccessible(true);
            return new ArrayList<>((List<View>) f.get(WindowManagerGlobal.getInstance()));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static List<View> views(View root) {
        List<View> out = new ArrayList<>();
        out.add(root);
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                out.addAll(views(g.getChildAt(i)));
            }
        }
        return out;
    }

    /** The texts shown in every window, top window last. */
    public static List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (View root : rootViews()) {
            for (View v : views(root)) {
                if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
                    texts.add(((TextView) v).getText().toString());
                }
            }
        }
        return texts;
    }

    public String screen() {
        StringBuilder sb = new StringBuilder();
        sb.append("activity: ").append(current == null ? "-" : current.getClass().getSimpleName()).append('\n');
        for (String t : texts()) {
            sb.append("  text: ").append(t.replace('\n', ' ')).append('\n');
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            sb.append("  toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        for (Intent i : outsideIntents) {
            sb.append("  started outside: ").append(i).append('\n');
        }
        return sb.toString();
    }
}
