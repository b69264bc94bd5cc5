/*
 * Sends all SDK logging through static methods, with one static flag deciding whether debug lines
 * are written. init reads the app's debuggable flag once and overwrites that flag.
 */
package com.tt.hwsdk.utils;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * SDK log output through android.util.Log under one tag. Info and error lines are always written.
 * Debug lines are written until init runs, and after it only for a debuggable app.
 */
public class LogUtil {

    public static final String TAG = "ChituSDK";

    private static boolean showDebug = true;

    /**
     * Call once from Application.onCreate.
     */
    public static void init(Application app) {
        // A null app keeps the current setting, so debug output stays on.
        if (app == null) {
            return;
        }
        ApplicationInfo info = app.getApplicationInfo();
        showDebug = info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void i(String msg) {
        // String.valueOf writes a null message as the text null.
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        if (showDebug) {
            Log.d(TAG, String.valueOf(msg));
        }
    }
}
