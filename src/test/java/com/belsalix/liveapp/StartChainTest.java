/*
 * Checks the app's start-up chain from ChooseActivity against a StubServer that each test instance
 * starts. The tests cover registration, the server time offset, channel, config and notice data,
 * the downloaded ad, the update path and a blocked device. Each test launches the launcher and
 * polls with host.runUntil until a screen or text appears. The server version and the default time
 * zone are shared global state, so resetServer restores both after every test.
 */
package com.belsalix.liveapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.provider.OpenableColumns;
import android.view.KeyEvent;

import com.belsalix.liveapp.activity.AdsActivity;
import com.belsalix.liveapp.activity.ChooseActivity;
import com.belsalix.liveapp.application.LiveApplication;
import com.belsalix.liveapp.config.AppConfig;
import com.belsalix.liveapp.logic.LoginLogic;
import com.belsalix.liveapp.util.DeviceIdUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.TimeZone;

import stubserver.StubServer;

/** WelcomePresenter's start-up chain against the stand-in server, from the launcher on. */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

    private final StubServer server = AppHost.startServer();
    private final AppHost host = new AppHost();
    /**
     * Saved so that resetServer can undo the UTC zone set by the first test.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void resetServer() {
        // Undoes the 1.6.0 version set by the update test.
        server.setCurrentVersion("1.5.7");
        TimeZone.setDefault(zone);
    }

    /** A new server, with the data as shipped (no blocked device). */
    private void restartServer() {
        server.stop();
        AppHost.startServer();
    }

    private boolean shows(int stringId) {
        String text = LiveApplication.getInstance().getString(stringId);
        // Returns false if the text does not appear within runUntil's limit of 500, which fails
        // the caller's assertTrue.
        return host.runUntil(() -> AppHost.texts().contains(text), 500);
    }

    @Test
    public void chainRegistersStoresChannelsAndOpensTheAd() {
        // With the device zone at UTC, the expected offset to the server's UTC+8 time is a fixed 8
        // hours, whatever the host's zone is.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        host.launch(ChooseActivity.class);
        assertTrue(host.runUntil(() -> host.current instanceof AdsActivity, 500));
        // The server's time is kept as UTC+8 wall time, here 8 hours ahead of the device's UTC.
        assertEquals(8 * 3600, (LoginLogic.getInstance().getServerTime() - System.currentTimeMillis()) / 1000, 60);
        String username = LiveApplication.getInstance().getPrefs().getString("SPNAME_RECORD_USERNAME");
        // The username saved in prefs must be the one the server registered for this device's id.
        assertEquals(server.usernameOf(DeviceIdUtils.getCusId(LiveApplication.getInstance())), username);
        assertTrue(AppConfig.episodeData.getData().size() >= 2);
        assertNotNull(AppConfig.config);
        assertNotNull(AppConfig.noticeModel.getData());
        String adsPath = LiveApplication.getInstance().getPrefs().getString("SAVE_ADS_PATH");
        // The ad file's path is stored in prefs, and a non-zero length shows the file was written.
        assertTrue(new File(adsPath).length() > 0);
    }

    @Test
    public void newerServerVersionOffersUpdateThenDownloadsAndPromptsInstall() {
        server.setCurrentVersion("1.6.0");
        host.launch(ChooseActivity.class);
        assertTrue(shows(R.string.str_update_prompt_sus));
        // ENTER accepts the update; the app then downloads the apk and sends the install intent
        // outside the app.
        host.press(KeyEvent.KEYCODE_ENTER);
        assertTrue(host.runUntil(() -> !host.outsideIntents.isEmpty(), 500));
        Intent install = host.outsideIntents.get(0);
        assertInstallerReadsTheApk(install);
        // Offering the update keeps the chain from reaching the ad.
        assertFalse(host.current instanceof AdsActivity);
    }

    /** The installer, another app, reads the downloaded apk by the address and grant it was given. */
    static void assertInstallerReadsTheApk(Intent install) {
        assertTrue(install.getData().getPath().endsWith("appupdate.apk"));
        // A content URI together with the read grant lets another app open the file without
        // file-path access.
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (Cursor apk = LiveApplication.getInstance().getContentResolver().query(install.getData(), null, null, null, null)) {
            // The provider must report a non-zero SIZE, so the apk was downloaded and not just
            // named.
            assertTrue(apk.moveToFirst() && apk.getLong(apk.getColumnIndex(OpenableColumns.SIZE)) > 0);
        }
    }

    @Test
    public void blockedDeviceGetsTheRegionMessage() {
        server.blockGuid(DeviceIdUtils.getCusId(LiveApplication.getInstance()));
        host.launch(ChooseActivity.class);
        assertTrue(host.runUntil(() -> AppHost.texts().contains("很抱歉，您所在的地区暂不提供服务"), 500));
        assertFalse(host.current instanceof AdsActivity);
        // Replaces the server that holds the blocked guid with a fresh one.
        restartServer();
    }
}
