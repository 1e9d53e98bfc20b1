/*
 * Holds one Google Analytics Tracker and sends event and screen hits through it. getTracker
 * creates the tracker from the application context on its first call. Both send methods throw
 * IllegalStateException until that has happened, so getTracker must be called before either of
 * them.
 */
package com.belsalix.liveapp.util;

import android.content.Context;

public class TrackerHelper {
    private static TrackerHelper instance = null;
    private com.google.android.gms.analytics.Tracker tracker =  null;
    private TrackerHelper(){

    }

    public static TrackerHelper getInstance(){
        if(instance == null){
            instance = new TrackerHelper();
        }
        return instance;
    }

    /**
     * Synchronized so concurrent first calls create only one tracker.
     */
    public synchronized com.google.android.gms.analytics.Tracker getTracker(Context context) {
        if (tracker == null) {
            tracker = com.google.android.gms.analytics.GoogleAnalytics.getInstance(context.getApplicationContext())
                    .newTracker("UA-000000000-0");
        }
        return tracker;
    }

    public void sendEvent(String category,String action, String label, long value, int customDimensionIndex, String customDimension){
        if(tracker == null){
            throw new IllegalStateException("Please init trakcer");
        }
        // The custom dimension is set at customDimensionIndex on the same hit as category, action,
        // label and value.
        tracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder()
                .setCustomDimension(customDimensionIndex, customDimension)
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .setValue(value)
                .build());
    }

    public void sendScreen(String name){
        if(tracker == null){
            throw new IllegalStateException("Please init trakcer");
        }
        // The screen name stays set on the tracker, so later hits from it carry that name as well.
        tracker.setScreenName(name);
        tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
    }
}
