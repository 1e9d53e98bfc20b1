/*
 * Robolectric tests that drive the app from the launcher to the live screen through an AppHost,
 * then check its side panels, notice, exit dialog, marquee, banner and speed readout through key
 * presses and through the prefs and database the app keeps. Each test instance builds its own stub
 * server and host in field initialisers. restart() finishes the current activity and swaps in a
 * fresh AppHost, so the next start() is a new run over the same stored prefs and database. The
 * DeviceTraffic shadow feeds the app's received-byte reading from a static counter that a test
 * moves by hand, and the choreographer is paused so frames advance only with the host's clock.
 */
package com.belsalix.liveapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.TrafficStats;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.belsalix.liveapp.activity.ChooseActivity;
import com.belsalix.liveapp.activity.TerminalDevice;
import com.belsalix.liveapp.application.LiveApplication;
import com.belsalix.liveapp.model.EpisodeAll;
import com.belsalix.liveapp.model.EpisodeOften;
import com.belsalix.liveapp.util.DbHelper;
import com.belsalix.liveapp.widget.about.SettingPanel;
import com.belsalix.liveapp.widget.cusGroupWidget.CusListViewGroup;
import com.blankj.utilcode.util.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;
import java.util.List;

import stubserver.StubServer;
import tv.danmaku.ijk.media.example.widget.application.Settings;

/** The live screen's panels: settings, about, often group, marquee, banner, notice, exit, net speed. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LivePanelsTest.DeviceTraffic.class)
public class LivePanelsTest {

    /** The device's received-bytes counter, which the host moves forward as data comes in. */
    @Implements(TrafficStats.class)
    public static class DeviceTraffic {
        /**
         * Static so the shadow's static method can read it. Only the speed test writes it, setting
         * it before start() and adding to it between ticks.
         */
        static long rxBytes;

        /**
         * Runs whenever the app asks TrafficStats for total received bytes, so any net speed the
         * app computes comes from rxBytes.
         */
        @Implementation
        protected static long getTotalRxBytes() {
            return rxBytes;
        }
    }

    /**
     * JUnit builds one instance per test method, so each test gets this stub. The failed-banner
     * test stops it and calls AppHost.startServer() again in its finally block.
     */
    private final StubServer server = AppHost.startServer();
    /**
     * Not final because restart() replaces it. Helpers read the field each time, so after a
     * restart they act on the new host.
     */
    private AppHost host = new AppHost();

    @Before
    public void framesFollowTheHostClock() {
        // With frames paused, animations and frame callbacks only move when the host advances the
        // looper. This keeps timed checks, such as the one-second speed tick, in step with
        // host.run.
        ShadowChoreographer.setPaused(true);
    }

    /** The user leaves the app; the next start is a new run. */
    private void restart() {
        // Kept before host is replaced, so finish runs on the old run's activity through the old
        // host.
        Activity last = host.current;
        host.step(last::finish);
        host = new AppHost();
    }

    private SPUtils prefs() {
        return LiveApplication.getInstance().getPrefs();
    }

    /** Launcher to the live screen, as a user starts the app. */
    private TerminalDevice start() {
        host.launch(ChooseActivity.class);
        // Polls up to 120 times, with 500 of host time between, because the launcher chain passes
        // through other screens (the failed-banner test waits on an ads screen) before the live
        // screen.
        for (int i = 0; i < 120 && !(host.current instanceof TerminalDevice); i++) {
            host.run(500);
        }
        assertTrue(host.current instanceof TerminalDevice);
        // One more second so the live screen's first timers and the notice have run before a test
        // reads texts.
        host.run(1000);
        return (TerminalDevice) host.current;
    }

    /** Advances the looper clock in one-second steps (timers, animations). */
    private void seconds(int n) {
        for (int i = 0; i < n; i++) {
            // Each step idles the main looper by one second, so runnables due in that second fire
            // in order. Using n steps rather than one long idle lets a caller check state between
            // them.
            host.step(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)));
        }
    }

    private boolean showsText(String text, int seconds) {
        for (int i = 0; i <= seconds * 10; i++) {
            if (AppHost.texts().contains(text)) {
                return true;
            }
            host.run(100);
        }
        return false;
    }

    /** A key as Android delivers it, then time for what it starts. */
    private void press(int keyCode) {
        host.press(keyCode);
        // The 300 of host time lets work posted by the key handler, such as a dialog or panel
        // opening, run before the next assertion.
        host.run(300);
    }

    private void closeNotice() {
        // The notice only shows on some starts, so Back is sent only when its title is up. A Back
        // with no notice would open the exit dialog instead, as backAsksToExitCancelClosesOkEnds
        // shows.
        if (AppHost.texts().contains("系统公告")) {
            press(KeyEvent.KEYCODE_BACK);
        }
    }

    /** OK opens the menu; focus on a nav row opens its page (1 setting, 2 about without login). */
    private void openNavPage(int row) {
        host.press(KeyEvent.KEYCODE_DPAD_CENTER);
        host.run(500);
        // Read by reflection, so this helper depends on the activity keeping a field named
        // menuListGroup.
        CusListViewGroup nav = (CusListViewGroup) PlaybackTest.get(host.current, "menuListGroup");
        // Moving focus onto the nav row is what opens its page, so no second OK key is sent.
        host.step(() -> nav.requestFocusAt(row));
        host.run(500);
    }

    /** Focus on a row of a settings list, then OK on it. */
    private void chooseSetting(CusListViewGroup group, int row) {
        // Focus goes first so the OK key lands on the intended row. The 500 that follows lets the
        // setting's effect, such as a player reopen or a visibility change, happen.
        host.step(() -> group.requestFocusAt(row));
        host.press(KeyEvent.KEYCODE_DPAD_CENTER);
        host.run(500);
    }

    private ShadowVideoView video() {
        return shadowOf((android.widget.VideoView) host.current.findViewById(R.id.videoview_ocntsoft));
    }

    @Test
    public void hardDecoderIsStoredHandedToThePlayerAndReplayed() {
        start();
        closeNotice();
        String playing = video().getVideoPath();
        assertNotNull(playing);
        openNavPage(1);
        SettingPanel panel = (SettingPanel) PlaybackTest.get(host.current, "sidePanel");
        // The number of plays before the choice, so the check below only accepts a play that comes
        // after it.
        int given = host.playedUrls.size();
        chooseSetting(panel.getItemGroup(), 1);
        // Row 1 stores 2 under SPNAME_RECORD_SOFTHARD and marks the choice as the user's. Settings
        // then reports player 1.
        assertEquals(2, prefs().getInt("SPNAME_RECORD_SOFTHARD"));
        assertTrue(prefs().getBoolean("SPNAME_RECORD_USERPUT"));
        assertEquals(1, new Settings(host.current).getPlayer());
        // Polls up to 200 times for a new play whose URL equals the stream that was playing
        // before, which means the same stream was reopened with the new decoder.
        assertTrue(host.runUntil(() -> host.playedUrls.size() > given && playing.equals(host.playedUrls.get(host.playedUrls.size() - 1)), 200));
    }

    @Test
    public void netSpeedSettingShowsAndHidesTheSpeedTextAtOnce() {
        start();
        closeNotice();
        View speed = host.current.findViewById(R.id.main_top_netraffic_text);
        host.run(1000);
        // The speed text is off until the setting turns it on.
        assertEquals(View.INVISIBLE, speed.getVisibility());
        openNavPage(1);
        SettingPanel panel = (SettingPanel) PlaybackTest.get(host.current, "sidePanel");
        // Focus on the settings menu's first entry, then Down moves to the next one. Its item list
        // sets the stored flag true on row 0 and false on row 1.
        host.step(() -> panel.getMenuGroup().requestFocusAt(0));
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        chooseSetting(panel.getItemGroup(), 0);
        assertTrue(prefs().getBoolean("SPNAME_RECORD_KB_STATE"));
        // The view changes within chooseSetting's 500, with no restart.
        assertEquals(View.VISIBLE, speed.getVisibility());
        chooseSetting(panel.getItemGroup(), 1);
        assertFalse(prefs().getBoolean("SPNAME_RECORD_KB_STATE"));
        assertEquals(View.INVISIBLE, speed.getVisibility());
    }

    @Test
    public void aboutPanelShowsServiceCodeAndVersion() {
        start();
        closeNotice();
        openNavPage(2);
        // The service code shown is the stored username, so the expected text is read from prefs
        // rather than fixed.
        String username = prefs().getString("SPNAME_RECORD_USERNAME");
        assertTrue(AppHost.texts().contains("服务号：" + username));
        assertTrue(AppHost.texts().contains("版本号：" + LiveApplication.getInstance().getVersionName()));
    }

    @Test
    public void channelPlayedThreeTimesIsInTheOftenGroupOnTheNextStart() {
        start();
        closeNotice();
        // Down and Up alternate between the start channel and 102 and end on 102, so 102 is played
        // three times. A second after each press lets each play register.
        for (int key : new int[]{KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN,
                KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN}) {
            press(key);
            host.run(1000);
        }
        assertTrue(video().getVideoPath().contains("/102/"));
        // The count is checked on the next run, because the often group is built when the live
        // screen starts.
        restart();
        start();
        EpisodeAll often = oftenGroup();
        assertEquals(LiveApplication.getInstance().getString(R.string.str_episode_list_often), often.getKey());
        assertTrue(often.getValue().stream().anyMatch(e -> e.getLives_lid() == 102));
    }

    @Test
    public void oftenTableIsTrimmedToTheTwentyLastPlayedRowsAtStart() {
        start();
        // Adds 25 rows with ids 900 to 924 and dateStr 0 to 24. Keeping the twenty most recent
        // leaves dateStr 5 to 24, hence the >= 5 check.
        for (int i = 0; i < 25; i++) {
            EpisodeOften row = new EpisodeOften();
            row.setLiveId(900 + i);
            row.setTagId(1);
            row.setPlayCount(3);
            row.setDateStr(i);
            DbHelper.getInstance().save(LiveApplication.database, row);
        }
        restart();
        start();
        List<EpisodeOften> rows = DbHelper.getInstance().findAll(LiveApplication.database, EpisodeOften.class);
        assertEquals(20, rows.size());
        assertTrue(rows.stream().allMatch(r -> r.getDateStr() >= 5));
    }

    @SuppressWarnings("unchecked")
    private EpisodeAll oftenGroup() {
        // Index 0 of the activity's episodeList is the often group, which is placed first.
        return ((List<EpisodeAll>) PlaybackTest.get(host.current, "episodeList")).get(0);
    }

    @Test
    public void marqueeShowsTheChannelTextOrTheGlobalTextAndStopsWhenItsTimeIsSpent() {
        start();
        closeNotice();
        TextView marquee = host.current.findViewById(R.id.mqtext_harderror);
        // The start channel has its own marquee text.
        assertEquals("CCTV-1 今晚黄金剧场敬请收看", marquee.getText().toString());
        // Last watched 江苏卫视 (group 2 after the often group), which has no text of its own.
        prefs().putInt("SPTAGLASTINDEX", 2);
        prefs().putInt("SPINFOLASTINDEX", 0);
        // All three keys are set together so the restored position agrees on type index, channel
        // index and channel id.
        prefs().putInt("SP_CURRENT_CHANNEL_ID", 201);
        restart();
        start();
        closeNotice();
        TextView global = host.current.findViewById(R.id.mqtext_harderror);
        assertEquals("欢迎收看，节目单每日更新", global.getText().toString());
        // scrollamount 2 minutes of scrolling, with 10 s pauses between passes.
        for (int i = 0; i < 600 && global.getText().length() > 0; i++) {
            seconds(1);
        }
        assertEquals("", global.getText().toString());
    }

    @Test
    public void bannerPlaysTheChannelItemsThenTheGlobalOnesForAChannelWithout() {
        start();
        closeNotice();
        // The start channel has its own banner items. One Down moves to a channel with none, where
        // the global item shows.
        assertTrue(banner("今晚黄金剧场：新剧首播"));
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(banner("欢迎使用直播客户端，祝您观看愉快"));
    }

    /** The banner view is up with this item's text (its scroll is a view animation). */
    private boolean banner(String text) {
        android.view.ViewGroup lamp = host.current.findViewById(R.id.mHorseRaceLampView);
        // The first child holds the text of the item that is up. The check is polled up to 200
        // times.
        return host.runUntil(() -> lamp.getVisibility() == View.VISIBLE
                && text.equals(((TextView) lamp.getChildAt(0)).getText().toString()), 200);
    }

    @Test
    public void failedBannerLoadLeavesTheLiveScreenRunning() {
        host.launch(ChooseActivity.class);
        // Waits for the ads screen so the server is up for the launcher's earlier requests and
        // down for what the live screen asks.
        for (int i = 0; i < 120 && !(host.current instanceof com.belsalix.liveapp.activity.AdsActivity); i++) {
            host.run(500);
        }
        server.stop();
        try {
            for (int i = 0; i < 120 && !(host.current instanceof TerminalDevice); i++) {
                host.run(500);
            }
            assertTrue(host.current instanceof TerminalDevice);
            // Five seconds gives the failed requests time to return. The app must neither exit nor
            // finish the activity, and no server banner text may show.
            host.run(5000);
            assertFalse(host.exited);
            assertFalse(host.current.isFinishing());
            assertFalse(AppHost.texts().contains("今晚黄金剧场：新剧首播"));
        } finally {
            // Started again in finally so a failed assert does not leave later work without a
            // server.
            AppHost.startServer();
        }
    }

    @Test
    public void noticeShowsUpToItsCountThenNoMore() {
        // Three runs each show the notice and close it with Back. Because restart() keeps prefs,
        // the fourth start checks that the count carries across runs.
        for (int run = 1; run <= 3; run++) {
            start();
            assertTrue(AppHost.texts().contains("系统公告"));
            press(KeyEvent.KEYCODE_BACK);
            assertFalse(AppHost.texts().contains("系统公告"));
            restart();
        }
        start();
        host.run(2000);
        assertFalse(AppHost.texts().contains("系统公告"));
    }

    @Test
    public void noticeDontShowAgainThenOkOpensItsUrl() {
        start();
        assertTrue(AppHost.texts().contains("系统公告"));
        // Up then OK picks don't-show-again. Down then OK presses the button that opens the
        // notice's URL.
        press(KeyEvent.KEYCODE_DPAD_UP);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        // The newest intent the app sent outside itself must be a view of the update URL.
        Intent view = host.outsideIntents.get(host.outsideIntents.size() - 1);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://api.tvservice.example/download/liveapp-update.apk", view.getDataString());
        restart();
        start();
        // Two seconds on the next start without the notice shows that don't-show-again holds
        // before the count is spent.
        host.run(2000);
        assertFalse(AppHost.texts().contains("系统公告"));
    }

    @Test
    public void backAsksToExitCancelClosesOkEnds() {
        start();
        closeNotice();
        press(KeyEvent.KEYCODE_BACK);
        assertTrue(AppHost.texts().contains("确定要退出吗？"));
        // Right moves to cancel, and OK on it only closes the dialog. The second Back then OK on
        // the dialog's first focus ends the app.
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(AppHost.texts().contains("确定要退出吗？"));
        assertFalse(host.exited);
        press(KeyEvent.KEYCODE_BACK);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(host.exited);
    }

    @Test
    public void speedTextFollowsTheReceivedBytesEverySecond() {
        // A large starting count gives the first measure a base.
        DeviceTraffic.rxBytes = 10_000_000;
        start();
        closeNotice();
        TextView speed = host.current.findViewById(R.id.main_netraffic_text);
        host.run(1000);
        String before = speed.getText().toString();
        // The measure runs once a second; bytes received in between show at the next tick.
        DeviceTraffic.rxBytes += 512_000;
        // No host time has passed since the bytes were added, so the text must not change yet.
        // This shows the reading follows a one-second timer.
        assertEquals(before, speed.getText().toString());
        host.run(1000);
        // 512000 bytes within one tick must show as a KB/S or MB/S figure, with or without
        // decimals. The failure message is the text itself.
        assertTrue(speed.getText().toString(), speed.getText().toString().matches("\\d+(\\.\\d+)?(KB|MB)/S"));
        assertFalse(before.equals(speed.getText().toString()));
    }
}
