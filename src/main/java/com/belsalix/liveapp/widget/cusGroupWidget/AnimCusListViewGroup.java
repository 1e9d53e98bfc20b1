/*
 * Adds nothing to CusListViewGroup beyond its constructors. Its exact class is what
 * AnimationManager.findGroup looks for, so an item's group must be this type to be found.
 */
package com.belsalix.liveapp.widget.cusGroupWidget;

import android.content.Context;
import android.util.AttributeSet;

public class AnimCusListViewGroup extends CusListViewGroup {
    public AnimCusListViewGroup(Context context) {
        super(context);

    }

    public AnimCusListViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimCusListViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
