/*
 * Resolves a channel and a subchannel from a text entry under META-INF in the installed APK. Each
 * result is cached in the default SharedPreferences, so later calls skip the zip scan. The entry's
 * lines are joined and split on "/": the first part is the channel and the second the subchannel.
 * When nothing is found, getChannel falls back to "parent" and getSubChannel to an empty string.
 */
package com.tt.hwsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 获取channel和Subchannel工具类
 */

public class ChannelUtil {

    /**
     * CHANNEL_KEY is the APK entry prefix, while CHANNEL_NAME, with the same text, is the
     * preference key for the cached channel.
     */
    private static final String CHANNEL_KEY = "chitu_channel";
    private static final String SUBCHANNEL_NAME = "chitu_subchannel";
    private static final String CHANNEL_NAME = "chitu_channel";
    private static String separator = "/";
    private static String defaultChannel = "parent";

    /**
     * Last resolved values, overwritten on every call.
     */
    private static String mChannel;
    private static String mSubChannel;

    public static String getChannel(Context context) {
        //优先使用SharedPreferences中保存的channel
        mChannel = getChannelBySharedPreferences(context, CHANNEL_NAME);
        // A cached value wins even if the APK entry has changed since it was saved.
        if (!TextUtils.isEmpty(mChannel)) {
            LogUtil.i("getChannel mChannel:" + mChannel);
            return mChannel;
        } else {
            LogUtil.i("mChannel为空");
        }

        //如果SharedPreferences中没有保存channel，则从apk文件中读取channel
        String content = getChannelFromApk(context, CHANNEL_KEY);
        if (!TextUtils.isEmpty(content)) {
            LogUtil.i("content不为空,content:" + content);
            // Content "google/promo" gives channel "google". Content "/x" gives an empty first
            // part, so nothing is saved and "parent" is returned.
            mChannel = content.split(separator)[0];
            LogUtil.i("channel:" + mChannel);
            if (!TextUtils.isEmpty(mChannel)) {
                //保存channel
                saveChannelBySharedPreferences(context, CHANNEL_NAME, mChannel);
                return mChannel;
            }
        } else {
            LogUtil.i("content为空,content:" + content);
        }
        // The default is not cached, so every call that finds no channel scans the APK again.
        return defaultChannel;
    }

    public static String getSubChannel(Context context) {
        //优先使用SharedPreferences中保存的SubChannel
        mSubChannel = getChannelBySharedPreferences(context, SUBCHANNEL_NAME);
        if (!TextUtils.isEmpty(mSubChannel)) {
            return mSubChannel;
        }

        //如果SharedPreferences中没有保存SubChannel，则从apk文件中读取SubChannel
        String content = getChannelFromApk(context, CHANNEL_KEY);
        if (!TextUtils.isEmpty(content)) {
            String[] parts = content.split(separator);
            // "google" alone yields no subchannel and returns "", while "google/promo" yields
            // "promo".
            mSubChannel = parts.length > 1 ? parts[1] : "";
            LogUtil.i("mSubChannel:" + mSubChannel);
            if (!TextUtils.isEmpty(mSubChannel)) {
                //保存SubChannel
                saveChannelBySharedPreferences(context, SUBCHANNEL_NAME, mSubChannel);
                return mSubChannel;
            }
        }
        return "";
    }

    /**
     * 读取apk中第一个以META-INF/channelKey开头的文件内容
     *
     */
    private static String getChannelFromApk(Context context, String channelKey) {
        //从apk包中获取
        ApplicationInfo appinfo = context.getApplicationInfo();
        // sourceDir is the installed APK path, which is opened as a zip to read its entries
        // directly.
        String sourceDir = appinfo.sourceDir;
        String key = "META-INF/" + channelKey;
        ZipFile zipfile = null;
        BufferedReader bufferedReader;
        StringBuilder sb = new StringBuilder();
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                // This is a prefix match. The first matching entry in zip order is used and the
                // loop stops there, even when getSize is 0 or -1 (unknown) and nothing is read.
                if (entryName.startsWith(key)) {
                    long size = entry.getSize();
                    if (size > 0) {
                        bufferedReader = new BufferedReader(new InputStreamReader(zipfile.getInputStream(entry)));
                        String str;
                        while ((str = bufferedReader.readLine()) != null) {
                            // Lines are appended with no separator, so line breaks disappear from
                            // the content.
                            sb.append(str);
                        }
                        bufferedReader.close();
                    }
                    break;
                }
            }
        } catch (IOException e) {
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // An I/O error or no matching entry gives an empty string.
        return sb.toString();
    }

    private static void saveChannelBySharedPreferences(Context context, String key, String channel) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, channel);
        // commit writes synchronously, and its boolean result is ignored.
        editor.commit();
    }

    private static String getChannelBySharedPreferences(Context context, String key) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns an empty string when the key was never saved, which callers treat as not cached.
        return sharedPreferences.getString(key, "");
    }

    /**
     * Returns -1 when the package info cannot be found.
     */
    private static int getVersionCode(Context context) {
        int versionCode = -1;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
}
