/*
 * Shows the ad image whose path is kept in the device config. After three seconds it starts
 * TerminalDevice and finishes itself.
 */
package com.belsalix.liveapp.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.blankj.utilcode.util.LogUtils;
import com.belsalix.liveapp.R;

/**
 * Shows the ad image saved under "SAVE_ADS_PATH" for a few seconds, then opens the live screen.
 */
public class AdsActivity extends BaseActivity {
    private ImageView adsImage;

    /**
     * Run by the delayed post in initData; finish() takes the ad screen off the back stack.
     */
    private final Runnable startLive = new Runnable() {
        @Override
        public void run() {
            startActivity(new Intent(AdsActivity.this, TerminalDevice.class));
            finish();
        }
    };

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_ads);
        adsImage = (ImageView) findViewById(R.id.img_ads);
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initData() {
        String adsPath = deviceConfig.getString("SAVE_ADS_PATH");
        LogUtils.debug("AdsActivity", "ads image " + adsPath);
        // decodeFile returns null for a missing or unreadable file, leaving the image empty while
        // the timer still starts.
        adsImage.setImageBitmap(BitmapFactory.decodeFile(adsPath));
        handler.postDelayed(startLive, 3000);
    }
}
