/*
 * Collects static helpers: toasts through ToastUtil, account saving through a DataHelper built on
 * the application context, the system's preferred locale, and Base64 around order JSON. getData
 * and decode form a pair. getData turns a map into Gson JSON and then into one-line Base64. decode
 * undoes only the Base64 step and gives back the JSON text.
 */
package com.tt.hwsdk.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.tt.hwsdk.db.DataHelper;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;

public class Utils {

    public static void toast(Context context, String msg) {
        ToastUtil.showToast(context, msg);
    }

    /**
     * A new helper on the application context, or null without a context. Each helper call
     * closes the database again, so callers that never call close() leak nothing.
     */
    public static DataHelper getDataHelper(Context context) {
        if (context == null) {
            return null;
        }
        // The application context keeps a helper that a caller holds from holding an activity.
        Context appContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        return new DataHelper(appContext);
    }

    /**
     * Saves the account and password; the saved account becomes the last one. An empty account
     * is not saved.
     */
    public static void saveData(Context context, String username, String pwd) {
        if (TextUtils.isEmpty(username)) {
            return;
        }
        // A null context gives no helper, and the save is skipped without any error.
        DataHelper helper = getDataHelper(context);
        if (helper != null) {
            helper.saveAccount(username, pwd);
            helper.close();
        }
    }

    /**
     * The first locale of the system configuration, or Locale.getDefault() when there is none.
     */
    public static Locale getSystemPreferredLanguage() {
        Locale locale = null;
        try {
            Configuration config = Resources.getSystem().getConfiguration();
            // getLocales exists from API 24 (N); older versions keep the single locale field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (!config.getLocales().isEmpty()) {
                    locale = config.getLocales().get(0);
                }
            } else {
                locale = config.locale;
            }
        } catch (Exception e) {
            // Any failure while reading the configuration leaves locale null, so the default
            // locale is used below.
            e.printStackTrace();
        }
        return locale != null ? locale : Locale.getDefault();
    }

    /**
     * The order info as JSON text, Base64-encoded for storage. decode reverses it.
     */
    public static String getData(Map<String, Object> map) {
        String json = new Gson().toJson(map);
        // UTF-8 here and in decode keeps non-ASCII text intact through the round trip; for
        // example, the map {"a":1} becomes {"a":1} and then eyJhIjoxfQ==.
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * The JSON text stored by getData, or null for null or non-Base64 input.
     */
    public static String decode(Context context, String data) {
        if (data == null) {
            return null;
        }
        try {
            // Base64.decode throws IllegalArgumentException for bad characters or padding; that is
            // caught below and gives null.
            return new String(Base64.decode(data, Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            LogUtil.e("decode: " + e.getMessage());
            return null;
        }
    }
}
