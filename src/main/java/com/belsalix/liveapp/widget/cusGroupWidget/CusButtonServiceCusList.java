/*
 * A Button that hands D-pad focus back to a linked CusListViewGroup. setNextFocusGroup links the
 * group. setNextFocusToGroup sets the direction to 2 and points the right neighbour of the group's
 * selected focus view at this button. GroupKeyListener then forwards each key to keyCallBack and,
 * on a left-key press, moves focus to the group's selected item.
 */
package com.belsalix.liveapp.widget.cusGroupWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.blankj.utilcode.util.LogUtils;

public class CusButtonServiceCusList extends Button {
    private CusListViewGroup nextFocusGroup;
    public CusButtonServiceCusList(Context context) {
        super(context);
        initKeyListener();
    }

    public CusButtonServiceCusList(Context context, AttributeSet attrs) {
        super(context, attrs);
        initKeyListener();
    }

    public CusButtonServiceCusList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initKeyListener();
    }
    public interface KeyCallBack {
        public void onKeyPressed(int keyCode, KeyEvent event);
    }

    /**
     * Receives every key event, down and up, but only while a group is linked; with no group the
     * listener returns before calling it.
     */
    public KeyCallBack keyCallBack;

    public void setOnKeyCallBack(KeyCallBack callBack) {
        this.keyCallBack = callBack;
    }

    private void initKeyListener() {
        this.setOnKeyListener(new GroupKeyListener());
    }

    /**
     * 判断用哪个方向的焦点
     * 1为向下,2为向右
     */
    private int focusDirection;

    /**
     * Makes the D-pad link two-way: right from the group's selected item lands here, and left from
     * here returns to it through GroupKeyListener. It needs the group set first; without a group
     * only the direction changes, and a null focus view is skipped.
     */
    public void setNextFocusToGroup() {
        focusDirection = 2;
        if (nextFocusGroup != null) {
            //获取最后一个焦点
            View targetFocus = nextFocusGroup.getFocusView(nextFocusGroup.getSelectItem());
            if (targetFocus != null) {
                targetFocus.setNextFocusRightId(this.getId());
            }
        }
    }

    public CusListViewGroup getNextFocusGroup() {
        return nextFocusGroup;
    }

    public void setNextFocusGroup(CusListViewGroup nextFocusGroup) {
        LogUtils.debug("LFocus1", "group != null " + nextFocusGroup);
        this.nextFocusGroup = nextFocusGroup;
    }

    private class GroupKeyListener implements View.OnKeyListener {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Returning false leaves the key to default handling, so an unlinked button behaves
            // like a plain Button.
            if (nextFocusGroup == null) {
                LogUtils.debug("LFocus1", "group == null");
                return false;
            }
            if (keyCallBack != null) {
                keyCallBack.onKeyPressed(keyCode, event);
            }
            // focusDirection is 0 until setNextFocusToGroup runs, and in that state no key is
            // consumed. Only ACTION_DOWN is matched, so the matching ACTION_UP is passed on.
            if (focusDirection == 2) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {//向右移动
                    LogUtils.debug("ActionLeft", "mNextFocuGroup.getSelectItem() " + nextFocusGroup.getSelectItem());
                    nextFocusGroup.requestFocusAt(nextFocusGroup.getSelectItem());

                    return true;
                }
            } else if (focusDirection == 1) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {//向下移动
                    nextFocusGroup.requestFocusAt(nextFocusGroup.getSelectItem());
                    return true;
                }
            }
            return false;
        }
    }
}
