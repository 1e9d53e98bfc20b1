/*
 * Builds the welcome screen: a background chosen by screen resolution, a wave animation sized to
 * the screen, a bottom-centered download progress bar, and version and device-id labels. initViews
 * lays out the views, and the wave animation object is created on the wave view's first layout
 * change. onPause, onResume and a cancelled result for request 100 then stop or restart that same
 * animation.
 */
package com.belsalix.liveapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.gelitenight.waveview.library.WaveView;
import com.gelitenight.waveview.library.WaveHelper;
import com.belsalix.liveapp.R;
import com.belsalix.liveapp.application.LiveApplication;
import com.zhy.view.HorizontalProgressBar4Down;

public class OcntWelcome extends WelcomeActivity {

    private WaveView waveView;
    private WaveHelper waveAnimation;
    //背景图片
    private View backgroundView;
    //app version string
    private TextView versionText;
    private TextView userNameText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reports a screen view under the welcome-page name after the parent's onCreate.
        trackScreen("欢迎页");
    }

    @Override
    protected void initViews() {

        setContentView(R.layout.activity_welcome_ocnt);
        LogUtils.debug("startActivity", "OcntWelcome - onCreate()" + TimeUtils.millis2String(System.currentTimeMillis()));

        backgroundView = findViewById(R.id.hwtv_bg);
        int screenWidth = ScreenUtils.getScreenWidth(OcntWelcome.this);
        int screenHeight = ScreenUtils.getScreenHeight(OcntWelcome.this);
        LogUtils.debug("setbg", "分辨率为：" + ScreenUtils.getScreenWidth(OcntWelcome.this) + " * " + ScreenUtils.getScreenHeight(OcntWelcome.this));
        // The smaller asset is used only when both sides are under 1920, e.g. 1280x720 gets the
        // 1280x720 image, while 1920x1080 (width not under 1920) gets the larger one.
        if (screenWidth < 1920 && screenHeight < 1920) {
            backgroundView.setBackground(ContextCompat.getDrawable(OcntWelcome.this, R.drawable.splash_bg_hwzb3_1280720));
        } else {
            backgroundView.setBackground(ContextCompat.getDrawable(OcntWelcome.this, R.drawable.splash_bg_hwzb3_1920));
        }
        //wave animation
        waveView = (WaveView) findViewById(R.id.wave_view_welcome);
        // Wave view covers 20% of screen width and 40% of height, e.g. 384x432 on a 1920x1080
        // screen; requestLayout applies the new size.
        waveView.getLayoutParams().width = (int) (ScreenUtils.getScreenWidth(OcntWelcome.this) * 0.2);
        waveView.getLayoutParams().height = (int) (ScreenUtils.getScreenHeight(OcntWelcome.this) * 0.4);
        waveView.requestLayout();

        //custom horizontalProgressbar
        downloadContainer = (RelativeLayout) findViewById(R.id.download_contantnt);
        // downloadContainer and progressBar are fields inherited from WelcomeActivity; here the
        // bar is given 30% of the screen width and placed at the bottom center.
        progressBar = (HorizontalProgressBar4Down) findViewById(R.id.progressbar_4_down);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                (int) (screenWidth * 0.3), RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.bottomMargin = (int) getResources().getDimension(R.dimen.popwindow_source_tv_lm);
        progressBar.setLayoutParams(layoutParams);

            waveView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // The helper is built only after the resized wave view has been laid out;
                    // removing the listener right after keeps it from being rebuilt on later
                    // layout changes.
                    waveAnimation = new WaveHelper(waveView);
                    waveView.setWaveColor(WaveView.DEFAULT_BEHIND_WAVE_COLOR, WaveView.DEFAULT_FRONT_WAVE_COLOR);
                    waveAnimation.start();
                    LogUtils.debug("OCNTWelcome", "changeLayoutListener");
                    waveView.removeOnLayoutChangeListener(this);
                }
            });

        versionText = (TextView) findViewById(R.id.app_version);
        userNameText = (TextView) findViewById(R.id.user_name);
        versionText.setText("版本号 : V" + LiveApplication.getInstance().getVersionName());

        // The device-id label is shown only when the stored value is not null; otherwise its
        // visibility stays as the layout sets it.
        if (LiveApplication.getInstance().getPrefs().getString("SPNAME_RECORD_USERNAME") != null){

            userNameText.setVisibility(View.VISIBLE);
            String usernameStr = "设备ID : " + LiveApplication.getInstance().getPrefs().getString("SPNAME_RECORD_USERNAME");
            userNameText.setText(usernameStr);
        }
    }

    @Override
    protected void initScreenInfo() {
        super.initScreenInfo();
    }

    //wave animation代码

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.debug("OCNTWelcome", "onPause");
        // Null check covers a pause that comes before the first layout change has created the
        // animation.
        if (waveAnimation != null) {
            waveAnimation.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (waveAnimation != null) {
            waveAnimation.start();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a cancelled result for request code 100 stops the wave; other results leave it
        // running.
        if (requestCode == 100 && resultCode == RESULT_CANCELED) {
            LogUtils.debug("OCNTWelcome", "onActivityResult " + waveAnimation);
            if (waveAnimation != null) {
                waveAnimation.cancel();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }




}
