/*
 * Creates a single GsonUtil on first use and sends every conversion through its one Gson. toModel
 * lets parse errors reach the caller. toMap catches them and returns null instead.
 */
package com.tt.hwsdk.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * One shared Gson instance.
 */
public class GsonUtil {

    private static GsonUtil instance;

    private final Gson gson = new Gson();

    private GsonUtil() {
    }

    /**
     * synchronized so that two threads calling at the same time on first use cannot create two
     * instances.
     */
    public static synchronized GsonUtil getInstance() {
        if (instance == null) {
            instance = new GsonUtil();
        }
        return instance;
    }

    /**
     * Empty text gives null. Text that is not JSON of this shape throws
     * com.google.gson.JsonSyntaxException.
     */
    public <T> T toModel(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    /**
     * A JSON object of string values as a map, or null for empty or malformed text.
     */
    public Map<String, String> toMap(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // An anonymous TypeToken subclass keeps the generic Map<String, String> type, which a
            // plain Class cannot carry.
            Type type = new TypeToken<Map<String, String>>() {
            }.getType();
            return gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String toJson(Object object) {
        // Gson writes a null object as the text null.
        return gson.toJson(object);
    }
}
