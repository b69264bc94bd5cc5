package com.talletra.base;

import android.util.Log;

/**
 * Plug-in log output through android.util.Log. Nothing is written until setLogMode(true).
 */
public class Logger {

    public static final String TAG = "LZSDK";

    private static boolean logMode = false;

    public static void setLogMode(boolean mode) {
        logMode = mode;
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (logMode) Log.i(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (logMode) Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (logMode) Log.e(tag, String.valueOf(msg));
    }
}
