/*
 * Abstract base for the app's screens. onCreate keeps the screen on, registers the activity with
 * ActivityUtils, then runs a fixed set of init steps (screen info, views, listeners, extras, data)
 * that subclasses fill in. Network changes arrive through NetStateListener and reach the shared
 * handler as message 4 after a delay. The handler then updates netConnected and mobileConnected
 * and shows or closes the no-network alert. One alert dialog and one tip dialog are created lazily
 * and reused, and an int type on each routes confirm and cancel to overridable hooks. Key and
 * touch events infer whether the device is a phone or a TV-style device and store that guess in
 * preferences under SPDEVICETYPE.
 */
package com.belsalix.liveapp.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.belsalix.liveapp.R;
import com.belsalix.liveapp.application.LiveApplication;
import com.belsalix.liveapp.util.TrackerHelper;
import com.belsalix.liveapp.widget.popup2.ConfirmDialog;
import com.belsalix.liveapp.widget.popup2.VerifyCodeDialog;
import com.belsalix.liveapp.widget.popup.PopupFactory;

public abstract class BaseActivity extends Activity {

    protected int screenWidth;
    protected int screenHeight;
    /**
     * Created on the first showAlertDialog call and reused afterwards; its current type decides
     * what confirm and cancel do.
     */
    private VerifyCodeDialog alertDialog;
    /**
     * Created on the first showTipDialog call and reused; its buttons report to onTipPositive and
     * onTipNegative with the dialog's current type.
     */
    protected ConfirmDialog tipDialog;
    /**
     * Set to true by handleAction when a type 2 alert is confirmed; nothing in this class sets it
     * back to false.
     */
    protected boolean mobileDataAccepted;
    protected SPUtils deviceConfig;
    /**
     * Shared by all network callbacks; onDestroy drops every pending message so none is handled
     * after destruction.
     */
    protected Handler handler = new NetStateHandler();
    protected boolean mobileConnected = false;
    public int deviceType = 0; // 0 是哪个的都不是,1是手机,2是hdmi

    /**
     * setDeviceType sets this false for any type other than 1, and a touch-down while deviceType
     * is 2 sets it back to true.
     */
    protected boolean touchEnabled = true;

    private NetStateListener netListener;
    protected boolean netConnected = false;
    /**
     * Created in initScreenInfo; isNetConnected and onActivityResult read from it, and onDestroy
     * unregisters its receiver.
     */
    private NetworkUtils netChecker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so exitApp's finishAllActivities can reach
        // this screen.
        ActivityUtils.addActivity(BaseActivity.this);

        // initScreenInfo runs before the abstract hooks, so screen sizes, deviceConfig and
        // netChecker are ready when subclasses build views and load data.
        initScreenInfo();
        initViews();
        initListeners();
        initExtras();
        initData();
    }

    /**
     * Logs the screen name, then forwards a screen hit to the TrackerHelper singleton.
     */
    protected void trackScreen(String screenName) {
        LogUtils.debug("analytics11", "addScreen " + screenName);
        TrackerHelper.getInstance().sendScreen(screenName);
    }

    protected void trackEvent(String category, String action,
                              String label, long value, int customDimension,
                              String customMetric) {
        LogUtils.debug("analytics11", "addEvent " + category);
        TrackerHelper.getInstance().sendEvent(category, action, label, value, customDimension, customMetric);
    }

    abstract protected void initData();

    abstract protected void initViews();

    protected void initExtras() {

    }

    abstract protected void initListeners();

    /**
     * A subclass that overrides this without calling super leaves netChecker null, and
     * isNetConnected and onActivityResult call methods on it.
     */
    protected void initScreenInfo() {
        netListener = new NetStateListener();
        // Passing netListener here is how network changes reach this activity: the listener turns
        // each change into handler message 4.
        netChecker = new NetworkUtils(getApplicationContext(), netListener);
        screenWidth = ScreenUtils.getScreenWidth(this);
        screenHeight = ScreenUtils.getScreenHeight(this);
        deviceConfig = LiveApplication.getInstance().getPrefs();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so later getIntent calls see the extras of the newest launch
        // and not the first one.
        setIntent(intent);
        Log.i("OCNTNewIntent", " getclass " + this.getClass().getName());
    }

    /**
     * Either dialog may still be null here; each one is dismissed only if it exists and is
     * showing.
     */
    protected void dismissDialogs() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
    }

    /**
     * Returns whatever NetworkUtils.checkStateChange computes; the handler calls this but ignores
     * the result.
     */
    protected int getNetType(boolean isConnect, String wifiName, int lwbNetType) {
        return NetworkUtils.checkStateChange(isConnect, wifiName, lwbNetType);
    }

    /**
     * Empty hook; onActivityResult calls it with the availability read after the user returns from
     * settings.
     */
    protected void onNetStateChanged(boolean isConnect) {

    }

    /**
     * mobileConnected is true only when connected and lwbNetType is TYPE_MOBILE. Any other type,
     * or a disconnect, clears it.
     */
    protected void updateNetState(boolean isConnect, int lwbNetType) {
        if (isConnect) {
            if (lwbNetType == ConnectivityManager.TYPE_MOBILE) {
                mobileConnected = true;
            } else {
                mobileConnected = false;
            }
        } else {
            mobileConnected = false;
        }
    }

    /**
     * Confirm on the alert dialog arrives here with that dialog's current type.
     */
    protected void onDialogPositive(int type) {
        handleAction(type);
    }

    /**
     * Type 1 (no network) opens system settings, type 2 records that mobile data was accepted, and
     * any other type does nothing.
     */
    protected void handleAction(int type) {
        switch (type) {
            case 1:
                openWifiSettings(this);
                break;
            case 2:
                mobileDataAccepted = true;
                break;
            default:
                break;
        }
    }

    /**
     * Request code passed by openWifiSettings and matched in onActivityResult, so the network is
     * checked again on return.
     */
    private static int settingsRequestCode = 10;

    public static void openWifiSettings(Activity act) {
        Intent intent = null;
        // Above API 10 the general settings screen is opened; older versions target the wireless
        // settings component directly.
        if (Build.VERSION.SDK_INT > 10) {
            intent = new Intent(Settings.ACTION_SETTINGS);
        } else {
            intent = new Intent();
            intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.WirelessSettings"));
            intent.setAction(Intent.ACTION_VIEW);
        }
        // A failure to launch settings is only printed, and the user stays on the current screen.
        try {
            act.startActivityForResult(intent, settingsRequestCode);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads availability from netChecker directly, apart from the netConnected field that the
     * handler updates.
     */
    protected boolean isNetConnected() {
        boolean connConnect = netChecker.isAvailable();
        LogUtils.debug("NetUtils", "baseConnect " + connConnect);
        return connConnect;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        LogUtils.debug("BaseNetActivityResult", "netRequestCode ： " + settingsRequestCode + ",requestCode : " + requestCode + ",resultCode : " + resultCode);
        // On return from settings with no network available, onNetStateChanged(false) runs and the
        // type 1 no-network alert is shown again.
        if (settingsRequestCode == requestCode) {
            boolean netCanUse = netChecker.isAvailable();
            onNetStateChanged(netCanUse);
            if (!netCanUse) {
                showAlert(1, getString(R.string.str_main_nonet_type_toast_title),
                        getString(R.string.str_main_nonet_type_toast));
            }
        } else {
            LogUtils.debug("BaseNetActivityResult", "netRequestCode != requestCode");
        }
    }

    /**
     * Cancel on the alert: type 1 exits the whole app, type 2 only finishes this screen, and any
     * other type does nothing.
     */
    protected void handleDialogResult(int type) {
        switch (type) {
            case 1:
                exitApp();
                break;
            case 2:
                finish();
                break;
            default:
                break;
        }
    }

    protected void onDialogNegative(int type) {
        handleDialogResult(type);
    }

    /**
     * Both showAlert overloads use the str_sure string as the confirm text and pass no cancel
     * text.
     */
    protected void showAlert(int type, String title, String message, boolean isShowCancelButton) {
        showAlertDialog(type, title, message, this, isShowCancelButton, getString(R.string.str_sure));
    }

    protected void showAlert(int type, String title, String message) {
        showAlertDialog(type, title, message, this, true, getString(R.string.str_sure));
    }

    /**
     * Does nothing if the activity is finishing or destroyed, or if context is null. A dialog that
     * is already showing is dismissed and then shown again with the new texts and type, so at most
     * one alert is visible.
     */
    public void showAlertDialog(final int type, String title, String message, Context context, boolean showCancel, String okText, String cancelText) {
        if (!isActivityAlive()) {
            return;
        }
        if (context == null) {
            return;
        }
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        } else if (alertDialog == null) {
            // context is used only here, when the dialog is first created. The callbacks read
            // alertDialog.getType() at click time, not the captured type, because the same dialog
            // is later reused with other types.
            alertDialog = PopupFactory.createVerifyCodeDialog(context, title, message, type, showCancel, new VerifyCodeDialog.VerifyConfirmListener() {
                @Override
                public void onConfirm() {
                    onDialogPositive(alertDialog.getType());
                }

                @Override
                public void onCancel() {
                    onDialogNegative(alertDialog.getType());
                }
            });
            // Touches and keys on the dialog go through the same device-type detection as the
            // activity, so input on the dialog still updates deviceType.
            alertDialog.setTouchKeyListener(new VerifyCodeDialog.TouchKeyListener() {
                @Override
                public void onTouch(int windowType, MotionEvent event) {
                    handleTouchEvent(event);
                }

                @Override
                public void onKey(int windowType, int keyCode, KeyEvent event) {
                    handleKeyEvent(keyCode, event);
                }
            });
        }
        // These setters run on every call, for a new dialog and a reused one alike, so text from
        // an earlier alert is overwritten.
        alertDialog.setConfirmText(okText);
        alertDialog.setCancelText(cancelText);
        alertDialog.setCancelVisible(showCancel);
        alertDialog.setTitleText(title);
        alertDialog.setMessageText(message);
        alertDialog.setType(type);
        alertDialog.show();
    }

    protected void showAlertDialog(final int type, String title, String message, Context context, boolean showCancel, String okText) {
        showAlertDialog(type, title, message, context, showCancel, okText, null);
    }

    protected void showTip(int type, int strId, Context context) {
        showTipDialog(type, getResources().getString(strId), context);
    }

    /**
     * Follows the same reuse pattern as showAlertDialog. The cancel button is hidden on every
     * show.
     */
    protected void showTipDialog(final int type, String tip, Context context) {
        if (!isActivityAlive()) {
            return;
        }
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        } else if (tipDialog == null) {
            // The callbacks read tipDialog's type at click time, so a reused dialog reports its
            // latest type.
            tipDialog = PopupFactory.createSettingPopup(context, type, tip, new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    onTipPositive(tipDialog.getType());
                }

                @Override
                public void onCancel() {
                    onTipNegative(tipDialog.getType());
                }
            });
        }
        tipDialog.setCancelVisible(false);
        tipDialog.setType(type);
        tipDialog.show();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected boolean isActivityAlive() {
        // isDestroyed exists only from API 17, so older devices check isFinishing alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return !isFinishing() && !isDestroyed();
        } else {
            return !isFinishing();
        }
    }

    protected void onTipPositive(int type) {

    }

    protected void onTipNegative(int type) {

    }

    /**
     * Resource-id variant; the cancel button is always shown.
     */
    protected void showAlert(int type, int strId, int msgId) {
        showAlertDialog(type, getString(strId), getString(msgId), this, true, getString(R.string.str_sure));
    }

    /**
     * Always uses type 1, so confirm opens settings and cancel exits the app.
     */
    protected void showNoNetToast(int msgId) {
        showAlert(1, R.string.str_main_nonet_type_toast_title, msgId);
    }

    /**
     * Only type 1 (phone) enables touch; types 0 and 2 disable it.
     */
    protected void setDeviceType(int type) {
        deviceType = type;
        if (deviceType == 1) {
            touchEnabled = true;
        } else {
            touchEnabled = false;
        }
    }

    protected void showToastById(int id) {
        showToast(BaseActivity.this.getString(id));
    }

    protected void showToast(String msg) {
        Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * While the type is still unknown (0), it is loaded from preferences, and a stored -1 leaves
     * it at 0. For example, a stored 2 sets deviceType to 2 and returns true; only type 2 returns
     * true.
     */
    public boolean isSpecialDevice() {
        if (deviceType == 0) {
            int spTypeInt = LiveApplication.getInstance().getPrefs().getInt("SPDEVICETYPE");
            LogUtils.debug("LwbConfig", "spdevice " + spTypeInt);
            if (-1 != spTypeInt) {
                deviceType = spTypeInt;
            }
        }
        return deviceType == 2;
    }

    protected void handleKeyEvent(int keyCode, KeyEvent event) {
        // Only a key-down of DPAD_CENTER or ENTER counts as TV input; it sets type 2 and stores it
        // in preferences.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                setDeviceType(2);
                LogUtils.debug("checkhdmi", "BaseActivity 电视触发的 'onkeydown' 事件");
                LiveApplication.getInstance().getPrefs().putInt("SPDEVICETYPE", 2);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Device detection runs before the framework's default key handling, whose result is
        // returned unchanged.
        handleKeyEvent(keyCode, event);
        LogUtils.debug("deviceinputdevice", "base.. " + System.currentTimeMillis());
        return super.onKeyDown(keyCode, event);
    }

    protected void handleTouchEvent(MotionEvent event) {
        // A touch-down sets the type to phone (1) unless the type is already 2. A type of 2 stays
        // 2, but touch is re-enabled, because the touch is read as a mouse on a TV. Either way the
        // type is written to SPDEVICETYPE.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (deviceType != 2) {
                setDeviceType(1);
                Log.d("CHECK_DEVICE", "手机触发的 'touch' 事件 " + deviceType + " ！= " + 2);
                LiveApplication.getInstance().getPrefs().putInt("SPDEVICETYPE", 1);
            } else {
                touchEnabled = true;
                Log.d("CHECK_DEVICE", "插了鼠标的电视触发的 'touch' 事件 " + deviceType);
                LiveApplication.getInstance().getPrefs().putInt("SPDEVICETYPE", 2);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        handleTouchEvent(event);
        return super.onTouchEvent(event);
    }

    /**
     * Does not return. The process is killed right after ActivityUtils.finishAllActivities().
     */
    protected void exitApp() {
        ActivityUtils.finishAllActivities();
        Process.killProcess(Process.myPid());
        System.exit(0);
    }

    @Override
    protected void onDestroy() {
        // Removes this activity from the ActivityUtils list, unregisters the network receiver and
        // clears pending handler messages before super runs, so no delayed message 4 reaches a
        // destroyed activity.
        ActivityUtils.removeActivity(this);
        if (netChecker != null) {
            netChecker.unregisterReceiver();
        }
        dismissDialogs();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Every startActivity call from a subclass gets the enteranim/exitanim transition.
        overridePendingTransition(R.anim.enteranim, R.anim.exitanim);
    }

    protected void goToChooseActivity() {
        Intent intent = new Intent(BaseActivity.this, ChooseActivity.class);
        startActivity(intent);
        finish();
        exitApp();
    }

    // 处理网络状态变化的消息（what == 4）
    private class NetStateHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 4) {
                // obj carries the boxed connect flag, arg1 the network type, and the WIFINAME
                // extra the network name, as NetStateListener packs them.
                boolean isConnect = (boolean) msg.obj;
                netConnected = isConnect;
                String wifiName = (String) msg.getData().get("WIFINAME");
                getNetType(isConnect, wifiName, msg.arg1);
                updateNetState(isConnect, msg.arg1);
                if (!isConnect) {
                    // A disconnect shows the type 1 no-network alert through showNoNetToast.
                    showNoNetToast(R.string.str_main_nonet_type_toast);
                } else {
                    // On reconnect, a "no network" alert (type 1) is closed. A type 2 alert is
                    // closed only when the new connection is not mobile.
                    if (alertDialog != null && alertDialog.getType() == 1) {
                        dismissDialogs();
                        return;
                    }
                    if (alertDialog != null && alertDialog.getType() == 2
                            && !mobileConnected) {
                        dismissDialogs();
                        return;
                    }
                }
            }
        }
    }

    // 网络状态回调，延迟 300ms 转发给 handler
    protected class NetStateListener implements NetworkUtils.OnNetworkChangeListener {

        @Override
        public void onNetworkStateChanged(boolean connect, int lwbNetType, String name) {
            LogUtils.debug("NetUtils", BaseActivity.this.getClass().getSimpleName() + " connect " + connect);
            // Any pending message 4 is removed first, so a burst of changes within 300 ms leaves
            // only the last state to be handled.
            handler.removeMessages(4);
            Message msg = Message.obtain();
            msg.what = 4;
            msg.arg1 = lwbNetType;
            Bundle bundle = new Bundle();
            bundle.putString("WIFINAME", name);
            msg.setData(bundle);
            msg.obj = connect;
            handler.sendMessageDelayed(msg, 300);
        }

        @Override
        public void onWifiChanged(boolean connect) {
        }

        @Override
        public void onEthernetChanged(boolean connect) {
        }

        @Override
        public void onMobileChanged(boolean connect) {
        }

        @Override
        public void onDisconnected() {
            // A disconnect is forwarded with type -1 and an empty name; updateNetState treats that
            // as not mobile.
            onNetworkStateChanged(false, -1, "");
        }
    }
}
