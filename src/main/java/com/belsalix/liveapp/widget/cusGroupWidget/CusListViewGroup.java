/*
 * Vertical list for D-pad and touch use, built as a ScrollView whose only child is an
 * ItemLinearLayout. refreshList inflates one focusable view per adapter position into focusList
 * and gives each its own focus, click and key listeners. layoutVisibleItems then attaches only a
 * screen-sized window of those views around selectItem, bounded by fromIndex and endIndex. After
 * that the window grows one view at a time: KeyListener records the D-pad direction,
 * ItemFocusListener attaches a view when focus reaches nextIndex or previousIndex, and
 * dispatchTouchEvent adds views at an edge while dragging. setItemHeight, setLayoutId and
 * setAdapter must come before refreshList.
 */
package com.belsalix.liveapp.widget.cusGroupWidget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.belsalix.liveapp.R;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class CusListViewGroup extends ScrollView {
    private final String TAG = "CusListViewGroup";
    /**
     * Direction codes passed to OnDpadListener.onDpad: 1 for a left key, 2 for a right key, 3 for
     * an up or down key.
     */
    public final static int MOVE_FROM_LEFT = 1;
    public final static int MOVE_FROM_RIGHT = 2;
    public final static int MOVE_FROM_UP = 3;
    /**
     * Values of keyDirection, set by KeyListener on an up or down press and read by
     * ItemFocusListener to choose which edge of the window grows.
     */
    public final static int MOVE_DOWN = 4;
    public final static int MOVE_UP = 5;
    private ViewConfiguration viewConfig;
    private LayoutInflater inflater;
    private BaseAdapter adapter;
    private DataSetObserver dataObserver;
    private int layoutId;
    private ItemLinearLayout container;
    /**
     * One view per adapter position, in adapter order; only the views from fromIndex to endIndex
     * are attached to container at first.
     */
    private List<View> focusList = new ArrayList<>();
    /**
     * Position of the focused item, updated by ItemFocusListener; when set before refreshList it
     * picks the centre of the first window.
     */
    private int selectItem;
    private int scrollBase = 0;
    private int scrollOffset = 0;
    private int keyDirection = 0;
    /**
     * Distance from selectItem to nextIndex and previousIndex; with 1, each single focus move onto
     * the item after or before the selection attaches one view.
     */
    private int step = 1;
    private int previousIndex;
    private int nextIndex;
    /**
     * First and last positions of the attached window; after layoutVisibleItems endIndex can sit
     * one past the last position until addBottomItem clamps it.
     */
    private int fromIndex = 0;
    private int endIndex = 0;
    /**
     * Row height in pixels from setItemHeight; it sizes the window and turns a touch y into a row
     * number in onScrolled.
     */
    private float itemHeight;
    private boolean hasFocused = false;
    /**
     * When either flag is true, a left or right press may move focus out of the list (see
     * KeyListener).
     */
    private boolean leftNeedFocus;
    private boolean rightNeedFocus;
    private View emptyView;
    private ListCallbacks.OnItemSelectListener itemSelectListener;
    private ListCallbacks.OnGroupTouchListener touchListener;
    private ListCallbacks.OnItemClickListener itemClickListener;
    private ListCallbacks.OnDpadListener dpadListener;
    private int selfOrientation;
    private int managerOrientation;
    private boolean canScroll;
    private View nextFocusView;
    boolean reachedEnd = false;
    /**
     * Row the last qualifying drag position fell in; starting at -1 makes the first qualifying
     * move always add a view.
     */
    private int nextAddIndex = -1;
    private boolean scrollAddFlag = false;
    /**
     * True when the finger is at or above its down point, which grows the window at the bottom;
     * false grows it at the top.
     */
    private boolean isUp = false;
    private boolean lastOrientation = false;

    /**
     * Takes a dimension resource id, not a pixel value. If refreshList runs while itemHeight is
     * still 0, getVisibleCount's float division is infinite, the count is capped to the adapter
     * size and every item is attached.
     */
    public void setItemHeight(int i){
        itemHeight = getResources().getDimension(i);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    public CusListViewGroup(Context context) {
        super(context);
        init(null);
    }

    public CusListViewGroup(Context context, AttributeSet attr) {
        super(context, attr);
        init(attr);
    }

    public CusListViewGroup(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        init(attr);
    }

    // adds the vertical item container into the ScrollView
    private void init(AttributeSet attr) {
        // Its touch slop gates drag handling in dispatchTouchEvent.
        viewConfig = ViewConfiguration.get(getContext());
        initDefaults();

        inflater = LayoutInflater.from(getContext());
        container = new ItemLinearLayout(getContext());
        container.setNeedMeasureId(R.id.viewGroup_);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(lp);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container);
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public void setLeftNeedFocus(boolean leftNeedFocus) {
        this.leftNeedFocus = leftNeedFocus;
    }

    public void setNextFocusView(View view){
        this.nextFocusView = view;
    }

    public View getNextFocusView(){
        return nextFocusView;
    }

    public void setRightNeedFocus(boolean rightNeedFocus) {
        this.rightNeedFocus = rightNeedFocus;
    }

    public boolean isLeftNeedFocus() {
        return leftNeedFocus;
    }

    public boolean isRightNeedFocus() {
        return rightNeedFocus;
    }

    /**
     * Requires an adapter and a layoutId. Every position is inflated and wired here, but only
     * layoutVisibleItems attaches views, centring the window on the current selectItem.
     */
    public void refreshList(int index) {
        if (adapter == null)
            throw new IllegalStateException("you must set adapter");
        // RemoveBottomView
        if (emptyView != null) {
            container.removeView(emptyView);
        }
        container.removeAllViews();
        focusList.clear();

        for (int i = 0; i < adapter.getCount(); i++) {
            // Only the R.id.focusId view of each inflation is kept; it is what container receives
            // and what adapter.getView binds.
            View view = inflater.inflate(layoutId, null).findViewById(R.id.focusId);
            // Focus-left points at the item's own id rather than at a view outside the list.
            view.setNextFocusLeftId(view.getId());
            focusList.add(view);
            // Each item gets its own listener instances carrying its position, so callbacks report
            // positions without searching focusList.
            ItemFocusListener focusListener = new ItemFocusListener();
            focusListener.setPosition(i);
            view.setOnFocusChangeListener(focusListener);
            ItemClickListener clickListener = new ItemClickListener();
            clickListener.setPosition(i);
            view.setOnClickListener(clickListener);
            KeyListener keyListener = new KeyListener();
            keyListener.setPosition(i);
            view.setOnKeyListener(keyListener);
            // This touch listener returns false, so the item's click handling still receives
            // touches.
            view.setOnTouchListener(new EmptyTouchListener());
        }

        if (adapter.getCount() == 0) {
            logDebug("run here0");
            // A null footer builds a screen-high placeholder text that is not stored in emptyView;
            // the next refresh removes it with the other children.
            addFooterView(null);
        } else if (adapter.getCount() == 1) {
            logDebug("run here1");
            // A single item points both up and down at its own id.
            getFocusList().get(0).setNextFocusUpId(getFocusList().get(0).getId());
            getFocusList().get(0).setNextFocusDownId(getFocusList().get(0).getId());
        } else {
            logDebug("run here2");
            // The first item's up and the last item's down point at their own ids; inner items use
            // the default focus search.
            getFocusList().get(0).setNextFocusUpId(getFocusList().get(0).getId());
            getFocusList().get(getFocusList().size() - 1).setNextFocusDownId(getFocusList().get(getFocusList().size() - 1).getId());
        }

        // layoutVisibleItems indexes focusList, so it only runs when there is at least one item.
        if (adapter.getCount() > 0) {
            onTvModeChanged(false);
        }
    }

    /**
     * Number of rows that fit the screen height, plus one, truncated. Example: a 1080 px screen
     * and 100 px rows give (int)(10.8 + 1) = 11.
     */
    private int getVisibleCount(){
        return  (int) (ScreenUtils.getScreenHeight(getContext()) / itemHeight + 1);
    }

    /**
     * isTv is only logged; every call lays out the window.
     */
    private void onTvModeChanged(boolean isTv) {
        logDebug("isTV " + isTv);
        layoutVisibleItems();
    }

    /**
     * Called after focus reaches nextIndex, so the next trigger is one step below the new
     * selection; computePreviousIndex does the same upward.
     */
    private void computeNextIndex() {
        nextIndex = selectItem + step;
        logDebug("mNextIndex " + nextIndex);
    }

    private void computePreviousIndex() {
        previousIndex = selectItem - step;
        logDebug("mPreviousIndex " + previousIndex);
    }

    /**
     * Attaches the window around selectItem and binds each view. Example with 11 visible rows and
     * 20 items: selectItem 15 gives halfTotal 5, fromIndex 10 and endIndex 20; endIndex is 1 past
     * index 19, so fromIndex moves to 9 and the loop attaches 9..19, breaking at 20. With
     * selectItem 3, fromIndex is 0 and endIndex 11, so items 0..11 are attached.
     */
    private void layoutVisibleItems() {
        int visibleCount = getVisibleCount();
        if(visibleCount > adapter.getCount()){
            visibleCount = adapter.getCount();
        }
        int halfTotal;
        int totalCount = visibleCount;
        halfTotal = totalCount / 2;
        // Trigger positions for ItemFocusListener: focus arriving one step past the selection
        // grows the window at that edge.
        previousIndex = selectItem - step;
        nextIndex = selectItem + step;
        LogUtils.debug("CfromIndex", "visibleCount " + visibleCount + " totalCount " + totalCount + " halfCount " + halfTotal + " selectItem " + selectItem + " mNextIndex " + nextIndex);

        if (selectItem <= halfTotal) {
            fromIndex = 0;
            endIndex = totalCount;
        } else {
            fromIndex = selectItem - halfTotal;
            LogUtils.debug("CfromIndex", "...2 " + fromIndex + " selectItem " + selectItem);
            endIndex = selectItem + halfTotal;
            LogUtils.debug("CfromIndex", "...4 " + endIndex + " selectItem " + selectItem);
        }

        // if the range runs past the last item, shift fromIndex back by the overflow
        int leftCount = adapter.getCount() - 1;
        if (leftCount < 0) leftCount = 0;
        if (endIndex > leftCount) {
            int deltaCount = endIndex - leftCount;
            LogUtils.debug("CfromIndex", "fromIndex222 " + fromIndex + " endIndex " + endIndex + " leftCount " + leftCount + " deltaCount " + deltaCount);
            fromIndex -= deltaCount;
        }

        // The shift back can go below 0 when the window covers every item.
        if (fromIndex < 0) fromIndex = 0;
        LogUtils.debug("CfromIndex", "fromIndex " + fromIndex + " endIndex " + endIndex + " leftCount " + leftCount);
        for (int i = fromIndex; i <= endIndex; i++) {
            // endIndex is not clamped above, so this break is what ends the loop at the last
            // position.
            if (i > adapter.getCount() - 1) {
                reachedEnd = false;
                break;
            }
            View view = focusList.get(i);
            // An attached view is detached first, because ViewGroup.addView throws for a child
            // that already has a parent.
            if (view.getParent() != null) {
                container.removeView(view);
            }
            container.addView(view);
            // The adapter binds data into this view; the returned view is ignored, so an adapter
            // must fill the view it is given.
            adapter.getView(i, view, this);
        }

        // The window's first item is the container's first child, so the top is offset 0.
        scrollToOffset(0);
    }

    /**
     * With null, appends a centred placeholder text one screen tall; otherwise appends the given
     * view and keeps it in emptyView so refreshList removes it.
     */
    public void addFooterView(View emptyView) {
        if (emptyView == null) {
            TextView item = new TextView(getContext());
            item.setText(R.string.str_item_layout_nothing);
            item.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            item.setGravity(Gravity.CENTER);
            FrameLayout frameLayout = new FrameLayout(getContext());
            frameLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenHeight(getContext())));
            frameLayout.addView(item);
            container.addView(frameLayout);
        } else {
            this.emptyView = emptyView;
            container.addView(emptyView);
        }
    }

    public void refresh() {
        refreshList(-1);
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(BaseAdapter adapter) {
        // The observer of an earlier adapter is unregistered, so only the new one rebuilds the list.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        // The observer is kept in dataObserver so that a later setAdapter can unregister it.
        this.adapter.registerDataSetObserver(dataObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // Every child, the old item views and the placeholder footer, is removed before the
                // list is rebuilt.
                container.removeAllViews();
                CusListViewGroup.this.refresh();
            }

            @Override
            public void onInvalidated() {
                super.onInvalidated();
            }
        });
    }

    public List<View> getFocusList() {
        return focusList;
    }

    /**
     * An out-of-range index is only logged.
     */
    public void requestFocusAt(int index) {
        if (index >= 0 && index < getFocusList().size())
            getFocusList().get(index).requestFocus();
        else {
            LogUtils.debug("FocusException", "getID " + getId() + " index " + index + " getFocusList() " + getFocusList().size());
        }
    }

    /**
     * Only the instance whose id is R.id.viewGroupEpisode logs; every other instance stays silent.
     */
    private void logDebug(String message) {
        if (getId() != R.id.viewGroupEpisode) {
            return;
        }
        LogUtils.debug("CheckErrorList", message);
    }

    /**
     * Returns null for an index at or past the end of focusList.
     */
    public View getFocusView(int index) {
        if (index < focusList.size())
            return focusList.get(index);
        return null;
    }

    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }

    /**
     * An out-of-range selection is reset to 0 before it is returned, so an empty adapter also
     * yields 0.
     */
    public int getSelectItem() {
        if (selectItem > adapter.getCount() - 1 || selectItem < 0)
            selectItem = 0;
        return selectItem;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i("LookAnim", "parent onkeydOWN");
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        LogUtils.debug("TouchEvent", "list on touch children ..");
        if (touchListener != null) {
            touchListener.onTouch(getId());
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = ev.getPointerId(0);
                // Keeps ancestors from taking over the gesture while this list is being dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
                touchCount = 0;
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float y = ev.getY();
                // Measured from the down point, not from the previous move.
                final int yDiff = (int) (y - downY);
                if (viewConfig == null) {
                    viewConfig = ViewConfiguration.get(getContext());
                }
                LogUtils.debug("VelocityTrackertxx", "event.getY() " + ev.getY() + " itemHeight " + itemHeight);
                if (yDiff <= 0) {
                    isUp = true;
                    LogUtils.debug("VelocityTrackertxx", "down... " + yDiff);
                } else {
                    isUp = false;
                    LogUtils.debug("VelocityTrackertxx", "up... " + yDiff);
                }
                boolean overSlop = Math.abs(yDiff) > viewConfig.getScaledTouchSlop();
                // A move must pass both the system touch slop and a third of a row. Example: with
                // 90 px rows the finger must be more than 30 px from the down point.
                boolean yMoved = Math.abs(yDiff) > (itemHeight / 3f);
                if (overSlop && yMoved) {
                    // Passes the touch y within this view; onScrolled only logs its second
                    // argument.
                    onScrolled((int) ev.getY(), 0);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                onTouchCancel();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setManagerOrientation(int orientation) {
        this.managerOrientation = orientation;
    }

    public void setOnItemSelectListener(ListCallbacks.OnItemSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    public ListCallbacks.OnGroupTouchListener getOnTouchListener() {
        return touchListener;
    }

    public void setOnTouchListener(ListCallbacks.OnGroupTouchListener onTouchListener) {
        this.touchListener = onTouchListener;
    }

    public void setOnItemClickListener(ListCallbacks.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnDpadListener(ListCallbacks.OnDpadListener l) {
        this.dpadListener = l;
    }

    private void scrollToOffset(int offset) {
        scrollTo(0, offset);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // hasFocused latches true the first time the window gains focus while the adapter has
        // items; nothing here resets it.
        if (hasWindowFocus && adapter != null && adapter.getCount() != 0 && !hasFocused) {
            hasFocused = true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    public void setCanScroll(boolean decision) {
        this.canScroll = decision;
    }

    /**
     * Attaches one view at the top (directionUp) or bottom and binds it. For an index outside
     * focusList, or a view that is already attached, it attaches nothing and returns null, so
     * repeating an index has no effect.
     */
    private View attachItem(boolean directionUp, int index) {
        View itemAt = null;

        if (index >= 0 && index < focusList.size()) {
            itemAt = focusList.get(index);
            if (itemAt.getParent() != null) {
                LogUtils.debug("DidntAddFocusView", "別add啦");
                return null;
            }
            if (directionUp) {
                container.addView(itemAt, 0);
            } else {
                container.addView(itemAt);
            }
            adapter.getView(index, itemAt, this);
            logDebug("CheckError nextDownid " + adapter.getItem(index));
        } else {
            logDebug("index illeagal " + index);
        }
        return itemAt;
    }

    private int activePointerId;
    int downX;
    int downY;
    int touchCount;

    /**
     * Called while dragging; adds one more item at the edge each time the touch
     * position moves into another item row.
     *
     * @param scrollY
     * @param oldY
     */
    private void onScrolled(int scrollY, int oldY) {
        // Row under the touch point, truncated. Example: with 90 px rows, y 200 is row 2; reaching
        // y 270 makes it row 3, and one view is added.
        int currentScrool = (int) (scrollY / itemHeight);
        LogUtils.debug("onScrollChanged", "VelocityTrackerTt2 mNextNeedAddIndex " + nextAddIndex + " currentScrool " + currentScrool + " mLastOrientation "
                + lastOrientation + " t " + oldY);
        LogUtils.debug("VelocityTrackerTt2", "currentScrool " + currentScrool + " t " + scrollY + " oldT " + oldY + " itemHeight " + itemHeight + " fromIndex " + fromIndex);

        if(nextAddIndex != currentScrool){
            scrollAddFlag = true;
            nextAddIndex = currentScrool;
        }else{
            scrollAddFlag = false;
        }

        // Dragging up reveals rows below, so the bottom grows; dragging down grows the top.
        if(scrollAddFlag) {
            LogUtils.debug("VelocityTrackerTt2", "add channel");
            if(isUp){
                addBottomItem();
            }else{
                addTopItem();
            }
        }

        // Only logs when container and focusList sizes differ, as they do while part of the list
        // is detached.
        int size = focusList.size();
        int containerChild = container.getChildCount();
        if(containerChild != size) {
            LogUtils.debug("GetViews", "tttt " + scrollY + " oldt " + oldY + " fromIndex " + fromIndex + " endIndex " + endIndex + " mScrollAddFlag " + scrollAddFlag + " isUp " + isUp + " sizes " + size);
        }
    }

    /**
     * Attaches the view after endIndex and advances endIndex, clamped to the last position.
     * endIndex moves even when nothing is attached: with 20 items and endIndex 20, nothing is
     * added and endIndex clamps to 19.
     */
    private void addBottomItem() {
        int visibleBottomItem = endIndex;
        addAdjacentView(visibleBottomItem, false);
        endIndex ++;
        if(endIndex > focusList.size() - 1){
            endIndex = focusList.size() - 1;
        }
        LogUtils.debug("onScrollChanged", "up visibleBottomItem " + visibleBottomItem +  " fosussize " + focusList.size());
    }

    /**
     * Attaches the view before fromIndex at the top and steps fromIndex down, never below 0.
     */
    private void addTopItem() {
        int visibleTopItem = (fromIndex);

        addAdjacentView(visibleTopItem, true);

        // Inserting at index 0 pushes the existing rows down; the scroll goes to half a row from
        // the top. The cast applies before the division, so 95.0 px gives 47.
        if(fromIndex > 0 ){
            smoothScrollTo(0, (int) itemHeight/2);
        }
        fromIndex--;
        if(fromIndex < 0){
            fromIndex = 0;
        }
        LogUtils.debug("VelocityTrackerTt2", "down visibleTopItem " + visibleTopItem + " fromIndex " + fromIndex);
    }

    /**
     * Attaches the neighbour of index, the one above for orientationUp and the one below
     * otherwise, and binds it. Returns null at either end of focusList or when the neighbour is
     * already attached.
     */
    private View addAdjacentView(int index, boolean orientationUp) {
        LogUtils.debug("onScrollChanged", "index " + index + " isPrevios " + orientationUp);
        int lookIndex = 0;
        if (orientationUp) {
            lookIndex = index - 1;
            if (lookIndex < 0) {
                return null;
            }
        } else {
            lookIndex = index + 1;
            if (lookIndex >= focusList.size()) {
                return null;
            }
        }
        LogUtils.debug("onScrollChanged GetViews", "look index " + lookIndex);
        if (lookIndex < 0 || lookIndex >= focusList.size())
            return null;

        View view = focusList.get(lookIndex);
        if (view.getParent() != null) {
            LogUtils.debug("onScrollChanged", "別add啦");
            return null;
        }
        if (orientationUp) {
            container.addView(view, 0);
        } else {
            container.addView(view);
        }
        adapter.getView(lookIndex, view, this);
        LogUtils.debug("VelocityTrackerTt2 ", "add which " + adapter.getItem(lookIndex));

        return view;
    }

    /**
     * Rebinds attached views in place, for example after item data changed but the count did not;
     * detached views are skipped and get bound when they are attached.
     */
    public void refreshViews() {
        for (int i = 0; i < focusList.size(); i++) {
            View view = focusList.get(i);
            if(view.getParent() != null) {
                adapter.getView(i, view, this);
            }else{
                LogUtils.debug("haveviews", "no it's index is" + i);
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////Listener/////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////

    private class ItemFocusListener implements View.OnFocusChangeListener {
        private int position;

        public void setPosition(int posi) {
            position = posi;
        }

        /**
         * On gaining focus, the item's position becomes selectItem. If the last D-pad key pointed
         * the same way and focus landed on the trigger position, one view is attached at that edge
         * and the trigger moves one step further. Example: endIndex 11 and nextIndex 6; a down
         * move to 6 attaches 12 and sets nextIndex to 7. Both gaining and losing focus are
         * reported to itemSelectListener.
         */
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                selectItem = position;
                if (keyDirection == MOVE_DOWN) {
                    if (position == nextIndex) {
                        ++endIndex;
                        logDebug("current focus 需要添加下面的view index " + endIndex);
                        attachItem(false, endIndex);
                        computeNextIndex();
                    }
                } else if (keyDirection == MOVE_UP) {
                    if (position == previousIndex) {
                        logDebug("需要添加上面的view fromIndex " + fromIndex);
                        // fromIndex is decremented before the attach, so the view just above the
                        // window is the one added; an index below 0 attaches nothing.
                        int index = --fromIndex;
                        logDebug("current focus 需要添加上面的view index " + index);
                        attachItem(true, index);
                        computePreviousIndex();
                    }
                }
                logDebug("等待执行完毕，在去set -1" + getScrollY());
            }

            if (itemSelectListener != null) {
                itemSelectListener.onItemSelected(CusListViewGroup.this.getId(), getFocusList().get(position), position, hasFocus);
            }
        }
    }

    /**
     * Records the D-pad direction for ItemFocusListener and reports moves to dpadListener.
     * Returning true swallows the key, so horizontal keys only leave the list when a direction has
     * been set and a left or right neighbour wants focus. Keys other than the D-pad and OK (back,
     * volume, menu) are left to the activity and the system.
     */
    private class KeyListener implements View.OnKeyListener {
        private int position;

        public void setPosition(int posi) {
            position = posi;
        }

        /**
         * Left and right presses set selfOrientation and notify dpadListener. Up and down presses
         * set keyDirection before the system moves focus, so ItemFocusListener sees the direction.
         * OK and Enter click the selected item and are consumed.
         */
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return false;
            }
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        Log.i("ListGroup", "OnKey Dpad Left DOWN");
                        selfOrientation = MOVE_FROM_LEFT;
                        if (dpadListener != null) {
                            dpadListener.onDpad(CusListViewGroup.this.getId(), selfOrientation);
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        Log.i("ListGroup", "OnKey Dpad Right DOWN");
                        selfOrientation = MOVE_FROM_RIGHT;
                        if (dpadListener != null) {
                            dpadListener.onDpad(CusListViewGroup.this.getId(), selfOrientation);
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        keyDirection = MOVE_UP;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        Log.i("ListGroup", "OnKey Dpad DOWN UP");
                        keyDirection = MOVE_DOWN;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        Log.i("ListGroup", "OnItemClick222... " + selectItem);
                        if (itemClickListener != null) {
                            // Uses selectItem, the last focused position, not this listener's own
                            // position.
                            itemClickListener.onItemClick(getFocusList().get(selectItem), CusListViewGroup.this.getId(), selectItem);
                        }
                    }
                    break;
                default:
                    return false;
            }

            // Returning false on an up or down press lets the default focus search move to the
            // neighbouring item; the release falls through to return true.
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    Log.i("ListGroup", "上下键盘，不用处理。");
                    if (dpadListener != null) {
                        dpadListener.onDpad(CusListViewGroup.this.getId(), MOVE_FROM_UP);
                    }
                    return false;
                }
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // The switch above has just set selfOrientation to 1 or 2 for this press, so
                    // here the neighbour flags decide.
                    boolean movedFromSide = selfOrientation != 0;
                    boolean sideNeedsFocus = isRightNeedFocus() || isLeftNeedFocus();
                    Log.i("LFocus", "can throw out focus flag1 " + movedFromSide + " flag2 " + sideNeedsFocus + " mSelfOritation " + selfOrientation + " mManagerOritation " + managerOrientation);
                    if (movedFromSide && sideNeedsFocus) {
                        Log.i("LFocus", "需要进行边界切换焦点了。给别的 控件。的意思就是说。给非自定义List的其他控件。");
                        return false;
                    }
                    Log.i("LFocus", "方向改变了，不需要进行边界切换焦点了。不给别的控件");
                }
            }
            // Consuming the key keeps left and right focus inside the list.
            return true;
        }
    }

    /**
     * Reports a click with the listener's fixed position, unlike the OK key path, which uses
     * selectItem.
     */
    private class ItemClickListener implements View.OnClickListener {
        private int position;

        public void setPosition(int posi) {
            position = posi;
        }

        @Override
        public void onClick(View v) {
            Log.i("CusListViewGroup", "OnItemClick... " + position + " getId " + CusListViewGroup.this.getId());
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getFocusList().get(position), CusListViewGroup.this.getId(), position);
            }
        }
    }

    private class EmptyTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return false;
        }
    }

    private void initDefaults() {
    }

    private void onTouchCancel() {
    }
}
