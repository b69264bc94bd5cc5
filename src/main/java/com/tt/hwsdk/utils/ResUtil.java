/*
 * Adds string and anim lookups through the protected getIdentifier, so an unknown name again gives
 * 0.
 */
package com.tt.hwsdk.utils;

import android.content.Context;

/**
 * The same name lookups as ResourceUtil, plus string and anim ids.
 */
public class ResUtil extends ResourceUtil {

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getAnimId(Context context, String name) {
        return getIdentifier(context, name, "anim");
    }
}
