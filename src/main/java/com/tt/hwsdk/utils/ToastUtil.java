/*
 * Returns early on bad input, then picks the application context. It shows the toast directly on
 * the main thread and posts it there from any other thread, because a toast needs the main looper.
 */
package com.tt.hwsdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short toasts that may be asked for from any thread. Off the main thread the toast is posted to
 * the main looper. A null context or an empty message shows nothing.
 */
public class ToastUtil {

    public static void showToast(Context context, final String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // The application context keeps a posted toast from holding an activity.
        final Context appContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        // Comparing loopers tells whether the caller is on the main thread. A background thread
        // without a looper gets null and takes the post path.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
        } else {
            // A new Handler for each call; the posted Runnable captures only the application
            // context and the message.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
