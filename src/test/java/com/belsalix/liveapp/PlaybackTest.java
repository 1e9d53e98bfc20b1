/*
 * Robolectric tests for playback on the live screen. They check which stream URLs the app hands to
 * the video view, in order, through the host's playedUrls list and the ShadowVideoView state.
 * Tests set a saved position or a channel's browsed date in prefs before start(), then drive keys,
 * clicks on programme rows, and the player's completion and error callbacks directly, and they
 * read the stub's request log. Several static helpers here (start, key, get, prefs, day, onAirNow)
 * are also called from the other test classes, so changing them moves those tests too.
 */
package com.belsalix.liveapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.belsalix.liveapp.activity.ChooseActivity;
import com.belsalix.liveapp.activity.TerminalDevice;
import com.belsalix.liveapp.application.LiveApplication;
import com.belsalix.liveapp.config.AppConfig;
import com.belsalix.liveapp.logic.LoginLogic;
import com.belsalix.liveapp.model.EpisodeAll;
import com.belsalix.liveapp.model.EpisodeProgramInfo;
import com.belsalix.liveapp.widget.about.EpisodeCusGroup;
import com.belsalix.liveapp.widget.cusGroupWidget.CusListViewGroup;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;
import tv.danmaku.ijk.media.example.widget.application.Settings;

/** Playback on the live screen: first play, zapping, sources, replay, carousel, media errors. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    /**
     * Live stream URLs are this base, the channel id, then the source number, e.g. 101/2.m3u8.
     */
    private static final String LIVE = "https://stream.example/live/";

    private final StubServer server = AppHost.startServer();
    private final AppHost host = new AppHost();

    /**
     * Frames do not move the looper clock by themselves: only the host's run() does, so the
     * player's 7 s prepare timeout counts from the moment the host was given the stream.
     */
    @Before
    public void framesFollowTheHostClock() {
        ShadowChoreographer.setPaused(true);
    }

    static SPUtils prefs() {
        return LiveApplication.getInstance().getPrefs();
    }

    /** Launcher to the live screen, until its first stream is played; the notice is closed. */
    static TerminalDevice start(AppHost host) {
        host.launch(ChooseActivity.class);
        // Polls up to 300 times, with 100 of host time between, until the live screen is current
        // and at least one URL has played, so tests can read playedUrls.get(0) at once.
        for (int i = 0; i < 300 && !(host.current instanceof TerminalDevice && !host.playedUrls.isEmpty()); i++) {
            host.run(100);
        }
        assertTrue(host.current instanceof TerminalDevice);
        // Closes the notice if it shows, so the first key a test sends reaches the live screen.
        if (AppHost.texts().contains("系统公告")) {
            key(host, KeyEvent.KEYCODE_BACK);
        }
        return (TerminalDevice) host.current;
    }

    static void key(AppHost host, int keyCode) {
        host.press(keyCode);
        // Every key gets 500 of host time for its effect.
        host.run(500);
    }

    static Object get(Object o, String name) {
        // Walks from the runtime class up through its superclasses, so private fields declared in
        // a base class are found; the first class declaring the name wins.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // declared higher up
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        // No class in the chain declares the field; the exception names it.
        throw new IllegalStateException(name);
    }

    private ShadowVideoView video() {
        return shadowOf((VideoView) host.current.findViewById(R.id.videoview_ocntsoft));
    }

    private VideoView player() {
        return host.current.findViewById(R.id.videoview_ocntsoft);
    }

    private String lastPlayed() {
        return host.playedUrls.get(host.playedUrls.size() - 1);
    }

    private boolean plays(String url, int seconds) {
        // Checks only the newest URL, so an earlier play of the same URL counts only while it is
        // still the latest. The wait is up to seconds*10 steps of 100.
        for (int i = 0; i < seconds * 10 && !(host.playedUrls.size() > 0 && lastPlayed().equals(url)); i++) {
            host.run(100);
        }
        return host.playedUrls.size() > 0 && lastPlayed().equals(url);
    }

    private List<String> toastTexts() {
        List<String> out = new ArrayList<>();
        // Toast text lives in the toast's child views. A missing toast or view gives an empty
        // list.
        if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null) {
            for (View v : AppHost.views(ShadowToast.getLatestToast().getView())) {
                if (v instanceof TextView) {
                    out.add(((TextView) v).getText().toString());
                }
            }
        }
        return out;
    }

    /** The saved position the app restores (type index with the often group first, channel index). */
    private static void savePosition(int type, int channel, int channelId) {
        prefs().putInt("SPTAGLASTINDEX", type);
        prefs().putInt("SPINFOLASTINDEX", channel);
        prefs().putInt("SP_CURRENT_CHANNEL_ID", channelId);
    }

    @Test
    public void firstPlayPicksTheSavedChannelsFirstSource() {
        savePosition(2, 1, 202);
        start(host);
        // Channel index 1 of type 2, with id 202, plays that channel's source 1.
        assertEquals(LIVE + "202/1.m3u8", host.playedUrls.get(0));
        assertEquals(ShadowVideoView.START, video().getCurrentVideoState());
    }

    @Test
    public void lwbSourceIsResolvedToTheServersAddressBeforeItPlays() {
        savePosition(1, 2, 103);
        start(host);
        // This channel's first source goes to the server first; the URL played is the address
        // returned.
        assertEquals(LIVE + "103/1.m3u8", host.playedUrls.get(0));
        assertEquals(ShadowVideoView.START, video().getCurrentVideoState());
    }

    @Test
    public void liveScreenOpenedAgainInTheSameProcessStartsItsStream() {
        start(host);
        host.step(host.current::finish);
        // Cleared so start() waits for a play from the second live screen.
        host.playedUrls.clear();
        start(host);
        assertEquals(ShadowVideoView.START, video().getCurrentVideoState());
    }

    @Test
    public void upAndDownZapWithinTheGroupStopAtItsEndsAndShowTheProgrammeToast() {
        start(host);
        key(host, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(plays(LIVE + "102/1.m3u8", 2));
        List<String> toast = toastTexts();
        // The toast's first text is the channel's number and name.
        assertEquals("CCTV-13 新闻", toast.get(0));
        // The toast also carries the programme on air now on 102, worked out from the guide.
        assertTrue(toast.contains(onAirNow(102)));
        key(host, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(plays(LIVE + "103/1.m3u8", 2));
        int played = host.playedUrls.size();
        key(host, KeyEvent.KEYCODE_DPAD_DOWN);
        host.run(2000);
        // Down on the group's last channel plays nothing: the count stays the same over two
        // seconds.
        assertEquals(played, host.playedUrls.size());
        key(host, KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(plays(LIVE + "102/1.m3u8", 2));
        key(host, KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(plays(LIVE + "101/1.m3u8", 2));
        played = host.playedUrls.size();
        key(host, KeyEvent.KEYCODE_DPAD_UP);
        host.run(2000);
        // Up on the first channel likewise plays nothing.
        assertEquals(played, host.playedUrls.size());
    }

    @Test
    public void blockedChannelShowsItsTipAndItsButtonEndsTheApp() {
        savePosition(2, 1, 202);
        start(host);
        key(host, KeyEvent.KEYCODE_DPAD_DOWN);
        String tip = host.current.getString(R.string.str_update_prompt_contact);
        assertTrue(host.runUntil(() -> AppHost.texts().contains(tip), 50));
        // The blocked channel shows its tip and nothing new is played.
        assertEquals(1, host.playedUrls.size());
        Button ok = null;
        // Takes the last shown button in the top-most window as the dialog's button.
        for (View v : AppHost.views(AppHost.rootViews().get(AppHost.rootViews().size() - 1))) {
            if (v instanceof Button && v.isShown()) {
                ok = (Button) v;
            }
        }
        Button button = ok;
        host.step(button::performClick);
        assertTrue(host.exited);
    }

    @Test
    public void leftAndRightStepThroughTheSourcesAndWrapWithThePopupMarkingTheCurrentOne() {
        start(host);
        key(host, KeyEvent.KEYCODE_DPAD_RIGHT);
        TerminalDevice live = (TerminalDevice) host.current;
        android.widget.PopupWindow popup = (android.widget.PopupWindow) get(live, "sourcePopup");
        assertTrue(popup.isShowing());
        // The first Right only shows the popup; the next Right changes the source.
        assertEquals(1, host.playedUrls.size());
        key(host, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(plays(LIVE + "101/2.m3u8", 2));
        Button second = (Button) popup.getContentView().findViewById(1);
        // Button id 1 is the second source, and the current one is drawn in orange1.
        assertEquals(live.getResources().getColor(R.color.orange1, live.getTheme()), second.getCurrentTextColor());
        key(host, KeyEvent.KEYCODE_DPAD_RIGHT);
        // With two sources, Right from source 2 wraps to 1, and Left from 1 wraps to 2.
        assertTrue(plays(LIVE + "101/1.m3u8", 2));
        key(host, KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(plays(LIVE + "101/2.m3u8", 2));
        key(host, KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(plays(LIVE + "101/1.m3u8", 2));
    }

    @Test
    public void sourcePopupPlaysTheSourceClickedAndClosesAfterFifteenSeconds() {
        start(host);
        key(host, KeyEvent.KEYCODE_DPAD_RIGHT);
        android.widget.PopupWindow popup = (android.widget.PopupWindow) get(host.current, "sourcePopup");
        List<String> names = new ArrayList<>();
        for (View v : AppHost.views(popup.getContentView())) {
            if (v instanceof Button) {
                names.add(((Button) v).getText().toString());
            }
        }
        assertEquals(2, names.size());
        Button second = (Button) popup.getContentView().findViewById(1);
        host.step(second::performClick);
        assertTrue(plays(LIVE + "101/2.m3u8", 2));
        // Fifteen seconds of host time with no key closes the popup.
        host.run(15000);
        assertFalse(popup.isShowing());
    }

    /**
     * OK opens the menu; its programme column shows the date last browsed on the playing channel,
     * which the app keeps under the channel's name (0 today, 1 yesterday).
     */
    private CusListViewGroup programmes() {
        key(host, KeyEvent.KEYCODE_DPAD_CENTER);
        // Read by reflection from the activity's episodePanel field.
        return ((EpisodeCusGroup) get(host.current, "episodePanel")).getEpisodeGroup();
    }

    private void click(CusListViewGroup group, int index) {
        // Clicks the row's view directly, then gives its request and play 500 of host time.
        host.step(() -> group.getFocusView(index).performClick());
        host.run(500);
    }

    static EpisodeAll.ProgramsDetail day(int channelId, int dateIndex) {
        // Searches every group in the loaded guide; the first group listing the channel wins.
        for (EpisodeAll group : AppConfig.episodeData.getData()) {
            for (EpisodeAll.EpisodeInfo channel : group.getValue()) {
                if (channel.getLives_lid() == channelId) {
                    return channel.getPrograms().get(dateIndex);
                }
            }
        }
        throw new IllegalStateException("no channel " + channelId);
    }

    private int storageRequests(String id) {
        int n = 0;
        for (String r : server.requests()) {
            // Counts log entries with this path, double slash included, for the programme's id.
            if (r.contains("/StreamMedia/api/storage//" + id)) {
                n++;
            }
        }
        return n;
    }

    /** The programme on air now (server time) on a channel's guide for today. */
    static String onAirNow(int channelId) {
        EpisodeAll.ProgramsDetail today = day(channelId, 0);
        String now = TimeUtils.millis2String(LoginLogic.getInstance().getServerTime());
        String name = null;
        for (EpisodeProgramInfo p : today.getPrograms()) {
            // Keeps the last programme, in list order, whose start is at or before the server's
            // time, and returns null if none has started. The start is joined to the date with
            // ":00" seconds.
            if (TimeUtils.isAfterOrEqual(now, today.getDate() + " " + p.getStart() + ":00")) {
                name = p.getName();
            }
        }
        return name;
    }

    @Test
    public void pastProgrammeRequestsItsStorageAddressAndReplaysIt() {
        // The browsed date is stored under the channel's name; 1 makes the menu show yesterday.
        prefs().putInt("CCTV-1 综合", 1);
        start(host);
        EpisodeProgramInfo first = day(101, 1).getPrograms().get(0);
        // The date with its dashes removed, as it appears in record URLs.
        String date = day(101, 1).getDate().replace("-", "");
        int asked = storageRequests(first.getId());
        click(programmes(), 0);
        assertTrue(plays("https://stream.example/record/101/" + date + "/0000.m3u8", 5));
        // Exactly one storage request for this programme.
        assertEquals(asked + 1, storageRequests(first.getId()));
        assertEquals(ShadowVideoView.START, video().getCurrentVideoState());
        assertEquals(View.VISIBLE, host.current.findViewById(R.id.btn_replay).getVisibility());
    }

    @Test
    public void endOfAReplayedProgrammePlaysTheNextOne() {
        prefs().putInt("CCTV-1 综合", 1);
        start(host);
        String date = day(101, 1).getDate().replace("-", "");
        click(programmes(), 0);
        assertTrue(plays("https://stream.example/record/101/" + date + "/0000.m3u8", 5));
        // Firing the completion listener by hand ends the stream.
        host.step(() -> video().getOnCompletionListener().onCompletion(null));
        // The next programme's record URL, ending in 0600.
        assertTrue(plays("https://stream.example/record/101/" + date + "/0600.m3u8", 5));
    }

    @Test
    public void replaySeekBarSeeksToTheLastPositionHalfASecondAfterTheKeysAndItsEndPlaysTheNextProgramme() {
        prefs().putInt("CCTV-1 综合", 1);
        start(host);
        click(programmes(), 0);
        // With an 18000 ms duration, each of the bar's 100 steps is 180 ms.
        assertEquals(18000, player().getDuration());
        // Back closes the menu, and Right then focuses the seek bar.
        key(host, KeyEvent.KEYCODE_BACK);
        key(host, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(host.current.findViewById(R.id.seekbar).isFocused());
        for (int i = 0; i < 20; i++) {
            host.press(KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        // Keys only move the bar. The seek comes after 600 of host time: 20 steps of 180 ms give
        // 3600.
        assertEquals(0, player().getCurrentPosition());
        host.run(600);
        assertEquals(3600, player().getCurrentPosition());
        // Times show as minutes and seconds: 3600 ms reads 00:03 and 18000 ms reads 00:18.
        assertEquals("00:03", ((TextView) host.current.findViewById(R.id.start_time)).getText().toString());
        assertEquals("00:18", ((TextView) host.current.findViewById(R.id.end_time)).getText().toString());
        // Back from the background, the stream opened again from its start is sought to the bar.
        Activity live = host.current;
        int given = host.playedUrls.size();
        host.step(() -> {
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(live);
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(live);
        });
        // Waits for the stream to be opened again before the half-second for the seek.
        assertTrue(host.runUntil(() -> host.playedUrls.size() > given, 100));
        host.run(600);
        assertEquals(3600, player().getCurrentPosition());
        // The bar's end finishes the programme: the next one plays.
        for (int i = 20; i < 100; i++) {
            host.press(KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        String date = day(101, 1).getDate().replace("-", "");
        assertTrue(plays("https://stream.example/record/101/" + date + "/0600.m3u8", 2));
    }

    @Test
    public void horizontalDragInAReplayMovesTheSeekBarAndSeeksWhenTheFingerLifts() {
        prefs().putInt("CCTV-1 综合", 1);
        start(host);
        click(programmes(), 0);
        key(host, KeyEvent.KEYCODE_BACK);
        int w = host.current.getWindowManager().getDefaultDisplay().getWidth();
        int h = host.current.getWindowManager().getDefaultDisplay().getHeight();
        // Drags from 30% to 50% of the width at mid height.
        host.drag(w * 0.3f, h * 0.5f, w * 0.5f, h * 0.5f);
        int progress = ((SeekBar) host.current.findViewById(R.id.seekbar)).getProgress();
        assertTrue(progress >= 20);
        // The seek is the bar's percent of 18000 ms, e.g. a progress of 20 gives 3600.
        assertEquals((int) (progress / 100.0f * 18000), player().getCurrentPosition());
    }

    @Test
    public void programmeTheServerDoesNotKnowShowsTheReplayError() {
        prefs().putInt("CCTV-1 综合", 1);
        start(host);
        // Changing the id in the loaded guide to one the stub does not know makes its storage
        // request fail.
        day(101, 1).getPrograms().get(0).setId("101-gone");
        click(programmes(), 0);
        String error = host.current.getString(R.string.str_replay_url_error);
        assertTrue(host.runUntil(() -> AppHost.texts().contains(error), 100));
        // Nothing past the first stream is played.
        assertEquals(1, host.playedUrls.size());
    }

    /** A request failing behind a replay error dialog opens no second one: OK closes the dialog. */
    @Test
    public void replayErrorDialogClosesWithItsButtonWhenARequestFailsBehindIt() {
        prefs().putInt("CCTV-1 综合", 1);
        start(host);
        CusListViewGroup programmes = programmes();
        click(programmes, 0);
        // Stopped after the first replay so the second row's request fails. A player error then
        // fires while that error's dialog is up.
        server.stop();
        host.step(() -> programmes.getFocusView(1).performClick());
        host.step(() -> video().getOnErrorListener().onError(null, 1, -1004));
        android.app.Dialog error = (android.app.Dialog) get(host.current, "dialog");
        assertTrue(error.isShowing());
        host.run(500);
        // Read from the activity's dialog field. One click on btn_ok1 must close it.
        host.step(() -> error.findViewById(R.id.btn_ok1).performClick());
        assertFalse(error.isShowing());
    }

    @Test
    public void futureProgrammeOnlyShowsItsToast() {
        start(host);
        List<EpisodeProgramInfo> today = day(101, 0).getPrograms();
        int last = today.size() - 1;
        // The server's clock as it would read just after midnight: today's last programme is still to come.
        host.step(() -> LoginLogic.getInstance().setServerTime(TimeUtils.string2Date(day(101, 0).getDate()).getTime() + 30 * 60_000));
        int asked = storageRequests(today.get(last).getId());
        click(programmes(), last);
        assertEquals(host.current.getString(R.string.str_toast_cannot_do_it), ShadowToast.getTextOfLatestToast());
        assertEquals(1, host.playedUrls.size());
        // No storage request and no play, only the toast.
        assertEquals(asked, storageRequests(today.get(last).getId()));
    }

    @Test
    public void carouselChannelPlaysItsProgrammesInTurn() {
        // Type 3, channel 0, id 301 is a carousel channel, which plays vod URLs.
        savePosition(3, 0, 301);
        start(host);
        assertEquals("https://stream.example/vod/301/1.m3u8", host.playedUrls.get(0));
        host.step(() -> video().getOnCompletionListener().onCompletion(null));
        assertTrue(plays("https://stream.example/vod/301/2.m3u8", 5));
    }

    @Test
    public void errorCode3MovesToTheNextSource() {
        start(host);
        assertEquals(LIVE + "101/1.m3u8", lastPlayed());
        // After this error nothing is reopened within 2.5 s; source 2 then plays.
        host.step(() -> video().getOnErrorListener().onError(null, 1, -1004));
        host.run(2500);
        assertEquals(1, host.playedUrls.size());
        assertTrue(plays(LIVE + "101/2.m3u8", 2));
    }

    @Test
    public void errorCode8SwitchesTheDecoderAndPlaysAgain() {
        savePosition(1, 2, 103);
        start(host);
        Activity live = host.current;
        // The decoder is 1 before the error.
        assertEquals(1, prefs().getInt("SPNAME_RECORD_SOFTHARD"));
        // After this error and 3.5 s the stored decoder is 2 and Settings reports player 1.
        host.step(() -> video().getOnErrorListener().onError(null, 1, -1010));
        host.run(3500);
        assertEquals(2, prefs().getInt("SPNAME_RECORD_SOFTHARD"));
        assertEquals(1, new Settings(live).getPlayer());
        // Released and opened again on the same (resolved) address.
        assertEquals(List.of(LIVE + "103/1.m3u8", LIVE + "103/1.m3u8"), host.playedUrls);
        assertEquals(ShadowVideoView.START, video().getCurrentVideoState());
    }

    @Test
    public void lwbSourceIgnoresItsShortTimeoutAndIsReloadedThreeTimesBeforeTheNextSource() {
        savePosition(1, 2, 103);
        start(host);
        // This error does not reload the stream: after 3.5 s there is still only one play.
        host.step(() -> video().getOnErrorListener().onError(null, 1108633, 1108633));
        host.run(3500);
        assertEquals(1, host.playedUrls.size());
        for (int reloads = 1; reloads <= 3; reloads++) {
            // Each of the first three errors reopens the same resolved URL, adding one play each
            // time.
            host.step(() -> video().getOnErrorListener().onError(null, 1, -1004));
            host.run(3500);
            assertEquals(reloads + 1, host.playedUrls.size());
            assertEquals(LIVE + "103/1.m3u8", lastPlayed());
        }
        // The fourth error moves to source 2.
        host.step(() -> video().getOnErrorListener().onError(null, 1, -1004));
        assertTrue(plays(LIVE + "103/2.m3u8", 4));
    }
}
