/*
 * Public entry point for the game; each method forwards to the GBGA singleton. login, logout,
 * exitGame and pay first require a listener from setXPlayListener and otherwise show a toast. Work
 * that shows UI is posted with runOnUiThread on the caller's activity. The listener stored here is
 * also the one GBGA uses to report init success or failure.
 */
package com.tt.hwsdk;

import android.app.Activity;

import com.tt.hwsdk.bean.RoleInfo;
import com.tt.hwsdk.listener.XPlayListener;
import com.tt.hwsdk.sdk.ChituPayParams;
import com.tt.hwsdk.utils.ResourceUtil;
import com.tt.hwsdk.utils.Utils;
import com.tt.hwsdk.utils.sp.SpHelperUtil;
import com.tt.hwsdk.widget.AutoLoginDialog;

public class XPlay {

    private static XPlay instance = new XPlay();


    private XPlay() {

    }

    public static XPlay getInstance() {
        return instance;
    }

    private XPlayListener mListener;

    /**
     * 设置SDK的监听接口
     */
    public void setXPlayListener(XPlayListener listener) {
        // GBGA's init callbacks call this listener directly, so set it before initSDK.
        mListener = listener;

    }

    public XPlayListener getListener() {
        return mListener;
    }

    /**
     * 设置语言
     *
     * @param language
     */
    public void setLocaleLanguage(String[] language) {
        GBGA.getInstance().setLocaleLanguage(language);
    }

    /**
     * 初始化
     *
     * @param activity
     */
    public void initSDK(Activity activity) {
        GBGA.getInstance().initSDK(activity);
    }


    /**
     * 退出账号
     *
     * @param activity
     */
    public void logout(final Activity activity) {
        // Logout only clears the saved user; the listener is checked but not called here.
        if (mListener != null) {
            GBGA.getInstance().logout(activity);
        } else {
            Utils.toast(activity, ResourceUtil.getString(activity, "chitu_string_please_set_global_listener"));
        }
    }




    /**
     * 登录
     *
     * @param activity
     */
    public void login(final Activity activity) {
        if (mListener == null) {
            Utils.toast(activity, ResourceUtil.getString(activity, "chitu_string_please_set_global_listener"));
            return;
        }
        // isFirst is reset by onAppCreate, so only the first login after that may auto-login: with
        // a saved last_login_type the auto-login dialog is shown, otherwise, and on every later
        // call, the first-login dialog opens.
        if (SDKConfig.isFirst) {
            SDKConfig.isFirst = false;
            // Read through the Application stored by onAppCreate; the null default means no login
            // type was ever saved.
            String last_login_type = SpHelperUtil.getInstance(GBGA.getInstance().getApplication()).get("last_login_type", null);
            if (last_login_type == null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GBGA.getInstance().login(activity);
                    }
                });
            } else {
                AutoLoginDialog.Builder builder = new AutoLoginDialog.Builder(activity);
                AutoLoginDialog dialog = builder.create();
                dialog.show();
            }
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GBGA.getInstance().login(activity);
                }
            });
        }
    }

    /**
     * 游戏销毁调用
     */
    public void onDestroy() {
        GBGA.getInstance().onDestroy();
    }

    /**
     * 退出游戏
     *
     * @param activity
     */
    public void exitGame(final Activity activity) {
        if (mListener == null) {
            Utils.toast(activity, ResourceUtil.getString(activity, "chitu_string_please_set_global_listener"));
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GBGA.getInstance().exitGame(activity);
                }
            });
        }
    }

    /**
     * 玩家数据上报
     *
     * @param activity
     * @param roleInfo
     */
    public void submitData(final Activity activity, final RoleInfo roleInfo) {
        // Unlike login, logout, exitGame and pay, this posts role data without a listener check.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GBGA.getInstance().submitData(activity, roleInfo);
            }
        });
    }

    /**
     * 支付
     *
     * @param activity
     * @param payParams
     */
    public void pay(final Activity activity, final ChituPayParams payParams) {
        if (mListener == null) {
            Utils.toast(activity, ResourceUtil.getString(activity, "chitu_string_please_set_global_listener"));
        } else {
            // GBGA.pay launches from the activity stored by initSDK, not from the one passed here.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GBGA.getInstance().pay(payParams);
                }
            });
        }
    }
}
