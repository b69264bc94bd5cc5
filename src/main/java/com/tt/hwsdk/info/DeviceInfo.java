/*
 * Supplies device identifiers and descriptions for request fields: the Android ID, manufacturer
 * and model, OS release and a stored device id. getIMEI reads a saved id first. If there is none,
 * it derives one through a fallback chain and saves it, so later calls return the same value. The
 * model and OS strings are computed on first use and cached in fields of the shared instance.
 */
package com.tt.hwsdk.info;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.tt.hwsdk.GBGA;
import com.tt.hwsdk.adjust.AdjustTool;
import com.tt.hwsdk.utils.sp.SpHelperUtil;

import java.util.UUID;

/**
 * 手机信息相关
 *
 */

public class DeviceInfo {

    /**
     * Created lazily in getInstance, without locking.
     */
    private static DeviceInfo deviceInfo;


    private String deviceOs;
    private String phone;
    private String deviceModel;

    public static DeviceInfo getInstance() {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo();
        }
        return deviceInfo;
    }


    public DeviceInfo() {
    }

    public void init(){

    }

    /**
     * Returns null if getting the context or reading the setting throws, since the exception is
     * only printed.
     */
    public String getUniqueID() {
        String androidId = null;
        try {
            androidId = getAndroidId(GBGA.getInstance().getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return androidId;
    }


    public static String getAndroidId(Context context) {
        String id = null;
        try {
            id = Settings.System.getString(context.getContentResolver(), "android_id");
        } catch (Exception e) {
            id = Settings.System.getString(context.getContentResolver(), "android_id");
        }

        if (TextUtils.isEmpty(id)) {
            id = Settings.System.getString(context.getContentResolver(), "android_id");
        }
        return id;
    }



    public String getDeviceModel() {
        if (TextUtils.isEmpty(deviceModel)) {
            // For example, a maker X and model Y give "X/!/Y".
            deviceModel = android.os.Build.MANUFACTURER + "/!/" + android.os.Build.MODEL;
        }
        return deviceModel;
    }



    public String getIMEI(){
        String deviceid = SpHelperUtil.getInstance(GBGA.getInstance().getContext()).get("imei","");
        // Runs only when nothing is stored under "imei". It tries the Android ID, then
        // AdjustTool's device id, then a random UUID, and stores the first non-empty one so that
        // later calls return it.
        if (TextUtils.isEmpty(deviceid)){
            deviceid = getInstance().getUniqueID();
            if (TextUtils.isEmpty(deviceid)){
                deviceid = AdjustTool.getDeviceId();
            }
            if (TextUtils.isEmpty(deviceid)){
                deviceid = AdjustTool.getDeviceId();
            }
            if (TextUtils.isEmpty(deviceid)){
                deviceid = UUID.randomUUID().toString();
            }
            SpHelperUtil.getInstance(GBGA.getInstance().getContext()).put("imei",deviceid);
        }

        return deviceid;
    }


    public String getDeviceOs() {
        if (TextUtils.isEmpty(deviceOs)) {
            deviceOs = android.os.Build.VERSION.RELEASE;
        }
        return deviceOs;
    }

    public String getPhone() {
        return phone;
    }

}
