package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for Google Analytics (Google Play services), which no registry here serves: it keeps one
 * instance and hands out trackers that only log their hits; nothing leaves the device.
 */
public class GoogleAnalytics {
    private static GoogleAnalytics instance = null;

    /**
     * Context is ignored here; the real method uses it.
     */
    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
