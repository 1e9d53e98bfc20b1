/*
 * Tracks which of several list groups laid out left to right holds D-pad focus, and moves that
 * focus on left and right presses. setCusLists splits the given groups into those whose adapters
 * have items (cusLists) and those without (emptyLists), keeps selectIndex inside cusLists, and
 * puts one shared DpadHandler on each group in cusLists. The handler moves selectIndex and hands
 * focus to the group entered through focusNextItem. At the first or last group it reports the edge
 * to an OnFocusSideListener instead, and hasNextFocus records how the last move ended.
 * getFocusedGroup returns the group at selectIndex.
 */
package com.belsalix.liveapp.widget.cusGroupWidget;

import android.util.Log;

import com.blankj.utilcode.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class FocusViewManager {
    private final String TAG = "CusFocuViewManager";
    private List<CusListViewGroup> cusLists = new ArrayList<>();//这里的列表放的都是由数据的列表
    private List<CusButtonServiceCusList> serviceLists = new ArrayList<>();

    /**
     * True after a move that hits the first or last group or comes from up or down, and false
     * after focus is handed to a neighbouring group; a right press kept by a group leaves it
     * unchanged.
     */
    private boolean hasNextFocus;
    /**
     * Index into cusLists, not into the list passed to setCusLists, of the group that holds focus.
     */
    private int selectIndex;

    /**
     * Groups whose adapter was empty at the last setCusLists; they get no D-pad listener and are
     * only looked up by containsEmptyGroup.
     */
    private List<CusListViewGroup> emptyLists = new ArrayList<>();
    /**
     * One instance is shared by every group, so all of them move the same selectIndex.
     */
    private DpadHandler dpadHandler = new DpadHandler();

    /**
     * Runs before cusLists is replaced, so groups dropped from the new set stop reporting moves
     * here.
     */
    private void clearDpadListeners() {
        for (CusListViewGroup cl : cusLists) {
            cl.setOnDpadListener(null);
        }
    }

    /**
     * Old groups are detached first, then the split and the clamp run, then listeners go onto the
     * new non-empty groups. Example: selectIndex 3 and five groups, two of them empty, leaves
     * three in cusLists, so selectIndex is clamped to 2; if every group is empty it becomes 0 with
     * cusLists empty.
     */
    public void setCusLists(List<CusListViewGroup> lists, boolean isFocus) {
        clearDpadListeners();
        if (isFocus){
            // Only a focusing call resets the position; otherwise the previous selectIndex is kept,
            // moved back onto the last group when the new list is shorter.
            this.selectIndex = 0;
        }else {
            LogUtils.debug("PopDialog","in manager no "+selectIndex);
        }
        this.cusLists.clear();
        emptyLists.clear();
        for (int i = 0; i < lists.size(); i++) {
            if (lists.get(i).getAdapter().getCount() == 0) {
                Log.i(TAG, "eptime is null " +  lists.get(i).getAdapter().getCount() + " lists.get(i).getAdapter().id " + lists.get(i).getId());
                emptyLists.add(lists.get(i));

            } else {
                this.cusLists.add(lists.get(i));
                Log.i(TAG, "need focus view id and count " + lists.get(i).getId() + " " + lists.get(i).getAdapter().getCount());
            }
        }
        if (selectIndex > cusLists.size() - 1) {
            selectIndex = Math.max(cusLists.size() - 1, 0);
        }
        attachDpadListeners();
    }

    public void setServiceLists(List<CusButtonServiceCusList> serviceLists) {
        this.serviceLists.clear();
        this.serviceLists.addAll(serviceLists);
    }

    public void attachDpadListeners() {
        for (CusListViewGroup cl : cusLists) {
            cl.setOnDpadListener(dpadHandler);
        }
    }

    /**
     * Every case reads and writes selectIndex, so moves are counted from the manager's current
     * group.
     */
    private class DpadHandler implements ListCallbacks.OnDpadListener {
        @Override
        public void onDpad(int id, int requestFrom) {
            // requestFrom: 1 left, 2 right, 3 up or down
            switch (requestFrom) {
                case CusListViewGroup.MOVE_FROM_LEFT:
                    // Left: at the first group the decrement gives -1, which is undone and treated
                    // as the left edge; the group gets MOVE_FROM_LEFT as its orientation if it
                    // asks for left focus, otherwise the side listener hears 1.
                    selectIndex--;
                    if (selectIndex == -1) {
                        selectIndex = 0;
                        Log.i(TAG, "manager1 im the leftest view and i have next focus view");
                        hasNextFocus = true;
                        LogUtils.debug("LiveNeed", "left 能select");
                        if (cusLists.get(selectIndex).isLeftNeedFocus()) {
                            cusLists.get(selectIndex).setManagerOrientation(CusListViewGroup.MOVE_FROM_LEFT);
                        } else {
                            if (sideListener != null) {
                                sideListener.onFocusSide(1);
                            }
                        }
                        Log.i(TAG, "mFocusRequestFrom 可以itemSelect left");
                    } else {
                        if (selectIndex < 0) {
                            selectIndex = 0;
                        }

                        // The group to the left now holds focus; its item is focused only if its
                        // adapter still has items.
                        hasNextFocus = false;
                        LogUtils.debug("LiveNeed", "left 不能select");
                        Log.i(TAG, "mFocusRequestFrom 不可以itemSelect left");
                        Log.i(TAG, "in manager id Left " + cusLists.get(selectIndex).getId());
                        if (cusLists.get(selectIndex).getAdapter().getCount() != 0) {
                            focusNextItem();
                        }
                    }
                    break;
                case CusListViewGroup.MOVE_FROM_RIGHT:
                    // Right: a group that asks for right focus keeps selectIndex and so keeps the
                    // press; otherwise the index moves one group right.
                    if (!cusLists.get(selectIndex).isRightNeedFocus()) {

                        LogUtils.debug("LFocus", "没有动画需要执行。。。不需要++");
                        selectIndex++;
                    }

                    Log.i("LFocus", "im the right mSelectIndex " + selectIndex + " mCusLists.size() " + cusLists.size());

                    if (selectIndex > cusLists.size() - 1) {
                        LogUtils.debug("LFocus", "look look.. 列表为空，不要 自加1");
                    } else {
                        // A group that has emptied since setCusLists undoes the move and ends the
                        // event without touching hasNextFocus.
                        if (cusLists.get(selectIndex).getAdapter().getCount() == 0) {
                            selectIndex--;
                            LogUtils.debug("LFocus", "列表为空，不要 自加1");
                            return;
                        }
                    }
                    // Past the last group: clamp back and report the right edge. Example: three
                    // groups, selectIndex 2, group 2 not asking for right focus: 2 becomes 3, is
                    // clamped to 2, and the side listener hears 2.
                    if (selectIndex > cusLists.size() - 1) {
                        selectIndex = cusLists.size() - 1;
                        Log.i("LFocus", "manager1 im the rightest view and i have next focus view mSelectIndex " + selectIndex);
                        hasNextFocus = true;
                        LogUtils.debug("LFocus", "right 能select");
                        Log.i(TAG, "LFocus 可以itemSelect right");
                        LogUtils.debug("LFocus", "mCusLists.get(mSelectIndex) " + cusLists.get(selectIndex).toString());
                        Log.i("LFocus", "focusSide right");
                        if (sideListener != null) {
                            sideListener.onFocusSide(2);//对焦右边
                        }
                    } else {
                        if (cusLists.get(selectIndex).isRightNeedFocus()) {
                            LogUtils.debug("LFocus", "有动画需要执行。。。");
                        } else {
                            hasNextFocus = false;
                            LogUtils.debug("LFocus", "right 不能select " + selectIndex + " " + cusLists.size());
                            Log.i("LFocus", "mFocusRequestFrom 不可以itemSelect right");
                            Log.i("LFocus", "in manager id Right " + cusLists.get(selectIndex).getId());

                            focusNextItem();
                        }
                    }
                    break;
                case CusListViewGroup.MOVE_FROM_UP:
                    // A vertical move never changes the group; it only sets the flag.
                    hasNextFocus = true;
                    Log.i(TAG, "mFocusRequestFrom 可以itemSelect down or up");
                    break;
            }

        }
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    public List<CusListViewGroup> getCusLists() {
        return cusLists;
    }

    public CusListViewGroup getFocusedGroup(String from) {
        Log.i("LFocus", "from " + from + " mSelectIndex " + selectIndex);
        return getSelectedCusGroup(selectIndex);
    }


    /**
     * Returns null for an index past the end; otherwise it also makes that index the selection, so
     * it is a setter as well as a getter.
     */
    public CusListViewGroup getSelectedCusGroup(int index) {
        if (index > cusLists.size() - 1) {
            Log.i(TAG, "getSelectedCusGroup return null " + index + " mCusLists " + cusLists.size());
            return null;
        } else {
            selectIndex = index;
            Log.i(TAG, "mSelectIndex " + selectIndex + " mCusLists.get(mSelectIndex) " + cusLists.get(selectIndex).getId());
            return cusLists.get(selectIndex);
        }
    }

    /**
     * Focuses, inside the group at selectIndex, the position that group returns from
     * getSelectItem.
     */
    public void focusNextItem() {
        int nextIndex = cusLists.get(selectIndex).getSelectItem();
        Log.i(TAG, "nextView id " + cusLists.get(selectIndex).getId());
        cusLists.get(selectIndex).requestFocusAt(nextIndex);
    }


    public boolean getHasNextFocus() {
        return hasNextFocus;
    }


    public void setHasNextFocus(boolean hasNextFocus) {
        this.hasNextFocus = hasNextFocus;

    }

    public void setSideListener(OnFocusSideListener listener) {
        sideListener = listener;
    }

    private OnFocusSideListener sideListener;

    public interface OnFocusSideListener {
        // side: 1 left, 2 right
        void onFocusSide(int side);
    }

    /**
     * Checks only groups that had items at the last setCusLists; the first loop only logs every
     * id.
     */
    public boolean containsGroup(int id) {
        for (CusListViewGroup group : cusLists) {
            LogUtils.debug("isContainInCusLists", "group1 " + group.getId());
        }
        for (CusListViewGroup group : cusLists) {
            if (id == group.getId()) {
                return true;
            }
        }
        return false;
    }

    public boolean containsEmptyGroup(int id) {
        for (CusListViewGroup group : emptyLists) {
            if (id == group.getId()) {
                return true;
            }
        }
        return false;
    }
}
