/*
 * Routing screen with empty init hooks. After BaseActivity setup it starts ZZWelcome for the
 * zhuzhuFree flavor and OcntWelcome for any other flavor, then finishes itself. The static block
 * loads the native SignatureLib library when the class is first initialized.
 */
package com.belsalix.liveapp.activity;

import android.content.Intent;
import android.os.Bundle;

import com.belsalix.liveapp.BuildConfig;

public class ChooseActivity extends BaseActivity {

    static {
        System.loadLibrary("SignatureLib");
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent();
        // FLAVOR is a constant, so OcntWelcome is always the target.
        if (BuildConfig.FLAVOR.equals("ocntFree")) {
            intent.setClass(ChooseActivity.this, OcntWelcome.class);
        } else if (BuildConfig.FLAVOR.equals("zhuzhuFree")) {
            intent.setClass(ChooseActivity.this, ZZWelcome.class);
        } else if (BuildConfig.FLAVOR.equalsIgnoreCase("ocnt_appstoreFree")) {
            intent.setClass(ChooseActivity.this, OcntWelcome.class);
        } else {
            intent.setClass(ChooseActivity.this, OcntWelcome.class);
        }
        startActivity(intent);
        // Finished right after launching, so Back from the welcome screen does not return here.
        ChooseActivity.this.finish();
    }

    /**
     * Adds nothing to the base rule for mobileConnected.
     */
    @Override
    protected void updateNetState(boolean isConnect, int lwbNetType) {
        super.updateNetState(isConnect, lwbNetType);
    }
}
