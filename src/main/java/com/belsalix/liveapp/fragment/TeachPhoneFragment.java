package com.belsalix.liveapp.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.blankj.utilcode.util.PathUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belsalix.liveapp.R;
import com.belsalix.liveapp.application.LiveApplication;
import com.belsalix.liveapp.util.MediaUtils;
import com.belsalix.liveapp.widget.cusGroupWidget.CusButtonServiceCusList;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class TeachPhoneFragment extends BaseFragment {
    /**
     * Holds the pages built by buildPages and sits inside scrollView, which scrolls through them.
     */
    private LinearLayout container;
    private ScrollView scrollView;
    private ImageButton cancelButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_teachphone, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(params);
        // Consumes touches that reach the root so they do not pass to views behind this page.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        return rootView;
    }

    @Override
    protected void initViews() {
        scrollView = (ScrollView) rootView.findViewById(R.id.scroll_teachphone);
        container = (LinearLayout) rootView.findViewById(R.id.line_teachphone);
        cancelButton = (ImageButton) rootView.findViewById(R.id.cancel_btn);
        // Sends action 2 to the host; the scroll reset happens only when a listener is set.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onAction(2, null);
                    scrollView.scrollTo(0, 0);
                }
            }
        });
        buildPages();
    }

    /**
     * Builds all pages in one pass during initViews and adds each to container in order, so page i
     * lands at position i.
     */
    private void buildPages() {
        FrameLayout pageParent;
        ImageView backgroundImg;
        ImageView foregroundImg;
        int pageWidth;
        int pageHeight;
        int imgHeight;
        int imgWidth;
        int imgMarginBottom;
        int iKnowMarginBottom;
        int imgMarginRight;
        int imgTextSize;
        int halfPageWidth;
        for (int i = 0; i < 5; i++) {
            pageParent = new FrameLayout(rootView.getContext());
            pageWidth = com.blankj.utilcode.util.ScreenUtils.getScreenWidth(rootView.getContext());
            pageHeight = com.blankj.utilcode.util.ScreenUtils.getScreenHeight(rootView.getContext());
            // Each page is exactly one screen wide and one screen tall, so scrolling by one screen
            // height moves to the next page.
            LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(pageWidth, pageHeight);
            pageParent.setLayoutParams(parentParams);
            //背景
            backgroundImg = new ImageView(rootView.getContext());
            backgroundImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.bg_screen_1280,
                    backgroundImg, LiveApplication.getInstance().getDefaultImageOptions(), null);
            FrameLayout.LayoutParams backgroundParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            backgroundImg.setLayoutParams(backgroundParams);
            //前景图片
            foregroundImg = new ImageView(rootView.getContext());
            // Foreground views get ids 0 to 4 from the loop index.
            foregroundImg.setId(i);
            foregroundImg.setScaleType(ImageView.ScaleType.FIT_START);
            FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            foregroundImg.setLayoutParams(imgParams);
            pageParent.addView(foregroundImg);
            // 图片的各种margin/padding
            pageWidth = com.blankj.utilcode.util.ScreenUtils.getScreenWidth(rootView.getContext());
            pageHeight = com.blankj.utilcode.util.ScreenUtils.getScreenHeight(rootView.getContext());
            // Example on a 1280x720 screen: imgHeight 240, imgWidth 240/5*4 = 192 (integer
            // division runs before the multiply), imgMarginBottom 102, iKnowMarginBottom 60.
            imgHeight = pageHeight / 3;
            imgWidth = imgHeight / 5 * 4;
            imgMarginBottom = pageHeight / 7;
            iKnowMarginBottom = pageHeight / 12;
            // Centres the button under the QR icon. With the numbers above, the icon spans 102 to
            // 342 px from the right edge (centre 222), and the 192-wide button with a 126 margin
            // spans 126 to 318 (also centre 222).
            imgMarginRight = (imgHeight - imgWidth) / 2 + imgMarginBottom;
            imgTextSize = imgWidth * 27 / 100;
            halfPageWidth = pageWidth / 2;
            if (i == 0) {
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.teach_phone_1, foregroundImg,
                        LiveApplication.getInstance().getDefaultImageOptions(), null);

                // Wrapper anchored bottom-right and inset by imgMarginBottom, holding the square
                // QR icon with the save button below it.
                final FrameLayout qThreeLayout = new FrameLayout(rootView.getContext());
                FrameLayout.LayoutParams qThreeLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                qThreeLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                qThreeLayoutParams.rightMargin = imgMarginBottom;
                qThreeLayoutParams.bottomMargin = imgMarginBottom;
                qThreeLayout.setLayoutParams(qThreeLayoutParams);
                final ImageView qThreeIcon = new ImageView(rootView.getContext());
                // The icon is lifted by imgMarginBottom inside the wrapper, leaving room for the
                // button, which has no bottom margin, to sit at the wrapper's bottom edge.
                FrameLayout.LayoutParams qThreeIconParams = new FrameLayout.LayoutParams(imgHeight, imgHeight);
                qThreeIconParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                qThreeIconParams.bottomMargin = imgMarginBottom;
                qThreeIconParams.rightMargin = imgMarginBottom;
                qThreeIcon.setImageResource(R.drawable.about_qrcode);
                qThreeIcon.setLayoutParams(qThreeIconParams);
                final CusButtonServiceCusList qThreeButton = new CusButtonServiceCusList(rootView.getContext());
                qThreeButton.setGravity(Gravity.CENTER_HORIZONTAL);
                qThreeButton.setId(R.id.btn_teachphone);
                FrameLayout.LayoutParams qThreeButtonParams = new FrameLayout.LayoutParams(imgWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
                qThreeButtonParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                qThreeButtonParams.rightMargin = imgMarginRight;
                qThreeButton.setLayoutParams(qThreeButtonParams);
                qThreeButton.setBackgroundResource(R.drawable.selector_i_know);
                qThreeButton.setText("保存二维码");
                qThreeButton.setTextColor(Color.WHITE);
                qThreeLayout.addView(qThreeIcon);
                qThreeLayout.addView(qThreeButton);
                pageParent.addView(qThreeLayout);

                //设置焦点
                qThreeButton.setNextFocusGroup(focusGroup);
                // Uses focusGroup as it stands now, because this runs inside initViews during
                // onViewCreated.
                qThreeButton.setNextFocusToGroup();
                qThreeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //保存二维码
                        saveQrCode(v.getContext());
                    }
                });

                // Pointing right-focus at itself keeps the right key from moving focus off this
                // button.
                qThreeButton.setNextFocusRightId(qThreeButton.getId());
                // Gives the first page's button initial focus when the pages are built.
                qThreeButton.requestFocus();
            } else if (i == 1) {
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.teach_phone_2, foregroundImg,
                        LiveApplication.getInstance().getDefaultImageOptions(), null);
            } else if (i == 2) {
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.teach_phone_3, foregroundImg,
                        LiveApplication.getInstance().getDefaultImageOptions(), null);
            } else if (i == 3) {
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.teach_phone_4, foregroundImg,
                        LiveApplication.getInstance().getDefaultImageOptions(), null);
            } else if (i == 4) {
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.teach_phone_5, foregroundImg,
                        LiveApplication.getInstance().getDefaultImageOptions(), null);

                // Last-page button that ends the tutorial.
                final CusButtonServiceCusList iKnowBtn = new CusButtonServiceCusList(rootView.getContext());
                iKnowBtn.setId(R.id.btn_iknowtv);
                FrameLayout.LayoutParams iKnowParams = new FrameLayout.LayoutParams(imgWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
                iKnowParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                iKnowParams.bottomMargin = iKnowMarginBottom;
                // With CENTER_HORIZONTAL, FrameLayout subtracts the right margin from the centred
                // position, so the button sits 100 px left of centre.
                iKnowParams.rightMargin = 100;
                iKnowBtn.setLayoutParams(iKnowParams);
                iKnowBtn.setBackgroundResource(R.drawable.selector_i_know);
                iKnowBtn.setText(R.string.str_share_i_know);
                iKnowBtn.setTextColor(Color.WHITE);
                pageParent.addView(iKnowBtn);

                //设置焦点
                iKnowBtn.setNextFocusGroup(focusGroup);
                iKnowBtn.setNextFocusToGroup();
                iKnowBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same close behaviour as the cancel button: action 2, then scroll back to
                        // the first page, both only if a listener is set.
                        if (actionListener != null) {
                            actionListener.onAction(2, null);
                            scrollView.scrollTo(0, 0);
                        }
                    }
                });

                // Right key stays on this button, as with the save button.
                iKnowBtn.setNextFocusRightId(iKnowBtn.getId());
            }
            // The page is added after its children, so the foreground image and any button are
            // already in place.
            container.addView(pageParent);
        }
    }

    /**
     * Copies the bundled asset to QRCodePath/qrcode.png under the storage root given by PathUtils
     * and reports the result with a toast.
     */
    private void saveQrCode(Context context){
        String path = PathUtils.getRootPath(context)+"QRCodePath"+ File.separator+ "qrcode.png";
       // An existing file is not overwritten; it is re-scanned instead so media apps can see it,
       // and the method returns early.
       if(PathUtils.isFileExists(path)) {
           showToast(R.string.str_saveqrcode_exist);
           MediaUtils.scanFile(context,path);
           return;
       }
        try {
            // Failing to open the asset throws an IOException, which leads to the error toast in
            // the catch block below.
            InputStream inputStream = context.getAssets().open("about_qrcode.png");
            if (MediaUtils.saveImage(context,inputStream,path,"qrcode.png")){
                showToast(R.string.str_saveqrcode_success);
            }else{
                showToast(R.string.str_saveqrcode_error);
            }
        } catch (IOException e) {
            e.printStackTrace();
            showToast(R.string.str_saveqrcode_error);
        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void bindListeners() {

    }

    @Override
    public void onEnter(boolean focusAllowed) {
        super.onEnter(focusAllowed);
    }

    @Override
    public void onExit(boolean keepFocus) {
        super.onExit(keepFocus);
        // Resets to the first page on exit; scrollView is set in initViews, so this must not run
        // before the view is created.
        scrollView.scrollTo(0, 0);
    }
}
