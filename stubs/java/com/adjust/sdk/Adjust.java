package com.adjust.sdk;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Adjust SDK's Adjust: logs the config, keeps each tracked event in order,
 * and has no device id (as before the first attribution).
 */
public class Adjust {
    private static final String TAG = "Adjust";

    /**
     * Every event tracked so far, oldest first.
     */
    public static final List<AdjustEvent> trackedEvents = new CopyOnWriteArrayList<>();

    public static void onCreate(AdjustConfig adjustConfig) {
        Log.i(TAG, "onCreate appToken=" + (adjustConfig == null ? null : adjustConfig.getAppToken()));
    }

    public static void trackEvent(AdjustEvent event) {
        trackedEvents.add(event);
        Log.i(TAG, "trackEvent " + event);
    }

    public static String getAdid() {
        // Always null in this stub, while Adjust returns the device's adid once it has been
        // attributed.
        return null;
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    public static void clearTrackedEvents() {
        trackedEvents.clear();
    }
}
