/*
 * Tests the live screen's menu end to end and its list widgets one by one. Menu tests start
 * playback through PlaybackTest, press keys or tap views, run the host for 1500 after each step,
 * and then read the texts on screen. The widget tests build columns by hand with the Column class,
 * which keeps the D-pad listener that FocusViewManager installs so the test can call it in place
 * of key presses. AnimationManager is checked for its page moves, its blocking at both ends and
 * its lock during animation. The Choreographer is paused before each test so frame callbacks wait
 * for the host to advance its clock.
 */
package com.belsalix.liveapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.belsalix.liveapp.logic.LoginLogic;
import com.belsalix.liveapp.widget.about.EpisodeCusGroup;
import com.belsalix.liveapp.widget.cusGroupWidget.AnimCusListViewGroup;
import com.belsalix.liveapp.widget.cusGroupWidget.AnimationManager;
import com.belsalix.liveapp.widget.cusGroupWidget.CusListViewGroup;
import com.belsalix.liveapp.widget.cusGroupWidget.FocusViewManager;
import com.belsalix.liveapp.widget.cusGroupWidget.ItemFrameLayout;
import com.belsalix.liveapp.widget.cusGroupWidget.ListCallbacks;
import com.blankj.utilcode.util.TimeUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

/** The live screen's menu and the focus and paging rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class LiveMenuTest {

    private final StubServer server = AppHost.startServer();
    private final AppHost host = new AppHost();

    @Before
    public void framesFollowTheHostClock() {
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void okOpensTheMenuWithTheServersGroupsChannelsAndProgrammesAndBackClosesIt() {
        PlaybackTest.start(host);
        // The group name is not on screen before OK opens the menu.
        assertFalse(AppHost.texts().contains("卫视频道"));
        PlaybackTest.key(host, KeyEvent.KEYCODE_DPAD_CENTER);
        List<String> shown = AppHost.texts();
        assertTrue(shown.containsAll(Arrays.asList(host.current.getString(R.string.str_episode_list_often),
                "央视频道", "卫视频道", "轮播频道", "CCTV-1 综合", "CCTV-13 新闻", "CCTV-5 体育")));
        // Every programme of channel 101's first day must be shown.
        for (com.belsalix.liveapp.model.EpisodeProgramInfo p : PlaybackTest.day(101, 0).getPrograms()) {
            assertTrue(p.getName(), shown.contains(p.getName()));
        }
        // A volume key is left to the system while a row has focus.
        assertFalse(host.current.getWindow().superDispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        PlaybackTest.key(host, KeyEvent.KEYCODE_BACK);
        assertFalse(AppHost.texts().contains("卫视频道"));
    }

    /**
     * The user's way: OK, RIGHT pages past the nav column, DOWN moves to the next channel. At 23:00
     * the nine programmes that have ended are tagged for replay.
     */
    @Test
    public void movingFocusToAnotherChannelRefreshesTheProgrammeColumn() {
        PlaybackTest.start(host);
        // Server time is set to 23:00 on channel 102's first guide day: the parsed date plus 23 ×
        // 3,600,000 = 82,800,000 ms.
        host.step(() -> LoginLogic.getInstance().setServerTime(TimeUtils.string2Date(PlaybackTest.day(102, 0).getDate()).getTime() + 23 * 3600_000));
        for (int key : new int[]{KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_DOWN}) {
            PlaybackTest.key(host, key);
            // 1500 lets each page animation finish before the next key.
            host.run(1500);
        }
        List<String> shown = AppHost.texts();
        // Its absence, together with all of 102's programmes below, shows the column now holds the
        // new channel's list.
        assertFalse(shown.contains("午夜剧场"));
        for (com.belsalix.liveapp.model.EpisodeProgramInfo p : PlaybackTest.day(102, 0).getPrograms()) {
            assertTrue(p.getName(), shown.contains(p.getName()));
        }
        // Counted across every text on screen, so another view with the same text would change the
        // count.
        assertEquals(9, Collections.frequency(shown, host.current.getString(R.string.str_item_tag_replay)));
        // Moving focus must not switch the stream; only the one started at the beginning has
        // played.
        assertEquals(1, host.playedUrls.size());
        // Two more pages right reach the date column with the channel's days.
        PlaybackTest.key(host, KeyEvent.KEYCODE_DPAD_RIGHT);
        host.run(1500);
        PlaybackTest.key(host, KeyEvent.KEYCODE_DPAD_RIGHT);
        host.run(1500);
        // The column is expected to show the date without its first five characters.
        assertTrue(AppHost.texts().contains(PlaybackTest.day(102, 0).getDate().substring(5)));
    }

    /** Phone: rows keep their programme name after the carousel group, and a tapped channel is drawn once. */
    @Test
    public void tappedGroupsAndChannelsRedrawTheirRowsOnce() {
        PlaybackTest.start(host);
        // Read through PlaybackTest.get by the field name episodePanel.
        EpisodeCusGroup menu = (EpisodeCusGroup) PlaybackTest.get(host.current, "episodePanel");
        tap(host.current.findViewById(R.id.menu_btn));
        // Index 3 is the carousel group, then index 1 another group, per the method comment.
        tap(menu.getChannelTypeGroup().getFocusView(3));
        tap(menu.getChannelTypeGroup().getFocusView(1));
        assertEquals(View.VISIBLE, menu.getChannelGroup().getFocusView(0).findViewById(R.id.text_item_channel_episodeName).getVisibility());
        tap(menu.getChannelGroup().getFocusView(1));
        // The tapped channel's name appears once, so its row was not added again.
        assertEquals(1, Collections.frequency(AppHost.texts(), "CCTV-5 体育"));
    }

    private void tap(View v) {
        // Clicked inside host.step, then 1500 of host time lets the menu redraw.
        host.step(v::performClick);
        host.run(1500);
    }

    /** The date column's next day on a channel whose guide has no programmes that day. */
    @Test
    public void dateWithoutProgrammesEmptiesTheProgrammeColumn() {
        PlaybackTest.start(host);
        // Clears channel 101's second day, so that date has no programmes.
        PlaybackTest.day(101, 1).getPrograms().clear();
        // OK, four RIGHT pages reach the date column, then DOWN picks the next day.
        for (int key : new int[]{KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT,
                KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_DOWN}) {
            PlaybackTest.key(host, key);
            host.run(1500);
        }
        assertTrue(AppHost.texts().contains(PlaybackTest.day(101, 1).getDate().substring(5)));
        assertFalse(AppHost.texts().contains("午夜剧场"));
    }

    /** A list group whose D-pad reports the test sends, as its items' key listener would. */
    private static class Column extends CusListViewGroup {
        /**
         * Stays null while no manager has set a listener, as for the empty column.
         */
        ListCallbacks.OnDpadListener dpad;

        Column(Context context, int id, int items) {
            super(context);
            setId(id);
            setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    return items;
                }

                @Override
                public Object getItem(int position) {
                    return position;
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    return convertView;
                }
            });
        }

        @Override
        public void setOnDpadListener(ListCallbacks.OnDpadListener l) {
            super.setOnDpadListener(l);
            dpad = l;
        }
    }

    @Test
    public void focusManagerSkipsEmptyColumnsAndHandsTheEdgesToItsSideListener() {
        Context context = RuntimeEnvironment.getApplication();
        Column types = new Column(context, 11, 4);
        Column empty = new Column(context, 12, 0);
        Column channels = new Column(context, 13, 3);
        Column dates = new Column(context, 14, 2);
        FocusViewManager manager = new FocusViewManager();
        List<Integer> sides = new ArrayList<>();
        manager.setSideListener(sides::add);
        // With true, the empty column is dropped from the managed list, remembered as empty, and
        // gets no listener.
        manager.setCusLists(Arrays.asList(types, empty, channels, dates), true);
        assertEquals(Arrays.asList(types, channels, dates), manager.getCusLists());
        assertTrue(manager.containsEmptyGroup(12));
        assertFalse(manager.containsGroup(12));
        assertEquals(null, empty.dpad);

        // A MOVE_FROM_LEFT report from the first column goes to the side listener with 1.
        types.dpad.onDpad(11, CusListViewGroup.MOVE_FROM_LEFT);
        assertEquals(Arrays.asList(1), sides);
        assertTrue(manager.getHasNextFocus());

        // A MOVE_FROM_RIGHT report from types skips the empty column and lands on channels.
        types.dpad.onDpad(11, CusListViewGroup.MOVE_FROM_RIGHT);
        assertEquals(channels, manager.getFocusedGroup("test"));
        assertFalse(manager.getHasNextFocus());
        channels.dpad.onDpad(13, CusListViewGroup.MOVE_FROM_RIGHT);
        assertEquals(dates, manager.getFocusedGroup("test"));
        // The last column passes MOVE_FROM_RIGHT to the side listener with 2 and keeps focus.
        dates.dpad.onDpad(14, CusListViewGroup.MOVE_FROM_RIGHT);
        assertEquals(dates, manager.getFocusedGroup("test"));
        assertEquals(Arrays.asList(1, 2), sides);
        assertTrue(manager.getHasNextFocus());

        // A leftmost column that takes the move itself keeps it from the side listener.
        dates.dpad.onDpad(14, CusListViewGroup.MOVE_FROM_LEFT);
        channels.dpad.onDpad(13, CusListViewGroup.MOVE_FROM_LEFT);
        types.setLeftNeedFocus(true);
        types.dpad.onDpad(11, CusListViewGroup.MOVE_FROM_LEFT);
        assertEquals(types, manager.getFocusedGroup("test"));
        assertEquals(Arrays.asList(1, 2), sides);

        // Reloaded without focus on fewer columns while the last one held it, the keys stay on them.
        types.dpad.onDpad(11, CusListViewGroup.MOVE_FROM_RIGHT);
        manager.setCusLists(Arrays.asList(types, empty), false);
        types.dpad.onDpad(11, CusListViewGroup.MOVE_FROM_RIGHT);
        assertEquals(types, manager.getFocusedGroup("test"));
    }

    /** A long list redrawn far down shows its window of rows around the selection from the top. */
    @Test
    public void listRedrawnFarDownShowsItsWindowFromTheTop() {
        // 40 rows of 50 dp with row 30 selected, far below the 300 px box.
        Column dates = new Column(RuntimeEnvironment.getApplication(), 14, 40);
        dates.setLayoutId(R.layout.layout_custome_date_item);
        dates.setItemHeight(R.dimen.dp_50);
        dates.setSelectItem(30);
        dates.refresh();
        int exactly = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY);
        dates.measure(exactly, exactly);
        dates.layout(0, 0, 300, 300);
        // Laid out once, data changed, then laid out again; the scroll must stay at 0.
        dates.getAdapter().notifyDataSetChanged();
        dates.measure(exactly, exactly);
        dates.layout(0, 0, 300, 300);
        assertEquals(0, dates.getScrollY());
    }

    @Test
    public void animationManagerPagesThreeVisibleColumnsAndBlocksPastBothEnds() {
        Context context = RuntimeEnvironment.getApplication();
        AnimationManager pages = new AnimationManager(context);
        List<ItemFrameLayout> columns = new ArrayList<>();
        // Five 100 × 100 frames, each holding one animated list, all marked visible.
        for (int i = 0; i < 5; i++) {
            ItemFrameLayout frame = new ItemFrameLayout(context);
            frame.setLayoutParams(new LinearLayout.LayoutParams(100, 100));
            frame.addView(new AnimCusListViewGroup(context));
            pages.addView(frame);
            columns.add(frame);
        }
        pages.setVisibledViews(columns);
        List<String> events = new ArrayList<>();
        pages.setAnimStateListener(new AnimationManager.AnimStateListener() {
            public void onFirstPageReached() { events.add("first"); }
            public void onLastPageReached() { events.add("last"); }
            public void onLeftBlocked() { events.add("leftBlocked"); }
            public void onLeftMoved() { events.add("left"); }
            public void onRightBlocked() { events.add("rightBlocked"); }
            public void onRightMoved() { events.add("right"); }
        });
        List<Integer> selected = new ArrayList<>();
        pages.setPageSelector((page, direction) -> selected.add(page));

        // Moving with 2 at the start is blocked; it fires only rightBlocked.
        pages.scrollPage(2);
        assertEquals(Arrays.asList("rightBlocked"), events);
        for (int step = 0; step < 3; step++) {
            pages.scrollPage(1);
            // Keys are ignored until the page animation has ended.
            assertFalse(pages.isInteractive());
            // This second call comes during the animation and is dropped, so each step moves one
            // page.
            pages.scrollPage(1);
            host.run(2000);
            assertTrue(pages.isInteractive());
        }
        // Three moves give two left events and then last, and the selector gets pages 2, 3 and 4.
        assertEquals(Arrays.asList("rightBlocked", "left", "left", "last"), events);
        assertEquals(Arrays.asList(2, 3, 4), selected);
        // After the last page, the fourth and fifth columns' lists are the ones that should hold
        // focus.
        assertEquals(Arrays.asList(columns.get(3).getChildAt(0), columns.get(4).getChildAt(0)), pages.getNeedHasFocusView());
        pages.scrollPage(1);
        assertEquals("leftBlocked", events.get(events.size() - 1));
        // resetState returns to the first page, where 2 is blocked again.
        pages.resetState();
        pages.scrollPage(2);
        assertEquals("rightBlocked", events.get(events.size() - 1));
    }
}
