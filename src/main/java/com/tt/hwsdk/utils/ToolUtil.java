/*
 * Provides static helpers for random request strings, screen sizes and dp conversion. getHttpIv
 * draws each of its 16 characters from 62 letters and digits, using one shared SecureRandom. The
 * screen-size helpers read the default display into a fresh DisplayMetrics on each call.
 */
package com.tt.hwsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import java.security.SecureRandom;

public class ToolUtil {

    private static final String IV_CHARS =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * A fresh random 16-character alphanumeric string, one per request.
     */
    public static String getHttpIv() {
        StringBuilder sb = new StringBuilder(16);
        for (int i = 0; i < 16; i++) {
            // nextInt(62) gives an index from 0 to 61, so every character of IV_CHARS is equally
            // likely.
            sb.append(IV_CHARS.charAt(RANDOM.nextInt(IV_CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * Screen height in pixels.
     */
    public static int getHeight(Activity activity) {
        return getDisplayMetrics(activity).heightPixels;
    }

    /**
     * Screen width in pixels.
     */
    public static int getWidth(Activity activity) {
        return getDisplayMetrics(activity).widthPixels;
    }

    public static int dp2px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 gives
        // 4.5 + 0.5 = 5 px, not 4.
        return (int) (dp * density + 0.5f);
    }

    private static DisplayMetrics getDisplayMetrics(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }
}
