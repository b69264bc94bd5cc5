/*
 * Reads a file from the app's assets as a UTF-8 string, a decoded Bitmap, or a map of trimmed
 * properties entries. On failure each method logs and returns an empty string or null instead of
 * throwing.
 */
package com.tt.hwsdk.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * assets文件夹工具类<br/>
 * 可以获取字符串、图片
 */
public class AssetsUtil {

    /**
     * 获取文件
     *
     * @param context
     * @param name    assets 目下录所在的文件名：例如 txt文档 （eg: xxxx.txt）, properties文档（eg: xxx.properties）
     * @return
     */
    public static String getString(Context context, String name) {
        String Result = "";
        try {
            InputStream is = context.getResources().getAssets().open(name);
            // The buffer is sized from available() and filled by a single read call.
            int length = is.available();
            byte[] buffer = new byte[length];
            is.read(buffer);
            is.close();// 关闭IO流
            Result = new String(buffer, "UTF-8");
        } catch (Exception e) {
            // Any failure, including a missing asset, returns the empty string.
            LogUtil.e(e.getMessage());
        }
        return Result;
    }

    /**
     * 获取资源图片文件
     *
     * @param context
     * @param imModeName assets 目下录所在的文件名  例如图片（eg: xxxx.jpg）,（eg: xxx.png）
     * @return
     */
    public static Bitmap getBitmap(Context context, String imModeName) {
        AssetManager assets = context.getResources().getAssets();
        Bitmap bmp = null;
        try {
            InputStream is = assets.open(imModeName);
            // decodeStream returns null for data it cannot decode, and a missing asset also ends
            // in null through the catch.
            bmp = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmp;
    }

    /**
     * util to get the config(.properties file) in Assets
     *
     * @param context
     * @param assetName
     * @return
     */

    public static Map<String, String> getAssetPropConfig(Context context, String assetName) {
        // try-with-resources closes the stream even when load fails.
        try (InputStream propstream = context.getAssets().open(assetName)) {
            Properties properties = new Properties();
            properties.load(propstream);
            Iterator<Map.Entry<Object, Object>> it = properties.entrySet().iterator();
            Map<String, String> result = new HashMap<String, String>();
            while (it.hasNext()) {
                Map.Entry<Object, Object> entry = it.next();
                // Keys and values are trimmed. If two keys trim to the same text, the first one
                // met wins, and Properties gives no defined iteration order.
                String key = entry.getKey().toString().trim();
                String value = entry.getValue().toString().trim();
                if (!result.containsKey(key)) {
                    result.put(key, value);
                }
            }
            return result;
        } catch (Exception e) {
            // Any failure, such as a missing asset, gives null rather than an empty map.
            LogUtil.i("have not xplay_adjust_config.properties");
            return null;
        }
    }
}
