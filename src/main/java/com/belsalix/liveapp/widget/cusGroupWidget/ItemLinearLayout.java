/*
 * LinearLayout that records its first child's measured height after every measure pass and holds a
 * measure id and a parent width set by callers. getChildHeight returns the last recorded height,
 * or 0 until a child has been measured or setChildHeight has run.
 */
package com.belsalix.liveapp.widget.cusGroupWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

public class ItemLinearLayout extends LinearLayout {

    private int measureId;
    /**
     * Overwritten on each measure pass that finds a child, so a value from setChildHeight lasts
     * only until the next measure.
     */
    private int childHeight;

    public int getChildHeight(){
        return childHeight;
    }

    public void setChildHeight(int childHeight){
        this.childHeight = childHeight;
    }

    public void setNeedMeasureId(int id){
        measureId = id;
    }

    public ItemLinearLayout(Context context) {
        super(context);
    }

    private String className = getClass().getSimpleName();

    public ItemLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private int parentWidth;

    public void setParentWidth(int parentWidth){
        this.parentWidth = parentWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        try {
            // Reads the first child's height as super.onMeasure measured it. Any failure is only
            // logged, so childHeight keeps its previous value.
            if(getChildAt(0) != null) {
            childHeight = getChildAt(0).getMeasuredHeight();
            }
            Log.i("ItemLinearLayout", "mChildHeight focusViewHeight " + childHeight);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }
}
