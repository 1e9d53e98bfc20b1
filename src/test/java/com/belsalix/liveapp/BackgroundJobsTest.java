/*
 * Drives the app under Robolectric through an AppHost and a StubServer to check the work that runs
 * beside the live screen, plus the pay page and the share entry screen. Most tests walk the
 * start-up chain with toAds and toLiveScreen and then move time forward, either with host.run or
 * by idling the main looper through idle, which fires delayed posts due in that span. Server
 * records are read back filtered by the username the chain stored, which serves as the device id.
 * Some tests change the server's current version or the JVM default time zone, and restore puts
 * both back after each test.
 */
package com.belsalix.liveapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.belsalix.liveapp.activity.AdsActivity;
import com.belsalix.liveapp.activity.ChooseActivity;
import com.belsalix.liveapp.activity.ChoosePayActivity;
import com.belsalix.liveapp.activity.TerminalDevice;
import com.belsalix.liveapp.application.LiveApplication;
import com.belsalix.liveapp.hw.wxapi.WXEntryActivity;
import com.belsalix.liveapp.logic.SessionLogic;
import com.blankj.utilcode.util.PathUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import cn.sharesdk.wechat.utils.WechatHandlerActivity;
import stubserver.StubServer;

/** Background work of the live screen and the jobs around it (GUIDE jobs 12-17). */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    /**
     * Each test instance starts its own server; the version test stops this one and starts a fresh
     * one, so its reads go to that local server instead.
     */
    private final StubServer server = AppHost.startServer();
    private final AppHost host = new AppHost();
    /**
     * Captured when the instance is built, before any test changes it, so restore and the midnight
     * test can return to the real zone.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restore() {
        // The midnight test raises the version; 1.5.7 is the value the other tests expect the
        // server to report.
        server.setCurrentVersion("1.5.7");
        TimeZone.setDefault(zone);
    }

    private LiveApplication app() {
        return LiveApplication.getInstance();
    }

    private String username() {
        // Stored by the start-up chain; the server keys sessions and app versions by this value.
        return app().getPrefs().getString("SPNAME_RECORD_USERNAME");
    }

    /** Launcher → start-up chain → ad screen, where the chain's data is in place. */
    private void toAds() {
        host.launch(ChooseActivity.class);
        // runUntil returns false if the ad screen has not appeared within its bound, which fails
        // the test here.
        assertTrue(host.runUntil(() -> host.current instanceof AdsActivity, 500));
    }

    /** The ad screen's 3 s, then the live screen; its notice popup is closed with BACK. */
    private TerminalDevice toLiveScreen() {
        // 3500 covers the ad screen's 3 s with room to spare; the later 1000 lets the notice popup
        // appear before BACK closes it, and 500 lets the close settle.
        host.run(3500);
        assertTrue(host.current instanceof TerminalDevice);
        host.run(1000);
        host.press(KeyEvent.KEYCODE_BACK);
        host.run(500);
        return (TerminalDevice) host.current;
    }

    private void idle(Duration d) {
        // idleFor advances the looper's clock by d and runs each delayed message that falls due,
        // so minutes pass without real waiting.
        host.step(() -> shadowOf(Looper.getMainLooper()).idleFor(d));
    }

    private boolean shows(String text) {
        return host.runUntil(() -> AppHost.texts().contains(text), 300);
    }

    private List<Map<String, String>> sessions(String state) {
        List<Map<String, String>> all = server.sessions();
        // Keeps only this device's records in the given state; the session test counts state "0"
        // as starts and "1" as pings.
        all.removeIf(s -> !username().equals(s.get("deviceId")) || !state.equals(s.get("state")));
        return all;
    }

    /** The heartbeat thread; interrupting its 60 s sleep stands for the minute passing. */
    private Thread heartbeatThread() throws ReflectiveOperationException {
        // Reads the private field by reflection; a renamed field makes getDeclaredField throw
        // NoSuchFieldException.
        Field f = SessionLogic.class.getDeclaredField("heartbeatThread");
        f.setAccessible(true);
        return (Thread) f.get(SessionLogic.getInstance());
    }

    @Test
    public void sessionStartAndPingReachTheServerAndStopOnDestroy() throws Exception {
        toAds();
        // Counted before the live screen opens, so the check is relative to records already on the
        // server.
        int starts = sessions("0").size();
        toLiveScreen();
        // Exactly one new start, not merely some.
        assertTrue(host.runUntil(() -> sessions("0").size() == starts + 1, 300));
        int pings = sessions("1").size();
        Thread heartbeat = heartbeatThread();
        heartbeat.interrupt();
        // One interrupt must yield exactly one more ping.
        assertTrue(host.runUntil(() -> sessions("1").size() == pings + 1, 300));
        host.step(() -> host.current.finish());
        // A second interrupt wakes the thread from its sleep so it can notice the screen has gone
        // and end; join waits at most 10 s.
        heartbeat.interrupt();
        heartbeat.join(10000);
        assertFalse(heartbeat.isAlive());
    }

    @Test
    public void appUpdateReportStoresVersionAndRepeatsEveryTenMinutes() {
        // A new server, which has no version recorded for this device yet.
        server.stop();
        StubServer server = AppHost.startServer();
        toAds();
        toLiveScreen();
        // The flag turns to 1 once the first report has gone through.
        assertTrue(host.runUntil(() -> app().getPrefs().getInt("SP_REGIST_UPDATE", 0) == 1, 300));
        assertEquals("1.5.7", app().getPrefs().getString("SP_VERSION_CODE"));
        assertEquals("1.5.7", server.appVersions().get(username()));
        // A changed version is reported at the next ten-minute check, not before.
        app().getPrefs().putString("SP_VERSION_CODE", "1.5.6");
        long reports = server.requests().stream().filter(r -> r.contains("/appupdate")).count();
        // After 9 minutes no report may have been sent; the tenth minute must send exactly one.
        idle(Duration.ofMinutes(9));
        host.run(500);
        assertEquals(reports, server.requests().stream().filter(r -> r.contains("/appupdate")).count());
        idle(Duration.ofMinutes(1));
        assertTrue(host.runUntil(() -> server.requests().stream().filter(r -> r.contains("/appupdate")).count() == reports + 1, 300));
    }

    @Test
    public void midnightCheckOffersUpdateDownloadsAndPromptsInstall() {
        toAds();
        toLiveScreen();
        server.setCurrentVersion("1.6.0");
        // The device clock reads 00:00:05 for the next tick of the live screen's clock.
        long now = System.currentTimeMillis();
        long day = 24L * 3600 * 1000;
        long offset = Math.floorMod(5500 - now, day);
        // Offsets above half a day are shifted down by a day, so the zone lies within ±12 h of
        // UTC.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "midnight"));
        idle(Duration.ofSeconds(1));
        // Put back right after the one tick has read the clock, so later code sees the normal
        // zone.
        TimeZone.setDefault(zone);
        assertTrue(shows(host.current.getString(R.string.str_update_prompt_sus)));
        host.press(KeyEvent.KEYCODE_ENTER);
        // The only outside intent carrying data is treated as the install request.
        assertTrue(host.runUntil(() -> host.outsideIntents.stream().anyMatch(i -> i.getData() != null), 500));
        Intent install = host.outsideIntents.stream().filter(i -> i.getData() != null).findFirst().get();
        StartChainTest.assertInstallerReadsTheApk(install);
    }

    @Test
    public void viewingLimitEndsTheAppAndRestartsOnChannelChange() {
        toAds();
        toLiveScreen();
        long limit = 7200;  // configure's singleChannelViewingTimeLimit in stubs/data
        // 7000 s into a 7200 s limit, the app is still running.
        idle(Duration.ofSeconds(limit - 200));
        assertFalse(host.exited);
        // UP changes channel, which starts the count again.
        host.press(KeyEvent.KEYCODE_DPAD_UP);
        // 14,100 s in total but only 7100 s since the change, so still running; 200 s more makes
        // 7300 s since the change and the app exits.
        idle(Duration.ofSeconds(limit - 100));
        assertFalse(host.exited);
        idle(Duration.ofSeconds(200));
        assertTrue(host.exited);
    }

    @Test
    public void configureWatchIsTheFreeWatchValue() {
        toAds();
        // The configured watch value from the stub data is stored under this key as the string
        // "-1".
        assertEquals("-1", app().getPrefs().getString("SP_FREE_WATCH_DATE"));
    }

    @Test
    public void freeWatchZeroBlocksPlayWithItsAlert() {
        toAds();
        // Written while the ad screen is still up, so the live screen reads "0" when it opens.
        app().getPrefs().putString("SP_FREE_WATCH_DATE", "0");
        host.run(3500);
        assertTrue(host.current instanceof TerminalDevice);
        assertTrue(shows(host.current.getString(R.string.str_over_time_text)));
        assertTrue(host.playedUrls.isEmpty());
    }

    @Test
    public void uncaughtExceptionWritesCrashFileToastsAndEndsTheProcess() throws Exception {
        // Crash files are counted in the cache's hwtv/crash folder before and after; listFiles
        // returns null while the folder does not exist.
        File dir = new File(PathUtils.getCachePath(app(), "hwtv") + "/crash/");
        File[] before = dir.listFiles();
        int count = before == null ? 0 : before.length;
        // Throwing on a new thread reaches the process's default uncaught-exception handler.
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("crash test");
        });
        crashing.start();
        // Polls for up to 500 × 10 ms = 5 s for one more file to appear.
        for (int i = 0; i < 500 && (dir.listFiles() == null || dir.listFiles().length == count); i++) {
            Thread.sleep(10);
        }
        File[] after = dir.listFiles();
        assertNotNull(after);
        assertEquals(count + 1, after.length);
        // The handler's 5 s wait for the toast, cut short.
        crashing.interrupt();
        crashing.join(10000);
        assertFalse(crashing.isAlive());
        // The toast comes from the handler's own looper thread.
        for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(10);
        }
        // The expected text is a string resource from the utilcode library, not from the app.
        assertEquals(app().getString(com.blankj.utilcode.R.string.str_prompt_regist_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void networkLossShowsAlertOkOpensSettingsAndReturnRechecks() {
        toAds();
        Activity live = toLiveScreen();
        String noNet = live.getString(R.string.str_main_nonet_type_toast);
        // -1 is passed for a lost network; the alert must appear within half a second.
        AppHost.setNetwork(-1);
        host.run(500);
        assertTrue(shows(noNet));
        host.press(KeyEvent.KEYCODE_ENTER);
        // ENTER on the alert sends the system settings intent outside the app and closes the
        // alert.
        assertTrue(host.outsideIntents.stream().anyMatch(i -> Settings.ACTION_SETTINGS.equals(i.getAction())));
        host.run(500);
        assertFalse(AppHost.texts().contains(noNet));
        // Back from settings with the network still down: the alert again.
        host.step(() -> shadowOf(live).receiveResult(host.outsideIntents.get(host.outsideIntents.size() - 1), Activity.RESULT_CANCELED, null));
        assertTrue(shows(noNet));
    }

    @Test
    public void mobileDataOnLiveScreenAsksPermission() {
        toAds();
        Activity live = toLiveScreen();
        // A mobile-data connection on the live screen brings up the network-type prompt instead of
        // the no-network alert.
        AppHost.setNetwork(ConnectivityManager.TYPE_MOBILE);
        host.run(500);
        assertTrue(shows(live.getString(R.string.str_main_network_type_toast)));
    }

    /** A drag on the live screen, as the touch screen sends it. */
    @Test
    public void verticalDragOnRightRaisesVolumeAndTouchMakesAPhone() {
        toAds();
        Activity live = toLiveScreen();
        AudioManager audio = (AudioManager) live.getSystemService(Context.AUDIO_SERVICE);
        int start = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        int w = live.getWindowManager().getDefaultDisplay().getWidth();
        int h = live.getWindowManager().getDefaultDisplay().getHeight();
        // Up on the right half, clear of the banner and the source button along the bottom.
        host.drag(w * 0.75f, h * 0.6f, w * 0.75f, h * 0.2f);
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > start);
        // Touch input records device type 1, while the DPAD_CENTER test expects 2.
        assertEquals(1, app().getPrefs().getInt("SPDEVICETYPE"));
    }

    @Test
    public void dpadCenterMakesATv() {
        toAds();
        toLiveScreen();
        host.press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(2, app().getPrefs().getInt("SPDEVICETYPE"));
    }

    @Test
    public void payPageLoadsItsUrlKeepsWebLinksAndHandsOthersOut() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChoosePayActivity.class);
        intent.putExtra("CHOOSE_PAY_URL", "https://api.tvservice.example/pay/choose");
        Activity pay = host.launch(intent);
        WebView web = pay.findViewById(R.id.webview_choosepay);
        assertEquals("https://api.tvservice.example/pay/choose", shadowOf(web).getLastLoadedUrl());
        // An http(s) link returns true and is loaded in the same WebView.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://api.tvservice.example/pay/next"));
        assertEquals("https://api.tvservice.example/pay/next", shadowOf(web).getLastLoadedUrl());
        // A non-web scheme is passed out as an outside intent; index 0 is the first one this test
        // produced.
        host.step(() -> shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wxpay/order?id=1"));
        assertEquals("weixin://wxpay/order?id=1", host.outsideIntents.get(0).getDataString());
        // Error code -2 with the failing address must produce the load-error toast.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "failed", "https://api.tvservice.example/pay/next");
        assertEquals(pay.getString(R.string.str_load_url_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weChatShowMessageShowsExtInfo() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class);
        intent.putExtra(WechatHandlerActivity.EXTRA_REQ, "show");
        intent.putExtra(WechatHandlerActivity.EXTRA_EXT_INFO, "channel=101");
        host.launch(intent);
        // The extra info string is shown in the toast as given.
        assertEquals("channel=101", ShadowToast.getTextOfLatestToast());
    }
}
