package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Facebook SDK's AppEventsLogger: keeps each logged event, in order, and logs
 * it.
 */
public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";

    /**
     * Every event logged so far, oldest first.
     */
    public static final List<Event> loggedEvents = new CopyOnWriteArrayList<>();

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        add(new Event(eventName, null, null));
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        add(new Event(eventName, valueToSum, parameters));
    }

    public static void clearLoggedEvents() {
        loggedEvents.clear();
    }

    private static void add(Event event) {
        // Events stay only in this list and the log here, while the Facebook SDK batches them and
        // sends them to Facebook.
        loggedEvents.add(event);
        Log.i(TAG, "logEvent " + event);
    }

    /**
     * One logged event; valueToSum and parameters are null when not given.
     */
    public static class Event {
        public final String name;
        public final Double valueToSum;
        public final Bundle parameters;

        Event(String name, Double valueToSum, Bundle parameters) {
            this.name = name;
            this.valueToSum = valueToSum;
            this.parameters = parameters;
        }

        @Override
        public String toString() {
            return valueToSum == null ? name : name + " valueToSum=" + valueToSum;
        }
    }
}
