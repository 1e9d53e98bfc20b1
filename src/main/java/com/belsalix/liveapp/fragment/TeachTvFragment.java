/*
 * Shows three full-screen guide pages stacked in a vertical ScrollView and keeps them in step with
 * three side buttons and two arrow views. initViews looks up views in rootView, which onCreateView
 * must have inflated first, then builds the pages. bindListeners attaches click and focus
 * listeners to views that initViews has already found. Focusing a side button scrolls to its page,
 * while the arrows move currentPage one step within 0 to 2 and scroll there. The last page carries
 * an extra button that reports action 2 to actionListener and returns to the top; onExit also
 * returns to the top.
 */
package com.belsalix.liveapp.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belsalix.liveapp.R;
import com.belsalix.liveapp.application.LiveApplication;
import com.belsalix.liveapp.widget.cusGroupWidget.CusButtonServiceCusList;

public class TeachTvFragment extends BaseFragment {
    private View nextPageView;
    private View previousPageView;
    private ScrollView scrollView;
    private LinearLayout teachImageContainer;
    private CusButtonServiceCusList btnTeach;
    private CusButtonServiceCusList btnTeachCenter;
    private CusButtonServiceCusList btnTeachDown;
    private ClickListener clickListener;
    private FocusChangeListener focusListener;
    /**
     * Taken from the new image view's getHeight in addTeachImages and only written to the log in
     * scrollToPage.
     */
    private int imageViewHeight;
    /**
     * Page the arrows last moved to, kept within 0..2; focus-driven scrolls don't change it, so an
     * arrow steps from this value rather than from the page a button showed.
     */
    private int currentPage=0;
    @Override
    protected void initViews() {
        scrollView = (ScrollView) rootView.findViewById(R.id.scroll_teachview);
        teachImageContainer=(LinearLayout)rootView.findViewById(R.id.line_scrooll_containner);
        btnTeach = (CusButtonServiceCusList)rootView.findViewById(R.id.btn_teachtv);
        btnTeachCenter= (CusButtonServiceCusList)rootView.findViewById(R.id.btn_teachtv_center);
        btnTeachDown= (CusButtonServiceCusList)rootView.findViewById(R.id.btn_teachtv_down);
        nextPageView=rootView.findViewById(R.id.img_page_next);

        previousPageView=rootView.findViewById(R.id.img_page_previous);
        // Pages are built before the focus links below, since addTeachImages points btnTeachDown's
        // down move at the button it creates.
        addTeachImages();

        //和左边按钮联系起来
        btnTeachDown.setNextFocusGroup(focusGroup);
        btnTeachDown.setNextFocusToGroup();
        btnTeachCenter.setNextFocusGroup(focusGroup);
        btnTeachCenter.setNextFocusToGroup();
        btnTeach.setNextFocusGroup(focusGroup);
        btnTeach.setNextFocusToGroup();
        btnTeach.requestFocus();
    }

    private void addTeachImages(){
        // size is a third of the value from ScreenUtils.getScreenHeight (the same value scrollToPage uses as page height);
        // the last page's button is that wide.
        int size = ScreenUtils.getScreenHeight(rootView.getContext()) / 3;
        int marginSize = size / 5;

        // Each page is a FrameLayout holding a FIT_XY ImageView with no image set, under a second
        // ImageView that shows the page picture.
        for (int i = 0; i < 3; i++) {
            FrameLayout frameLayout = new FrameLayout(rootView.getContext());
            // Each page is sized to the values from ScreenUtils, so page k starts at k
            // times that height, which is the offset scrollToPage scrolls to.
            frameLayout.setLayoutParams(new LinearLayout.LayoutParams(com.blankj.utilcode.util.ScreenUtils.getScreenWidth(rootView.getContext()), com.blankj.utilcode.util.ScreenUtils.getScreenHeight(rootView.getContext())));
            LogUtils.debug("teachtvscree","width * heigh ==" + com.blankj.utilcode.util.ScreenUtils.getScreenWidth(rootView.getContext()) +"  *  " + com.blankj.utilcode.util.ScreenUtils.getScreenHeight(rootView.getContext()));
            ImageView backImageView = new ImageView(rootView.getContext());
            backImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            backImageView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            frameLayout.addView(backImageView);

            ImageView imageView = new ImageView(rootView.getContext());
            // Ids 10, 11 and 12 go to pages 0, 1 and 2.
            imageView.setId(10 + i);
            imageView.setScaleType(ImageView.ScaleType.FIT_START);
            imageView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            frameLayout.addView(imageView);
            imageViewHeight=imageView.getHeight();
            if (i == 0) {
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.teach_tv_1, imageView, LiveApplication.getInstance().getDefaultImageOptions(), null);
            } else if (i == 1) {
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.teach_tv_2, imageView, LiveApplication.getInstance().getDefaultImageOptions(), null);
            }else if(i==2){
                //加载最后一张图片的时候就把知道了试试图片加上去
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.teach_tv_3, imageView, LiveApplication.getInstance().getDefaultImageOptions(), null);
                // Only the last page gets this button; its id lets the D-pad links below refer to
                // it.
                final CusButtonServiceCusList knowButton = new CusButtonServiceCusList(rootView.getContext());
                knowButton.setId(R.id.btn_iknowtv);
                knowButton.setText(R.string.str_share_i_know);
                knowButton.setTextSize(25);
                knowButton.setTextColor(Color.WHITE);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                // Centred horizontally at the bottom; the 130 right and 100 bottom margins are raw
                // pixels, not dp, and the width is the size computed above.
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                layoutParams.rightMargin = 130;
                layoutParams.bottomMargin = 100;
                knowButton.setLayoutParams(layoutParams);
                //设置 了解按钮的图片
                knowButton.setBackgroundResource(R.drawable.selector_i_know);
                frameLayout.addView(knowButton);

                knowButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Both the report and the reset to the top happen only when a listener is
                        // set; without one the click does nothing.
                        if (actionListener != null) {
                            actionListener.onAction(2, null);
                            // scrollTo jumps without animation.
                            scrollView.scrollTo(0, 0);
                        }
                    }
                });

                // Pressing down on the last side button moves focus to this button.
                btnTeachDown.setNextFocusDownId(knowButton.getId());
                knowButton.setOnKeyCallBack(new CusButtonServiceCusList.KeyCallBack() {
                    @Override
                    public void onKeyPressed(int keyCode, KeyEvent keyEvent) {
                        // Reacts on key release only, so one press moves focus once.
                        if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                               //跳转到前面按钮
                                btnTeachCenter.requestFocus();
                            }
                        }
                    }
                });

                //设置按钮焦点
                knowButton.setNextFocusGroup(focusGroup);
                knowButton.setNextFocusToGroup();
                // Down on this button resolves to itself, so focus stays put; right goes back to
                // btnTeachDown.
                knowButton.setNextFocusDownId(knowButton.getId());
                knowButton.setNextFocusRightId(btnTeachDown.getId());
            }
            teachImageContainer.addView(frameLayout);
        }
    }



    @Override
    protected void bindListeners() {
        // Listeners are created once and reused if bindListeners runs again.
        if(clickListener==null){
            clickListener=new ClickListener();

        }
        if(focusListener==null){
            focusListener=new FocusChangeListener();

        }
        // The side buttons also get the click listener, but it acts only on the two arrow ids.
        nextPageView.setOnClickListener(clickListener);
        previousPageView.setOnClickListener(clickListener);
        btnTeach.setOnClickListener(clickListener);
        btnTeachDown.setOnClickListener(clickListener);
        btnTeachCenter.setOnClickListener(clickListener);
        btnTeach.setOnFocusChangeListener(focusListener);
        btnTeachDown.setOnFocusChangeListener(focusListener);
        btnTeachCenter.setOnFocusChangeListener(focusListener);
    }

    @Override
    protected void loadData() {

    }

    //使界面和按钮获得了焦点的能相互对应起来
    private class FocusChangeListener implements View.OnFocusChangeListener{
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // hasFocus is not checked, so both gaining and losing focus scroll to the button's
            // page; any other id is ignored.
            switch (view.getId()) {
                case R.id.btn_teachtv:
                    scrollToPage(0);
                    break;
                case R.id.btn_teachtv_center:
                    scrollToPage(1);
                    break;
                case R.id.btn_teachtv_down:
                    scrollToPage(2);
                    break;
            }
        }
    }


    private class ClickListener implements  View.OnClickListener{
        @Override
        public void onClick(View v) {
            switch(v.getId()){

                case R.id.img_page_next:
                    // Clamped so repeated presses on the last page stay there: at 2 a press gives
                    // 3, which is reset to 2, and the view scrolls again to 2 × height.
                    currentPage++;
                    if(currentPage>2){
                        currentPage=2;
                    }
                    scrollToPage(currentPage);
                    break;
                case R.id.img_page_previous:
                    // Same clamp at the lower end: at 0 a press gives -1, reset to 0, and the view
                    // scrolls to the top.
                    currentPage--;
                    if(currentPage<0){
                        currentPage=0;
                    }
                    scrollToPage(currentPage);
                    break;
            }
        }
    }

    /**
     * Page k is at k times the value from ScreenUtils.getScreenHeight; e.g. with 1080 that is 0, 1080 and 2160. Any other
     * index does nothing. Always returns 0.
     */
    private int scrollToPage(int pageItemId) {
        // Uses the same screen height the pages were sized with, so each offset lines up with a
        // page top.
        int height=ScreenUtils.getScreenHeight(rootView.getContext());
        scrollView.setSmoothScrollingEnabled(true);
        LogUtils.debug("teachtvscree","SCREEN HEIGHT :" + height + " imgViewHeight :" + imageViewHeight);
        if(pageItemId==0){
            scrollView.smoothScrollTo(0,0);
        }else if(pageItemId==1){
            scrollView.smoothScrollTo(0,height);
        }else if(pageItemId==2){
            scrollView.smoothScrollTo(0,height * 2 );
        }
        return 0;
    }

    @Override
    public void onEnter(boolean focusAllowed) {
        super.onEnter(focusAllowed);
    }

    @Override
    public void onExit(boolean keepFocus) {
        super.onExit(keepFocus);
        LogUtils.debug("exitFragment","exitFragment-------------fragment");
        // Leaving the fragment jumps back to the first page without animation.
        scrollView.scrollTo(0,0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent drops the XML root's layout params, so the RelativeLayout
        // params set below make the view fill its parent.
        rootView = inflater.inflate(R.layout.fragment_teachtv, null);
        RelativeLayout.LayoutParams layoutPara = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(layoutPara);
        return rootView;
    }
}
