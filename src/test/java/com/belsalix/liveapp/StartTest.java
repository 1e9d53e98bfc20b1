/*
 * Runs the launcher under Robolectric while no stub server answers, then checks the hand-off to
 * the welcome screen, its version text and the data-error alert.
 */
package com.belsalix.liveapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.belsalix.liveapp.activity.ChooseActivity;
import com.belsalix.liveapp.activity.OcntWelcome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The launcher as Android starts it: splash, then the start-up chain's error alert with no server. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsSplashThenErrorAlertWhenNoServerAnswers() {
        // Stopping the server right after starting it makes the launcher's start-up requests find
        // nothing listening.
        StubServer server = AppHost.startServer();
        server.stop();
        try {
            AppHost host = new AppHost();
            Activity launcher = host.launch(ChooseActivity.class);
            host.follow();
            // The launcher should have finished itself after handing off to the welcome screen.
            assertTrue(launcher.isFinishing());
            assertEquals(OcntWelcome.class, host.current.getClass());
            assertTrue(AppHost.texts().contains("版本号 : V1.5.7"));
            String title = host.current.getString(R.string.str_main_dataerror_type_toast);
            // The alert title comes from resources, so the check holds in any locale; runUntil
            // bounds the wait at 500.
            assertTrue(host.runUntil(() -> AppHost.texts().contains(title), 500));
        } finally {
            // Runs even when an assertion fails, so later tests start with a server again.
            AppHost.startServer();
        }
    }
}
