package com.tt.hwsdk.crach;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tt.hwsdk.GBGA;
import com.tt.hwsdk.bean.CommonBean;
import com.tt.hwsdk.http.HttpUtils;
import com.tt.hwsdk.http.IHttpCallBack;
import com.tt.hwsdk.http.ReqMsgUtil;
import com.tt.hwsdk.net.URLConstant;
import com.tt.hwsdk.sdk.ChituSDK;
import com.tt.hwsdk.utils.LogUtil;
import com.tt.hwsdk.utils.sp.SpHelperUtil;

/**
 * The last uncaught crash, kept in the private preferences file "chitu_crash" under "crash_log"
 * so it survives the process, and sent to the server on the next start.
 */
public class ErrorLogTool {

    private static final String SP_NAME = "chitu_crash";
    private static final String KEY_CRASH = "crash_log";

    /**
     * Sends the kept crash, if any. It is cleared only when the server has taken it, so a failed
     * upload is tried again on the next start.
     */
    public static void putError() {
        try {
            final SharedPreferences sp = getPreferences();
            if (sp == null) {
                return;
            }
            final String error = sp.getString(KEY_CRASH, "");
            if (TextUtils.isEmpty(error)) {
                return;
            }
            String username = SpHelperUtil.getInstance(getApplication()).get("username", "");
            String param = ReqMsgUtil.getInstance().putSDKError(error, username);
            if (TextUtils.isEmpty(param)) {
                return;
            }
            HttpUtils.getInstance().post(URLConstant.BASE_URL, param, new IHttpCallBack() {
                @Override
                public <T> void onSuccess(String url, T data) {
                    // A newer crash kept while this one was on its way stays for the next start.
                    if (error.equals(sp.getString(KEY_CRASH, ""))) {
                        sp.edit().remove(KEY_CRASH).commit();
                    }
                    LogUtil.i("sdk error sent");
                }

                @Override
                public <T> void onFailed(String url, T data) {
                    LogUtil.i("sdk error not sent: " + data);
                }
            }, CommonBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by CrashHandler on the crashing thread. commit writes before the process ends.
     */
    static void keepError(String error) {
        SharedPreferences sp = getPreferences();
        if (sp == null || error == null) {
            return;
        }
        sp.edit().putString(KEY_CRASH, error).commit();
    }

    private static SharedPreferences getPreferences() {
        Application app = getApplication();
        return app == null ? null : app.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private static Application getApplication() {
        Application app = ChituSDK.getInstance().getApplication();
        return app != null ? app : GBGA.getInstance().getApplication();
    }
}
