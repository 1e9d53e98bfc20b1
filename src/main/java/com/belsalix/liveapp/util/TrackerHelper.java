package com.belsalix.liveapp.util;

import android.content.Context;

public class TrackerHelper {
    private static TrackerHelper instance = null;
    private com.google.android.gms.analytics.d tracker =  null;
    private TrackerHelper(){

    }

    public static TrackerHelper getInstance(){
        if(instance == null){
            instance = new TrackerHelper();
        }
        return instance;
    }

    public synchronized com.google.android.gms.analytics.d getTracker(Context context) {
        if (tracker == null) {
            tracker = com.google.android.gms.analytics.a_2.a(context.getApplicationContext())
                    .a("UA-000000000-0");
        }
        return tracker;
    }

    public void sendEvent(String category,String action, String label, long value, int customDimensionIndex, String customDimension){
        if(tracker == null){
            throw new IllegalStateException("Please init trakcer");
        }
        tracker.a(new com.google.android.gms.analytics.b.a_2()
                .a(customDimensionIndex, customDimension)
                .a(category)
                .b(action)
                .c(label)
                .a(value)
                .a());
    }

    public void sendScreen(String name){
        if(tracker == null){
            throw new IllegalStateException("Please init trakcer");
        }
        tracker.a(name);
        tracker.a(new com.google.android.gms.analytics.b.c().a());
    }
}
