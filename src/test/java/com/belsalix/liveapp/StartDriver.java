package com.belsalix.liveapp;

import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsalix.liveapp.activity.ChooseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.List;

import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.LoginEndpoints;

/**
 * The start command (see README): starts the stand-in server, launches ChooseActivity as Android
 * would, runs the main looper for -Ddriver.seconds (default 20), then does each step named in
 * -Ddriver.keys, comma-separated, and prints each screen:
 * <ul>
 * <li>a key name without KEYCODE_ (DPAD_CENTER, DPAD_DOWN, BACK, 1...), sent as the remote sends it;</li>
 * <li>WAIT waits 2 s more; TAP=text touches the view showing that text (or an empty field its
 * hint, or an icon its description), as a finger does (a touch makes the device a phone);</li>
 * <li>TEXT=chars types into the focused field (else the last empty one shown); SMSCODE=number types the code the server sent to
 * that number with its country code (its log prints it);</li>
 * <li>SCAN reads the QR code shown and opens its URL as -Ddriver.user's phone would.</li>
 * </ul>
 * The screen is a TV's (960x540 dp, landscape). -Ddriver.user names the user signed in to the WeChat and Twitter stand-ins (none: they cancel).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class StartDriver {

    @Test
    public void start() throws Exception {
        AppHost.startServer();
        AppHost host = new AppHost();
        // Paused, the choreographer runs frame callbacks only when the looper clock reaches the
        // next frame, not at once, so screens draw as the driver advances time.
        ShadowChoreographer.setPaused(true);
        String user = System.getProperty("driver.user");
        if (user != null) {
            ShareSDK.signedInUser = new PlatformDb("wx-" + user, user, "");
            // The value comes from the name's hash, so the same name gives the same value on every
            // run.
            com.twitter.sdk.android.core.TwitterCore.signedInUser = new com.twitter.sdk.android.core.models.User(Math.abs(user.hashCode()), user, "");
        }
        host.launch(ChooseActivity.class);
        // driver.seconds is in seconds: the default 20 runs the looper for 20000 ms before the
        // first screen is printed.
        host.run(Long.getLong("driver.seconds", 20) * 1000);
        System.out.println(host.screen());
        // An empty or missing driver.keys splits into one empty key. That key does nothing but
        // still waits 2 s and prints the screen again.
        for (String key : System.getProperty("driver.keys", "").split(",")) {
            if (key.startsWith("TAP=")) {
                tap(host, key.substring(4));
            } else if (key.startsWith("TEXT=") || key.startsWith("SMSCODE=")) {
                // A focused shown field wins. Otherwise the last shown empty field is used, and an
                // empty field never replaces a focused one already found. With no shown EditText,
                // field stays null and the append fails.
                TextView field = null;
                for (View root : AppHost.rootViews()) {
                    for (View v : AppHost.views(root)) {
                        boolean empty = v instanceof EditText && v.isShown() && ((EditText) v).getText().length() == 0;
                        field = v instanceof EditText && v.isShown() && (v.isFocused() || empty && (field == null || !field.isFocused())) ? (TextView) v : field;
                    }
                }
                // The lambda needs an effectively final copy of field.
                TextView typed = field;
                // 8 and 5 are the lengths of "SMSCODE=" and "TEXT=". The number must be written as
                // the server stored it, with the country code.
                String text = key.startsWith("SMSCODE=") ? LoginEndpoints.smsCodeOf(key.substring(8)) : key.substring(5);
                host.step(() -> typed.append(text));
            } else if (key.equals("SCAN")) {
                scan(host, user);
            } else if (!key.isEmpty() && !key.equals("WAIT")) {
                host.press(KeyEvent.keyCodeFromString("KEYCODE_" + key));
            }
            host.run(2000);
            System.out.println("after " + key + ":\n" + host.screen());
            // This is cleared after printing, so each share is reported once, after the step that
            // caused it.
            if (ShareSDK.lastShareParams != null) {
                System.out.println("  shared through the ShareSDK stand-in: " + ShareSDK.lastShareParams.title + " / " + ShareSDK.lastShareParams.text + " / " + ShareSDK.lastShareParams.url);
                ShareSDK.lastShareParams = null;
            }
        }
    }

    /** A finger's tap on the centre of the shown view with that text (an empty field's hint, an icon's description), in the top window that shows it. */
    private static void tap(AppHost host, String text) {
        List<View> roots = AppHost.rootViews();
        // Roots are searched from the last one back, so the top window's view is found before one
        // beneath it.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View root = roots.get(i);
            for (View v : AppHost.views(root)) {
                TextView shown = v instanceof TextView && v.isShown() ? (TextView) v : null;
                // String.valueOf turns a missing description into "null".
                boolean icon = v.isShown() && v.isClickable() && text.equals(String.valueOf(v.getContentDescription()));
                // A hint counts only while the field is empty, since only then is it shown.
                if (icon || shown != null && (shown.getText().toString().equals(text) || shown.getText().length() == 0 && text.equals(String.valueOf(shown.getHint())))) {
                    int[] at = new int[2];
                    v.getLocationInWindow(at);
                    // The view's top-left plus half its size gives its centre. For example, a view
                    // at (100, 40) that is 200x60 is tapped at (200, 70).
                    float x = at[0] + v.getWidth() / 2f;
                    float y = at[1] + v.getHeight() / 2f;
                    long now = SystemClock.uptimeMillis();
                    host.step(() -> {
                        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                        // The up event shares the down time and comes 50 ms later, so the pair
                        // reads as one short tap.
                        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
                    });
                    // Only the first matching view is tapped.
                    return;
                }
            }
        }
        System.out.println("[driver] nothing shows " + text);
    }

    /** Reads the QR code shown on screen and opens its URL with the driver's user, as a phone does. */
    private static void scan(AppHost host, String user) throws Exception {
        for (View root : AppHost.rootViews()) {
            for (View v : AppHost.views(root)) {
                if (v instanceof ImageView && v.isShown() && ((ImageView) v).getDrawable() instanceof BitmapDrawable) {
                    String url;
                    try {
                        url = AppHost.readQrCode((ImageView) v);
                    } catch (com.google.zxing.ReaderException | NullPointerException notAQrCode) {
                        // another image, or a resource image the host holds without pixels
                        continue;
                    }
                    System.out.println("[driver] the phone of " + user + " opens " + url);
                    // The parameters are appended with "&", so the scanned URL must already carry
                    // a query. With no driver.user, the id reads scan-null.
                    try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url + "&id=scan-" + user + "&nickname=" + user + "&headimgurl=").build()).execute()) {
                        System.out.println("[driver] " + r.body().string());
                    }
                    // Only the first readable QR code is opened.
                    return;
                }
            }
        }
        System.out.println("[driver] no QR code shown");
    }
}
