/*
 * FrameLayout with the three standard view constructors plus a public scale field, which this
 * class itself never reads or writes.
 */
package com.belsalix.liveapp.widget.cusGroupWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ItemFrameLayout extends FrameLayout {

    public float scale;

    public ItemFrameLayout(Context context) {
        super(context);
    }

    public ItemFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
