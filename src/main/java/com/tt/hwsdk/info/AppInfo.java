/*
 * Collects the host app's name, package name, version and target SDK through the Android
 * PackageManager, using the application held by GBGA, and keeps them in one shared instance. The
 * constructor fills the fields once. Each getter falls back to the stored PackageInfo while its
 * field still holds 0 or an empty string.
 */
package com.tt.hwsdk.info;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.tt.hwsdk.GBGA;

public class AppInfo {

    /**
     * volatile so that the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile AppInfo appInfo;

    /**
     * Null if the lookup in the constructor failed; every getter checks for that before reading
     * it.
     */
    private PackageInfo packageInfo;
    private long versionCode;
    private String versionName = "";
    private String appName  = "";
    private String packageName  = "";

    private int  targetSdkVerion;

    public AppInfo() {
        try {
            Context application = GBGA.getInstance().getApplication();
            PackageManager packageManager =application.getPackageManager();
            this.appName = getApplicationName(application);
            this.packageInfo = packageManager.getPackageInfo(application.getPackageName(), 0);
            // PackageInfo.versionCode is an int, widened here to the long field.
            this.versionCode = packageInfo.versionCode;
            this.versionName = packageInfo.versionName;
            this.packageName = packageInfo.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static AppInfo getInstance() {
        if (appInfo == null) {
            synchronized (AppInfo.class) {
                if (appInfo == null) {
                    appInfo = new AppInfo();
                }
            }
        }
        return appInfo;
    }


    public long getVersionCode() {
        if (versionCode == 0&& packageInfo!=null){
            versionCode =this.packageInfo.versionCode;
        }
        return versionCode;
    }

    public String getVersionName() {
        if (TextUtils.isEmpty(versionName)&& packageInfo!=null){
            versionName =packageInfo.versionName;

        }
        return versionName;
    }

    public String getAppName() {
        if (TextUtils.isEmpty(appName)){
            Context application = GBGA.getInstance().getApplication();
            appName = getApplicationName(application);
        }
        return appName;
    }

    public String getPackageName() {
        if (TextUtils.isEmpty(packageName)&& packageInfo!=null){
            packageName = packageInfo.packageName;
        }
        return packageName;
    }

    /**
     * get target sdk
     */
    public int getTargetSdkVerion() {
        // The constructor does not fill this field, so the first call reads targetSdkVersion from
        // the stored applicationInfo and caches it.
        if (targetSdkVerion == 0&& packageInfo!=null){
            targetSdkVerion = packageInfo.applicationInfo.targetSdkVersion;
        }
        return targetSdkVerion;
    }

    /**
     * A labelRes of 0 means the label was given as literal text, not a string resource, or not
     * at all, which gives "".
     */
    public static String getApplicationName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int labelRes = applicationInfo.labelRes;
        // A non-zero labelRes is resolved with context.getString, so the name follows the current
        // locale.
        return labelRes == 0 ?(applicationInfo.nonLocalizedLabel == null ? "" : applicationInfo.nonLocalizedLabel.toString()) : context.getString(labelRes);
    }

}
