/*
 * Every lookup goes through getIdentifier with a fixed resource type and searches the package of
 * the given context. The id getters pass 0 back for an unknown name, so callers must check for it.
 * setBackgroundDrawable ignores 0, and getString throws.
 */
package com.tt.hwsdk.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Looks up the SDK's resources by name in the app's own package, since the SDK has no R class.
 * An unknown name gives the id 0.
 */
public class ResourceUtil {

    protected static int getIdentifier(Context context, String name, String type) {
        // Searches by name on every call, in the package of the context passed in.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    /**
     * Returns the text of the named string.
     *
     * @throws Resources.NotFoundException when no string has that name
     */
    public static String getString(Context context, String name) {
        // Unlike the id getters, a missing name throws here: the id 0 goes straight into
        // Resources.getString.
        return context.getResources().getString(getIdentifier(context, name, "string"));
    }

    /**
     * Sets the drawable as the view's background. An id of 0 leaves the view unchanged.
     */
    public static void setBackgroundDrawable(Context context, View view, int drawableId) {
        if (view == null || drawableId == 0) {
            return;
        }
        // This getDrawable overload needs API 21; the context's theme resolves the drawable's
        // theme attributes.
        Drawable drawable = context.getResources().getDrawable(drawableId, context.getTheme());
        view.setBackground(drawable);
    }
}
