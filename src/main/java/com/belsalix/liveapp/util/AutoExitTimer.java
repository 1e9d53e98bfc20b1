/*
 * Ends the whole app after a configurable delay. setExitDelay stores seconds as milliseconds, and
 * startCountdown runs an Android CountDownTimer that logs once per second. When the timer finishes
 * it closes all activities, kills the process and exits the VM. A delay of zero or less disables
 * it and makes startCountdown do nothing.
 */
package com.belsalix.liveapp.util;

import android.os.CountDownTimer;

public class AutoExitTimer {
    private volatile static AutoExitTimer instance = null;
    /**
     * -1 marks the timer as disabled; otherwise the value is in milliseconds, e.g.
     * setExitDelay(30) stores 30000.
     */
    private long exitDelayMillis = -1;
    private CountDownTimer timer;
    public AutoExitTimer(){

    }
    public static AutoExitTimer getInstance(){
        if (instance == null) {
            synchronized (AutoExitTimer.class) {
                if (instance == null) {
                    instance = new AutoExitTimer();
                }
            }
        }
        return instance;
    }

    public void setExitDelay(long delay){
        if (delay <= 0){
            exitDelayMillis = -1;
        }else {
            log("设置的倒计时时间是" + delay + "秒");
            exitDelayMillis = delay*1000;
        }
    }

    public void startCountdown(){
        if (exitDelayMillis == -1){
            return;
        }
        // The previous timer is cancelled so only one countdown can end the app; each call
        // restarts from the full delay.
        if (timer != null){
            timer.cancel();
            timer = null;
        }
        timer = new CountDownTimer(exitDelayMillis,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                log("倒计时还有" + (millisUntilFinished/1000)+"秒后退出APP");
            }

            @Override
            public void onFinish() {
                log("计时结束，需要退出APP");
                com.blankj.utilcode.util.ActivityUtils.finishAllActivities();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        };
        timer.start();
    }

    private void log(String str){
        com.blankj.utilcode.util.LogUtils.error("AutomaticExitUtil",str);
    }
}
