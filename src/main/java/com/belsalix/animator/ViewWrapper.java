package com.belsalix.animator;

import android.view.View;

/**
 * Gives a view a "width" property (layout width), so ObjectAnimator.ofInt(wrapper, "width", w)
 * animates it.
 */
public class ViewWrapper {
    private View target;

    public ViewWrapper(View target) {
        // Changing layout params alone does not lay the view out again; requestLayout makes the
        // new width take effect.
        this.target = target;
    }

    public int getWidth() {
        return target.getLayoutParams().width;
    }

    /**
     * Writes straight into the view's layout params, so the view must already have them when an
     * animation first sets the width.
     */
    public void setWidth(int width) {
        target.getLayoutParams().width = width;
        target.requestLayout();
    }
}
