/*
 * Pages a horizontal row of ItemFrameLayout items three at a time by sliding, fading and shifting
 * their translationX with nineoldandroids animators. scrollPage asks getLeftValues or
 * getRightValues to move currentPage and derive firstIndex, secondIndex and thirdIndex; these
 * calls also rebuild usefulGroups, the two CusListViewGroups that stay operable.
 * startPageAnimation then disables focus on every item and chains the timed animators, and
 * FocusRestoreListener re-enables focus and sets interactive back to true when the final fade-in
 * ends. Each item's scale field carries the translationX the code last targeted, so every step
 * starts from it and moves by some item's layout width. refreshWidth animates this view's width to
 * the sum of the group widths.
 */
package com.belsalix.liveapp.widget.cusGroupWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.LogUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.belsalix.animator.ViewWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * 动画控制
 */

public class AnimationManager extends LinearLayout {
    private final String logTag = this.getClass().getSimpleName();
    /**
     * 有焦点的view的列表
     */
    List<CusListViewGroup> usefulGroups = new ArrayList<>();
    /**
     * 可见view的个数
     */
    private final int visibleCount = 3;
    /**
     * 可见的view的列表
     */
    private List<ItemFrameLayout> visibledViews = new ArrayList<>();
    /**
     * Gate for scrollPage: while false, any page request is ignored and no listener is called. It
     * is set false when a page animation starts, and set true again by FocusRestoreListener at the
     * end of the last fade-in, or by updatePageCount, resetPageCount and resetState.
     */
    public boolean interactive = true;//判断是否已经打断了焦点
    /**
     * One shared instance, attached only to the final fade-in set of each move (fadeInFirstLeft
     * for direction 1, fadeInSecondRight for direction 2), so focus comes back once per move
     * rather than after every animator.
     */
    private FocusRestoreListener animEndListener = new FocusRestoreListener();
    /**
     * 总页码
     */
    int pageCount;
    private WidthListener widthListener;
    private AnimStateListener animStateListener;
    private PageSelectListener pageSelector;

    public AnimationManager(Context context) {
        super(context);
        initViewWrapper();
    }

    public AnimationManager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViewWrapper();
    }

    public AnimationManager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViewWrapper();
    }

    /**
     * Target of refreshWidth's "width" animation; it wraps this layout and is created by every
     * constructor through initViewWrapper.
     */
    private ViewWrapper viewWrapper;


    private void initViewWrapper() {
        viewWrapper = new ViewWrapper(this);
    }

    /**
     * @param orientation 1为左移,2为右移
     */
    public void scrollPage(int orientation) {
        LogUtils.debug("PageSelector1", "orientation " + orientation);
        // Any orientation other than 1 or 2 does nothing. Either case also does nothing while
        // interactive is false, so no listener hears about a request that arrives mid-animation.
        switch (orientation) {
            case 1:
                LogUtils.debug("PageSelector1", "left0 " + interactive);
                if (interactive) {

                    // Advances currentPage and, when the move is allowed, updates the three
                    // indices and usefulGroups before anything is animated; a refused move has
                    // already clamped currentPage back to pageCount.
                    boolean left = getLeftValues();
                    LogUtils.debug("PageSelector1", "left1 " + left);
                    if (left) {
                        // For a left move the reported page is the rightmost index of the window:
                        // currentPage 1 gives indices 0, 1, 2, and the listener receives 2.
                        currentPageIndex = thirdIndex;
                        if (pageSelector != null) {
                            pageSelector.onPageSelected(thirdIndex, 1);
                        }
                        startPageAnimation(1);
                        // thirdIndex reaches the last item exactly when currentPage equals
                        // pageCount: with 5 items pageCount is 3, and currentPage 3 gives
                        // thirdIndex 4, which is size - 1.
                        if (thirdIndex >= visibledViews.size() - 1) {
                            if (animStateListener != null) {
                                animStateListener.onLastPageReached();
                            }
                        } else {
                            if (animStateListener != null) {
                                animStateListener.onLeftMoved();
                            }
                        }
                    } else {
                        if (animStateListener != null) {
                            animStateListener.onLeftBlocked();
                        }
                    }

                }
                break;
            case 2:
                LogUtils.debug("PageSelector1", "right0 " + interactive);
                if (interactive) {
                    boolean right = getRightValues();
                    LogUtils.debug("PageSelector1", "right1 " + right);

                    if (right) {
                        // For a right move the reported page is the leftmost index of the window,
                        // so a move back to currentPage 0 reports 0 and then calls
                        // onFirstPageReached.
                        currentPageIndex = firstIndex;
                        if (pageSelector != null) {
                            pageSelector.onPageSelected(firstIndex, 2);
                        }
                        startPageAnimation(2);
                        if (firstIndex == 0) {
                            if (animStateListener != null) {
                                animStateListener.onFirstPageReached();
                            }
                        } else {
                            if (animStateListener != null) {
                                animStateListener.onRightMoved();
                            }
                        }
                    } else {
                        if (animStateListener != null) {
                            animStateListener.onRightBlocked();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns the live usefulGroups list, so its contents change whenever setSelectedPair or
     * refreshUsefulGroups rebuilds it.
     */
    public List<CusListViewGroup> getNeedHasFocusView() {
        return usefulGroups;
    }

    /**
     * Copies the items into the internal list, so a later change to the caller's list does not
     * reach it, then recomputes pageCount and sets interactive; currentPage and the three indices
     * are left as they were.
     */
    public void setVisibledViews(List<ItemFrameLayout> visibledViews) {
        this.visibledViews.clear();
        this.visibledViews.addAll(visibledViews);
        updatePageCount();
    }


    /**
     * Sums the layout widths of the current usefulGroups, normally the selected pair, and animates
     * the wrapper's width property to that total over 300 ms; with an empty usefulGroups the
     * target is 0.
     */
    public void refreshWidth() {
        int totalWidth = 0;
        for (int i = 0; i < usefulGroups.size(); i++) {
            // Every group's LayoutParams must be FrameLayout.LayoutParams, or this cast throws
            // ClassCastException.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) usefulGroups.get(i).getLayoutParams();
            totalWidth += lp.width;
            Log.i("Calculate", "totalWidth " + totalWidth);
        }
        ObjectAnimator changeDimen = ObjectAnimator.ofInt(viewWrapper, "width", totalWidth);
        changeDimen.setDuration(300);
        changeDimen.start();

    }

    private void updatePageCount() {
        interactive = true;

        // Number of distinct three-item windows: 5 items give 3, 3 items give 1, and fewer than 3
        // give 0 or less, so getLeftValues refuses every left move because currentPage 1 already
        // exceeds it.
        pageCount = visibledViews.size() - visibleCount + 1;
        Log.i(logTag, "ListGroupManagerGetValues total " + pageCount);
    }

    /**
     * Same computation as updatePageCount, without the log; resetState relies on it.
     */
    public void resetPageCount() {
        pageCount = visibledViews.size() - visibleCount + 1;
        interactive = true;
    }


    /**
     * Undoes the accumulated shifts at once. Every child must be an ItemFrameLayout: its alpha
     * returns to 1, translationX moves by minus the recorded scale, and scale is zeroed. Example:
     * translationX -300 with scale -300 goes to 0.
     */
    public void resetChildTranslation() {
        for (int i = 0; i < getChildCount(); i++) {
            ItemFrameLayout childView = (ItemFrameLayout) getChildAt(i);
            childView.setAlpha(1.0f);
            float transRightX = -childView.scale + childView.getTranslationX();
            ObjectAnimator fadeOutAnim = ObjectAnimator.ofFloat(childView, "translationX", childView.getTranslationX(), transRightX);
            fadeOutAnim.setDuration(0);
            fadeOutAnim.start();
            childView.scale = 0f;
        }
    }


    /**
     * currentPage runs from 0 to pageCount and drives the three indices. firstIndex to thirdIndex
     * name the visible window used by startPageAnimation and the shift methods, and only
     * getLeftValues and getRightValues write them.
     */
    int currentPage = 0;
    int firstIndex;
    int secondIndex;
    int thirdIndex;

    /**
     * @return 是否要右移页码
     */
    private boolean getRightValues() {
        // Moving right steps the window back one: currentPage 2 becomes 1, giving indices 1, 2, 3
        // and the selected pair (1, 2). Below 0 the move is refused and currentPage stays 0.
        currentPage--;
        Log.d(this.logTag, "getRightValue " + this.currentPage + " total " + this.pageCount);
        if (this.currentPage < 0) {
            currentPage = 0;
            return false;
        }
        this.firstIndex = currentPage;
        this.secondIndex = this.firstIndex + 1;
        this.thirdIndex = this.secondIndex + 1;
        Log.d(this.logTag, "getRightValue " + this.currentPage + " total " + this.pageCount + " mFirst " + this.firstIndex + " mSecond " + this.secondIndex + " mThird " + this.thirdIndex);
        setSelectedPair(this.firstIndex, this.secondIndex);
        return true;
    }

    /**
     * @return 是否要左移页码
     */
    private boolean getLeftValues() {
        // Moving left steps the window forward: currentPage 0 becomes 1, giving indices 0, 1, 2.
        // Past pageCount the move is refused and currentPage is clamped to pageCount.
        currentPage++;
        Log.d(this.logTag, "getLeftValue " + this.currentPage + " total " + this.pageCount);
        if (this.currentPage > pageCount) {
            currentPage = pageCount;
            return false;
        } else {
            this.firstIndex = currentPage - 1;
            this.secondIndex = this.firstIndex + 1;
            this.thirdIndex = this.secondIndex + 1;
            Log.d(this.logTag, "getLeftValue " + this.currentPage + " total " + this.pageCount + " mFirst " + this.firstIndex + " mSecond " + this.secondIndex + " mThird " + this.thirdIndex);
            // The selected pair is the right two items of the window. thirdIndex is currentPage +
            // 1, at most pageCount + 1, which is the last valid index.
            setSelectedPair(this.secondIndex, this.thirdIndex);
            return true;
        }
    }


    /**
     * 开始动画
     * 正对第一位置的view的处理
     *
     * @param direction view移动的方向,1为左移,2为右移
     */
    private void startPageAnimation(int direction) {
        // Blocks further scrollPage calls until FocusRestoreListener runs. Meanwhile every focus
        // view of every item is made unfocusable and unclickable, which needs each item to hold an
        // AnimCusListViewGroup or findGroup throws.
        interactive = false;

        for (int i = 0; i < this.visibledViews.size(); i++) {
            for (View focusView : findGroup(this.visibledViews.get(i)).getFocusList()) {//动画之前设置控件不可用
                focusView.setFocusable(false);
                focusView.setClickable(false);
            }
        }
        Log.d("clickfalse", "changefalse");
        if (animListener != null) animListener.onAnimStart();

        // Each helper starts its own animators at once and returns a time in ms; that time becomes
        // the next helper's start delay, which chains the phases without waiting on callbacks.
        switch (direction) {
            case 2:
                // Right move timeline: views[thirdIndex] fades out in 100 ms and jumps right by
                // the width of views[firstIndex]; views[secondIndex] slides right by that width
                // from 100 to 600 ms; views[firstIndex] is hidden, jumps right by its own width
                // and fades in from 550 to 650 ms; items outside the window shift right at once.
                int firstDelay = fadeOutSecondRight(this.visibledViews.get(firstIndex), this.visibledViews.get(thirdIndex));//第二个选项出现向右移动到第一个选项,并消失
                Log.d("leftValues", "rightValue first mFirst " + firstIndex);
                int secondDelay = slideFirstRight(this.visibledViews.get(firstIndex), this.visibledViews.get(secondIndex), firstDelay);//第一个选项向右移动2格
                Log.d("leftValues", "rightValue first mSecond " + secondIndex);
                fadeInSecondRight(this.visibledViews.get(firstIndex), secondDelay);//移动到第二格的选项出现
                Log.d("leftValues", "rightValue first mThird " + thirdIndex + " mVisibledViews.size " + this.visibledViews.size());
                shiftRightOthers(this.visibledViews.get(firstIndex));//其他头的选项位移
                break;
            case 1:
                // Left move timeline: items outside the window first shift left at once by the
                // width of views[firstIndex]; views[firstIndex] fades out over 300 ms, then jumps
                // left by its own width; views[secondIndex] slides left from 150 to 650 ms;
                // views[thirdIndex] is hidden, jumps left and fades in from 650 to 1150 ms.
                shiftLeftOthers(this.visibledViews.get(firstIndex));//其他头的选项位移
                firstDelay = fadeOutFirst(this.visibledViews.get(firstIndex), 0);//第一个选项渐隐
                Log.d("leftValues", "leftValue first mFirst " + firstIndex);
                secondDelay = slideFirstLeft(this.visibledViews.get(firstIndex), this.visibledViews.get(secondIndex), firstDelay);//第一个选项向左移动两格
                Log.d("leftValues", "leftValue first mSecond " + secondIndex);
                fadeInFirstLeft(this.visibledViews.get(firstIndex), this.visibledViews.get(thirdIndex), secondDelay);//移动到第二格的选项出现
                Log.d("leftValues", "leftValue first mThird " + thirdIndex);
                break;
        }

    }

    /**
     * Fades the item out over 300 ms after delay, then applies a jump of its own width to the left
     * instantly, and returns 300, the fade time. Example: scale 0 and width 200 give a target of
     * -200.
     */
    private int fadeOutFirst(ItemFrameLayout firstView, int delay) {
        float leftTrans = firstView.scale - firstView.getLayoutParams().width;
        Log.d("testTrans", "firstView.lastTrans " + firstView.scale + " leftTrans " + leftTrans);

        ObjectAnimator fadeOutAnim = ObjectAnimator.ofFloat(firstView, "alpha", 1.0f, 0.0f);
        fadeOutAnim.setDuration(300);

        ObjectAnimator translationAnim = ObjectAnimator.ofFloat(firstView, "translationX", firstView.scale, leftTrans);
        translationAnim.setDuration(0);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(fadeOutAnim, translationAnim);
        animatorSet.setStartDelay(delay);
        animatorSet.start();
        // scale is updated as soon as the set is started, not when it ends, so later calculations
        // in the same move already see the new target.
        firstView.scale = leftTrans;
        return 300;//动画时间
    }


    /**
     * Slides secondView left by thirdView's layout width over 500 ms, starting after half of
     * delay. It returns that half plus 500, the moment the slide ends. refreshWidth runs at the
     * end, when usefulGroups already holds the new pair.
     */
    private int slideFirstLeft(ItemFrameLayout thirdView, ItemFrameLayout secondView, int delay) {

        float leftTrans = secondView.scale - thirdView.getLayoutParams().width;

        Log.d("testTrans", "firstView.lastTrans " + secondView.scale + " leftTrans " + leftTrans + "altrans " + secondView.getTranslationX());

        ObjectAnimator translationAnim = ObjectAnimator.ofFloat(secondView, "translationX", secondView.scale, leftTrans);
        translationAnim.setDuration(500);
        final int SLIDFIRSTAFTERDELAY = delay / 2;
        translationAnim.setStartDelay(SLIDFIRSTAFTERDELAY);
        translationAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                refreshWidth();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        translationAnim.start();
        secondView.scale = leftTrans;
        return SLIDFIRSTAFTERDELAY + 500;//动画时间
    }

    /**
     * After delay, hides secondView, moves it left by thirdView's width in one instant, then fades
     * it in over 500 ms. The set carries animEndListener, so its end restores focus and
     * interactivity. Returns 500, the fade time.
     */
    private int fadeInFirstLeft(ItemFrameLayout thirdView, ItemFrameLayout secondView, int delay) {
        float leftTrans = secondView.scale - thirdView.getLayoutParams().width;
        //第一个item移动到末尾
        ObjectAnimator fadeInAnim = ObjectAnimator.ofFloat(secondView, "alpha", 0.0f, 1.0f);
        fadeInAnim.setDuration(500);

        //设置透明度
        ObjectAnimator setAlpha = ObjectAnimator.ofFloat(secondView, "alpha", 1.0f, 0.0f);
        setAlpha.setDuration(0);
        //设置后移
        ObjectAnimator setTran = ObjectAnimator.ofFloat(secondView, "translationX", secondView.scale, leftTrans);
        setTran.setDuration(0);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(setAlpha, setTran, fadeInAnim);
        animatorSet.setStartDelay(delay);
        animatorSet.addListener(animEndListener);
        animatorSet.start();
        secondView.scale = leftTrans;
        return 500;//动画时间
    }

    /**
     * Moves every item outside the three-item window left by firstView's width, with no animation:
     * visible items after thirdIndex, those before firstIndex, and any extra children. Items from
     * firstIndex to thirdIndex are left to the timed animations.
     */
    private void shiftLeftOthers(ItemFrameLayout firstView) {
        float leftTrans;
        //右侧的的选项向左移动
        for (int i = this.thirdIndex + 1; i < this.visibledViews.size(); i++) {
            leftTrans = this.visibledViews.get(i).scale - firstView.getLayoutParams().width;
            translateTo(this.visibledViews.get(i), leftTrans);
            this.visibledViews.get(i).scale = leftTrans;
            Log.d("leftValuesRight", "leftValue third i " + i);
        }
        //跟随list移动的的选项向左移动
        for (int i = 0; i < this.firstIndex; i++) {
            leftTrans = this.visibledViews.get(i).scale - firstView.getLayoutParams().width;
            translateTo(this.visibledViews.get(i), leftTrans);
            this.visibledViews.get(i).scale = leftTrans;
            Log.d("leftValuesRight", "leftValue first i " + i);
        }
        // Treats children at positions from visibledViews.size() on as extras; each must be an
        // ItemFrameLayout or the cast throws.
        for (int i = visibledViews.size(); i < this.getChildCount(); i++) {
            LogUtils.debug("wocao", "i " + i + " size " + this.getChildCount());
            ItemFrameLayout lastChild = (ItemFrameLayout) this.getChildAt(i);
            leftTrans = lastChild.scale - firstView.getLayoutParams().width;
            translateTo(lastChild, leftTrans);
            lastChild.scale = leftTrans;

        }
    }

    /**
     * Jumps translationX from the recorded scale to leftTrans with a zero-duration animator;
     * callers update scale themselves afterwards.
     */
    private void translateTo(ItemFrameLayout itemView, float leftTrans) {
        ObjectAnimator setTran = ObjectAnimator.ofFloat(itemView, "translationX", itemView.scale, leftTrans);
        setTran.setDuration(0);
        setTran.start();
    }

    /**
     * Mirror of shiftLeftOthers: extra children first, then items after thirdIndex, then items
     * before firstIndex; each jumps right by firstView's width.
     */
    private void shiftRightOthers(ItemFrameLayout firstView) {
        //重设最后一个选项
        float leftTrans;
        for (int i = visibledViews.size(); i < this.getChildCount(); i++) {
            ItemFrameLayout lastChild = (ItemFrameLayout) this.getChildAt(i);
            leftTrans = lastChild.scale + firstView.getLayoutParams().width;
            translateTo(lastChild, leftTrans);
            lastChild.scale = leftTrans;

        }
        //右侧的的选项向右移动
        for (int i = this.thirdIndex + 1; i < this.visibledViews.size(); i++) {
            leftTrans = this.visibledViews.get(i).scale + firstView.getLayoutParams().width;
            translateTo(this.visibledViews.get(i), leftTrans);
            this.visibledViews.get(i).scale = leftTrans;
            Log.d("leftValuesLeft", "leftValue first i1 " + i);
        }

        //跟随list移动的的选项向右移动

        for (int i = 0; i < this.firstIndex; i++) {
            leftTrans = this.visibledViews.get(i).scale + firstView.getLayoutParams().width;
            translateTo(this.visibledViews.get(i), leftTrans);
            this.visibledViews.get(i).scale = leftTrans;
            Log.d("leftValuesLeft", "leftValue first i2 " + i);
        }

    }

    /**
     * After delay, hides firstView, moves it right by its own width at once, then fades it in over
     * 100 ms. It carries animEndListener, so the end of this fade restores focus on a right move.
     * Unlike the other helpers it returns nothing.
     */
    private void fadeInSecondRight(ItemFrameLayout firstView, int delay) {
        float rigtTrans = firstView.scale + firstView.getLayoutParams().width;
        //第一个item移动到末尾
        ObjectAnimator fadeInAnim = ObjectAnimator.ofFloat(firstView, "alpha", 0.0f, 1.0f);
        fadeInAnim.setDuration(100);

        //设置透明度
        ObjectAnimator setAlpha = ObjectAnimator.ofFloat(firstView, "alpha", 1.0f, 0.0f);
        setAlpha.setDuration(0);
        //设置后移
        ObjectAnimator setTran = ObjectAnimator.ofFloat(firstView, "translationX", firstView.scale, rigtTrans);
        setTran.setDuration(0);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(setAlpha, setTran, fadeInAnim);
        animatorSet.setStartDelay(delay);
        animatorSet.addListener(animEndListener);
        animatorSet.start();

        firstView.scale = rigtTrans;
    }

    /**
     * Slides firstView right by thirdView's width over 500 ms after the full delay, and
     * refreshWidth runs when the slide starts. The returned 500 + delay / 2 becomes the next start
     * delay, so with delay 100 the next phase begins at 550 ms, 50 ms before this slide ends.
     */
    private int slideFirstRight(ItemFrameLayout thirdView, ItemFrameLayout firstView, int delay) {
        float rigtTrans = firstView.scale + thirdView.getLayoutParams().width;
        ObjectAnimator translationAnim = ObjectAnimator.ofFloat(firstView, "translationX", firstView.scale, rigtTrans);
        translationAnim.setDuration(500);
        translationAnim.setStartDelay(delay);
        translationAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                refreshWidth();
            }

            @Override
            public void onAnimationEnd(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        translationAnim.start();
        firstView.scale = rigtTrans;
        return 500 + delay / 2;//动画时间
    }


    /**
     * Fades secondView out over 100 ms with no start delay, then jumps it right by thirdView's
     * width. Returns 100, the start delay of the slide that follows.
     */
    private int fadeOutSecondRight(ItemFrameLayout thirdView, ItemFrameLayout secondView) {

        float rigtTrans = secondView.scale + thirdView.getLayoutParams().width;
        ObjectAnimator fadeOutAnim = ObjectAnimator.ofFloat(secondView, "alpha", 1.0f, 0.0f);
        fadeOutAnim.setDuration(100);

        ObjectAnimator translationAnim = ObjectAnimator.ofFloat(secondView, "translationX", secondView.scale, rigtTrans);
        translationAnim.setDuration(0);


        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(fadeOutAnim, translationAnim);
        animatorSet.start();
        secondView.scale = rigtTrans;
        return 100;//动画时间
    }


    /**
     * With subview animation on, rebuilds the pair from the stored selectedFirst and
     * selectedSecond against the current visibledViews. Both must still be valid indices, by
     * default 0 and 1, which needs at least two items. Otherwise every visible item's group
     * becomes operable, in list order.
     */
    public void refreshUsefulGroups() {
        if (isSubViewNeedAnim()) {//subView需要动画,单个界面
            setSelectedPair(selectedFirst, selectedSecond);//刷新最新可操作的选项
        } else {//subview不需要动画,直接获取当前所有控件
            usefulGroups.clear();
            //获取带按钮的layout
            for (ItemFrameLayout itemView : visibledViews) {
                usefulGroups.add(findGroup(itemView));
            }
        }

    }

    /**
     * Returns the first direct child whose class is exactly AnimCusListViewGroup; a plain
     * CusListViewGroup or any further subclass does not match. Throws IllegalStateException when
     * no child matches, and that exception also aborts the animation and focus loops that call
     * this.
     */
    public CusListViewGroup findGroup(ItemFrameLayout temp) {
        CusListViewGroup target = null;
        for (int j = 0; j < temp.getChildCount(); j++) {
            if (temp.getChildAt(j).getClass() == AnimCusListViewGroup.class) {
                target = (CusListViewGroup) temp.getChildAt(j);
                break;
            }
        }
        if (target == null) throw new IllegalStateException("没有找到CusListGroup");
        return target;
    }


    /**
     * The pair last passed to setSelectedPair, kept so refreshUsefulGroups can rebuild
     * usefulGroups; resetState puts it back to 0 and 1.
     */
    private int selectedFirst = 0;
    private int selectedSecond = 1;

    /**
     * Replaces usefulGroups with exactly the groups at the two given visibledViews indices, first
     * then second; an index outside visibledViews throws IndexOutOfBoundsException.
     */
    private void setSelectedPair(int first, int second) {
        selectedFirst = first;
        selectedSecond = second;
        this.usefulGroups.clear();
        this.usefulGroups.add(findGroup(this.visibledViews.get(first)));
        this.usefulGroups.add(findGroup(this.visibledViews.get(second)));
    }

    //渐变动画监听器
    private class FocusRestoreListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animation) {
        }

        /**
         * Runs when the last fade-in of a move ends. It re-enables every focus view that
         * startPageAnimation disabled, then reopens scrollPage and tells animListener. The cast
         * holds because findGroup matches the exact class.
         */
        @Override
        public void onAnimationEnd(Animator animation) {
            interactive = true;

            for (int i = 0; i < visibledViews.size(); i++) {
                ItemFrameLayout temp = visibledViews.get(i);
                AnimCusListViewGroup target = (AnimCusListViewGroup) findGroup(temp);
                List<View> focusList = target.getFocusList();
                for (View focusView : focusList) {
                    focusView.setFocusable(true);
                    focusView.setClickable(true);
                }

            }
            Log.d("clickfalse", "changetrue");
            if (animListener != null) animListener.onAnimEnd();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }

    /**
     * 获取可见布局的个数
     */
    public int getSelfChildCount() {
        return visibledViews.size();
    }


    /**
     * Chooses how refreshUsefulGroups fills usefulGroups: true keeps only the selected pair, false
     * takes every visible item.
     */
    private boolean subViewNeedAnim;//subview是否需要动画

    /**
     * 设置subview是否需要动画
     */
    public void setSubViewNeedAnim(boolean needAnim) {
        subViewNeedAnim = needAnim;
    }

    /**
     * subview是否需要重设顺序
     *
     * @return true 需要 false 不需要
     */
    public boolean isSubViewNeedAnim() {
        return subViewNeedAnim;
    }

    private AnimListener animListener;

    public void setAnimListener(AnimListener animListener) {
        this.animListener = animListener;
    }

    public boolean isInteractive() {
        return interactive;
    }


    /**
     * Notified when startPageAnimation begins, before any animator starts, and when the final
     * fade-in ends.
     */
    public interface AnimListener {
        public void onAnimStart();

        public void onAnimEnd();
    }

    public void setAnimStateListener(AnimStateListener animStateListener) {
        this.animStateListener = animStateListener;
    }

    /**
     * Reports the result of each scrollPage call made while interactive: a move, a move that lands
     * on the first or last page instead, or a refusal because the window is already at an end.
     */
    public interface AnimStateListener {
        public void onFirstPageReached();

        public void onLastPageReached();

        public void onLeftBlocked();

        public void onLeftMoved();

        public void onRightBlocked();

        public void onRightMoved();
    }

    /**
     * 获取可见布局的list
     */
    public List<ItemFrameLayout> getVisibledViews() {
        // Returns the internal list itself, not a copy.
        return visibledViews;
    }

    private boolean visibleFlag = true;

    /**
     * visibleFlag follows the last value passed here: false for GONE or INVISIBLE, true otherwise.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.GONE || visibility == View.INVISIBLE){
            visibleFlag = false;
        }else {
            visibleFlag = true;
        }
    }

    /**
     * Returns paging to the first window: pair 0 and 1, pageCount recomputed, interactive true,
     * currentPage 0. Item translations and firstIndex to thirdIndex are not touched;
     * resetChildTranslation handles positions.
     */
    public void resetState(){
        selectedFirst = 0;
        selectedSecond = 1;
        resetPageCount();
        currentPage = 0;
    }

    public void setWillSetPWidthListener(WidthListener widthListener) {
        this.widthListener = widthListener;
    }

    /**
     * Last page index reported to pageSelector: thirdIndex after a left move, firstIndex after a
     * right move; it starts at 0.
     */
    private int currentPageIndex;

    public int getCurrentPageIndex() {
        return currentPageIndex;
    }

    public void setPageSelector(PageSelectListener pageSelector) {
        this.pageSelector = pageSelector;
    }

    /**
     * direction is the scrollPage orientation, 1 or 2, that produced selectedPage.
     */
    public interface PageSelectListener {
        public void onPageSelected(int selectedPage, int direction);
    }

    public interface WidthListener {

    }
}
