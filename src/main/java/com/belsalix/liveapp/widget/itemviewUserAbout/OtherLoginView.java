/*
 * Makes the view passed to blockTouch consume touches for the first five seconds after
 * construction. After that, touches pass through and the listener receives event 12. exitSubView
 * cancels the pending timeout.
 */
package com.belsalix.liveapp.widget.itemviewUserAbout;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class OtherLoginView extends BaseSubView implements Handler.Callback{

    private boolean keepVisible = true;
    private Handler timeoutHandler;

    protected OtherLoginView(ViewGroup parent, Context context) {
        super( parent, context);
        if (timeoutHandler == null) {
            // Handler(Callback) binds to the constructing thread's Looper, so construct this on a
            // thread that has one.
            timeoutHandler = new Handler(this);
        }
        // after 5 seconds touches are no longer consumed and the listener is notified
        timeoutHandler.sendEmptyMessageDelayed(1, 5000);
    }

    @Override
    protected void initView(View contentView) {

    }

    @Override
    public boolean handleMessage(Message msg) {

        // Returning false lets the Handler's own handleMessage run as well.
        if (msg.what == 1) {
            keepVisible = false;
            if (listener != null) {
                listener.onSubViewEvent(12, null);
            }
        }
        return false;
    }

    /**
     * The touch listener reads keepVisible on every touch, so its behaviour switches once the
     * timer fires.
     */
    public void blockTouch(View view, ViewGroup group){
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return keepVisible;
            }
        });
    }

    @Override
    public void exitSubView() {
        super.exitSubView();

        if (timeoutHandler != null) {
            // Removing message 1 stops event 12 after exit; if exit comes first, keepVisible stays
            // true.
            timeoutHandler.removeMessages(1);
        }
        com.blankj.utilcode.util.LogUtils.debug("RemoveSubView", "exitSubView");

    }
}
