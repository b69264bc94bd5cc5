package com.smarx.notchlib;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the notch library's NotchScreenManager: lets the window use the cutout area and
 * reports the cutout rects from the window's DisplayCutout, else from the display's.
 */
public class NotchScreenManager {
    private static final NotchScreenManager INSTANCE = new NotchScreenManager();

    private NotchScreenManager() {
    }

    public static NotchScreenManager getInstance() {
        return INSTANCE;
    }

    /**
     * Lets the window draw into the cutout on the short edges (Android 9 and later).
     */
    public void setDisplayInNotch(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        window.setAttributes(params);
    }

    /**
     * Calls back, posted on the main looper, with the cutout rects of the decor view's root
     * insets, or of the display when those have none. Without a cutout the info says
     * hasNotch=false with an empty list.
     */
    public void getNotchInfo(final Activity activity, final INotchScreen.NotchScreenCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(readNotchInfo(activity));
            }
        });
    }

    private INotchScreen.NotchScreenInfo readNotchInfo(Activity activity) {
        INotchScreen.NotchScreenInfo info = new INotchScreen.NotchScreenInfo();
        info.hasNotch = false;
        info.notchRects = new ArrayList<>();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || activity.getWindow() == null) {
            return info;
        }
        View decorView = activity.getWindow().getDecorView();
        WindowInsets insets = decorView.getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        if (cutout == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Before the window has insets (or without a cutout in them), the display's own cutout.
            cutout = activity.getWindowManager().getDefaultDisplay().getCutout();
        }
        if (cutout == null) {
            return info;
        }
        List<Rect> rects = cutout.getBoundingRects();
        if (rects != null) {
            info.notchRects.addAll(rects);
        }
        info.hasNotch = !info.notchRects.isEmpty();
        return info;
    }
}
