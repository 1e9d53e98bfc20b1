package com.belsalix.liveapp.activity;

import com.blankj.utilcode.util.LogUtils;

/**
 * Layer between the replay logic and the touch/list handling: the panel flags and the click
 * tracking switch that UIOperationActivity reads.
 */
public class AnalyticsActivity extends ReplayActivity {
    protected StatsHelper statsHelper = new StatsHelper();
    protected boolean phoneClick = false;
    protected boolean keepFocus = false;
    /**
     * Starts true: the panel counts as hidden until something shows it.
     */
    protected boolean panelHidden = true;

    /**
     * The channel index saved as playing.
     */
    protected int currentIndex() {
        // Read from prefs on every call, so it always gives the last saved index.
        return spUtils.getInt("SPINFOLASTINDEX");
    }

    /**
     * These are empty hooks; subclasses override the ones they need.
     */
    protected void onPageChanged(int page) {
    }

    protected void onPageSelected(int page) {
    }

    protected void onOptionSelected(int optionId) {
    }

    protected static class StatsHelper {
        private boolean tracking = false;

        public void setTracking(boolean tracking) {
            this.tracking = tracking;
            LogUtils.debug("AnalyticsActivity", "tracking " + tracking);
        }
    }

    protected static class ShowHelper {
        /**
         * Always returns true.
         */
        public static boolean isEnabled() {
            return true;
        }
    }
}
