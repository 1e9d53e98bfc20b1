/*
 * Runs a repeating update check on a static Handler. start posts a PeriodicLogTask that runs right
 * away, calls PlayLogLogic's checkAppUpdate and reposts itself every ten minutes. stop removes
 * everything pending on that shared handler, which ends the loop.
 */
package com.belsalix.liveapp.task;

import android.os.Handler;

import com.blankj.utilcode.util.LogUtils;
import com.belsalix.liveapp.logic.PlayLogLogic;

public class BackgroundTask{
    private static Handler handler = new Handler();
    private static PeriodicLogTask task;
    public static void start(){
            LogUtils.debug("BackGroundTask","start back task");
            task = new PeriodicLogTask(PeriodicLogTask.CHECK_FLAG);
            task.setDelayMillis(10*60*1000);
            handler.post(task);

    }
    public static void stop(){
        LogUtils.debug("BackGroundTask","end task");
        handler.removeCallbacksAndMessages(null);
    }


    public static class PeriodicLogTask implements Runnable{
        public static final int CHECK_FLAG = 3;
        private long delayMillis;
        private int mode;

        public void setDelayMillis(long delayMillis){
            this.delayMillis = delayMillis;
        }

        public PeriodicLogTask(int mode){
            this.mode = mode;
        }

        @Override
        public void run() {
            if(mode == CHECK_FLAG){
                LogUtils.debug("BackGroundTask","posting...");
                PlayLogLogic.getInstance().checkAppUpdate();
            }

            // Reposting happens after every run whatever the mode, so the loop stops only when
            // stop clears the handler; a delay left at 0 would repost immediately.
            handler.postDelayed(this,delayMillis);
        }
    }
}
