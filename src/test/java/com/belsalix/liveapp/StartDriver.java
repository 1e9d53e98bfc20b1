package com.belsalix.liveapp;

import android.view.KeyEvent;

import com.belsalix.liveapp.activity.ChooseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): starts the stand-in server, launches ChooseActivity as Android
 * would, runs the main looper for -Ddriver.seconds (default 20), then presses the keys named in
 * -Ddriver.keys (e.g. DPAD_CENTER,DPAD_DOWN,BACK; WAIT waits 2 s more) and prints each screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartDriver {

    @Test
    public void start() {
        AppHost.startServer();
        AppHost host = new AppHost();
        host.launch(ChooseActivity.class);
        host.run(Long.getLong("driver.seconds", 20) * 1000);
        System.out.println(host.screen());
        for (String key : System.getProperty("driver.keys", "").split(",")) {
            if (key.isEmpty()) {
                continue;
            }
            if (!key.equals("WAIT")) {
                host.press(KeyEvent.keyCodeFromString("KEYCODE_" + key));
            }
            host.run(2000);
            System.out.println("after " + key + ":\n" + host.screen());
        }
    }
}
