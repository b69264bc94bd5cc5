/*
 * Reads one manifest meta-data value as text, taking the bundle GBGA already holds and falling
 * back to the package manager's copy of the application meta-data.
 */
package com.zero.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tt.hwsdk.GBGA;

public class Helper {

    /**
     * The manifest meta-data value under key as text, or "" when absent. aapt stores a numeric
     * android:value as a number, so android:value="1" gives "1" as well.
     */
    public static String getMeteDataByKey(Context ctx, String key) {
        Bundle metaData = GBGA.getInstance().getMetaData();
        // The package manager is asked only when GBGA has no bundle and a context was given; a
        // failed lookup is printed and leaves metaData null, so the result is "".
        if (metaData == null && ctx != null) {
            try {
                ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
                metaData = ai.metaData;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (metaData == null || key == null) {
            return "";
        }
        Object value = metaData.get(key);
        // String.valueOf turns any stored type into text, so an Integer 4 comes back as "4" and a
        // Boolean true as "true".
        return value == null ? "" : String.valueOf(value);
    }
}
