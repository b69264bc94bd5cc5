/*
 * Singleton that does the SDK work behind the XPlay facade. The Application hooks store the app,
 * cache manifest meta-data and set up HTTP, logging and Adjust; initSDK then records the current
 * activity, posts a config request and starts billing. Login, exit and pay open dialogs or a web
 * pay screen, and submitData posts role data. The class is its own HTTP callback, so the replies
 * to the config and enter_game requests come back through onSuccess and onFailed, which report the
 * init result to the XPlay listener. onAppCreate hands HttpUtils its processor, so it runs ahead
 * of the requests made here.
 */
package com.tt.hwsdk;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.tt.hwsdk.adjust.AdjustTool;
import com.tt.hwsdk.bean.CommonBean;
import com.tt.hwsdk.bean.ConfigBean;
import com.tt.hwsdk.bean.RoleInfo;
import com.tt.hwsdk.http.HttpUtils;
import com.tt.hwsdk.http.IHttpCallBack;
import com.tt.hwsdk.http.Processor.HttpUrlConnectProcessor;
import com.tt.hwsdk.http.ReqMsgUtil;
import com.tt.hwsdk.info.AppInfo;
import com.tt.hwsdk.net.URLConstant;
import com.tt.hwsdk.sdk.ChituPayParams;
import com.tt.hwsdk.sdk.ChituSDK;
import com.tt.hwsdk.sdk.ChituSDKParams;
import com.tt.hwsdk.utils.AssetsUtil;
import com.tt.hwsdk.utils.LogUtil;
import com.tt.hwsdk.utils.ToastUtil;
import com.tt.hwsdk.utils.google.GooglePayUtil;
import com.tt.hwsdk.utils.google.TimeTask;
import com.tt.hwsdk.utils.google.UploadGooglePayResultInfo;
import com.tt.hwsdk.utils.sp.SpHelperUtil;
import com.tt.hwsdk.view.floatView.FloatManager;
import com.tt.hwsdk.view.pay.PayWebViewActivity;
import com.tt.hwsdk.widget.ExitDialog;
import com.tt.hwsdk.widget.dialog.BaseDialogUtils;

import java.util.HashMap;
import java.util.Map;

public class GBGA implements IHttpCallBack {

    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static GBGA instance = new GBGA();

    public static GBGA getInstance() {
        return instance;
    }

    private GBGA() {

    }

    public Application application;

    public static int GETORDER_STATU;
    public static final int GETORDER_BEGIN = 3;
    public static final int GETORDER_END = 4;

    /**
     * 设置语言
     *
     * @param language
     */
    public void setLocaleLanguage(String[] language) {
        // Stored in SDKConfig, where getLanguageType reads only the first entry.
        SDKConfig.setLanguage(language);
    }

    /**
     * 初始化
     *
     * @param activity
     */
    public void initSDK(Activity activity) {
        // Kept as the activity that getContext returns to hideFloatView, showFloatView, pay and
        // the enter_game error toast.
        mContext = activity;
        ChituSDK.getInstance().init(activity);
        // The reply is handled by this object's onSuccess or onFailed, whose /sdk/config cases
        // tell the XPlay listener whether init succeeded.
        HttpUtils.getInstance().post(URLConstant.MAIN_URL, ReqMsgUtil.getInstance().config(AppInfo.getInstance().getVersionName()), this, ConfigBean.class);
        GooglePayUtil.getInstace().initBillingClient();
        // isOnCreate starts true and onAppCreate sets it true again; clearing it here creates the
        // upload task only on the first initSDK after that, not on repeated init calls.
        if (SDKConfig.isOnCreate) {
            SDKConfig.isOnCreate = false;
            startUpload(activity);
        }
    }

    /**
     * 定时检测谷歌支付未提交数据
     *
     * @param context
     */
    private void startUpload(final Context context) {
        // Creates a TimeTask with 300 passed to createTask; each time it fires, pending Google Pay
        // results are uploaded using the given context.
        TimeTask.getInstance().createTask(300).connected().setOnTaskListener(new TimeTask.OnTaskListener() {
            @Override
            public void executeTask(TimeTask task) {
                UploadGooglePayResultInfo.getInstance().upload(context);
            }
        });
    }

    public Application getApplication() {
        return application;
    }


    /**
     * Stores the app for getApplication, resets isFirst so the next XPlay.login checks for a saved
     * login type, resets isOnCreate so initSDK starts the upload task, then initialises HTTP,
     * logging and Adjust.
     */
    public void onAppCreate(Application app) {
        application = app;
        SDKConfig.isFirst = true;
        SDKConfig.isOnCreate = true;
        HttpUtils.init(new HttpUrlConnectProcessor());
        LogUtil.init(app);
        AdjustTool.init(app);
    }

    /**
     * @param context
     * @return 返回adjust 上报参数
     */
    public ChituSDKParams getSDKParams(Context context) {
        // Properties are read from this assets file and passed as a map to ChituSDKParams.
        Map<String, String> adjust = AssetsUtil.getAssetPropConfig(context, "xplay_adjust_config.properties");
        return new ChituSDKParams(adjust);
    }

    public void onAppAttachBaseContext(Application app, Context base) {
        // Cached because getMetaData() without arguments only returns this field; it stays null
        // until this hook has run.
        mMeta = getMetaData(base);
    }

    private Bundle mMeta;

    public Bundle getMetaData() {
        return mMeta;
    }

    /**
     * Returns the package's manifest meta-data, or an empty Bundle when the package lookup fails
     * or no meta-data is declared, so callers never get null.
     */
    private Bundle getMetaData(Context ctx) {
        Bundle metaData = null;
        try {
            PackageManager pm = ctx.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            if (ai != null && ai.metaData != null) {
                metaData = ai.metaData;
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        if (metaData != null) {
            return metaData;
        }
        return new Bundle();
    }

    /**
     * 获取当前Activity的
     *
     * @return 当前展示的act
     */
    public Activity getContext() {
        return mContext;
    }

    public Activity mContext;


    /**
     * 退出账号
     *
     * @param activity
     */
    public void logout(Activity activity) {
        // Only clears the user held in SDKConfig; no request is sent and the activity is not used.
        SDKConfig.setUser(null);
    }

    private Dialog dialog;


    /**
     * 登录
     *
     * @param activity
     */
    public void login(Activity activity) {
        // The click handler dismisses the dialog of this call, even after a later login call
        // replaced the field.
        final Dialog[] shown = new Dialog[1];
        dialog = shown[0] = BaseDialogUtils.FirstLoginDialog(activity, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                shown[0].dismiss();
            }
        });
        dialog.show();
    }


    /**
     * 隐藏浮标
     */
    public void hideFloatView() {
        // Does nothing until initSDK has stored an activity.
        if (GBGA.getInstance().getContext() != null) {
            FloatManager.getInstance(GBGA.getInstance().getContext()).hide();
        }
    }

    /**
     * 显示浮标
     */
    public void showFloatView() {
        FloatManager.getInstance(GBGA.getInstance().getContext()).show();
    }

    /**
     * 游戏销毁调用
     */
    public void onDestroy() {
        // Exceptions from stopping the timer are printed and swallowed so the game's teardown goes
        // on.
        try {
            TimeTask.getInstance().destroyTask();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 退出游戏
     *
     * @param activity
     */
    public void exitGame(final Activity activity) {
        ExitDialog.Builder builder = new ExitDialog.Builder(activity);
        ExitDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * 上报数据
     *
     * @param activity
     * @param roleInfo
     */
    public void submitData(Activity activity, RoleInfo roleInfo) {
        Map<String, String> map = new HashMap<>();
        map.put("isshowLoading", "false");
        map.put("msg", "");
        String action = roleInfo.getParams("action");
        String serverId = roleInfo.getParams("serviceId");
        String serverName = roleInfo.getParams("serviceName");
        String roleId = roleInfo.getParams("roleId");
        String roleName = roleInfo.getParams("roleName");
        String level = roleInfo.getParams("level");
        map.put("serverid", serverId);
        map.put("servername", serverName);
        map.put("roleid", roleId);
        map.put("rolename", roleName);
        map.put("level", level);
        map.put("action", action);

        // Action 1 marks role creation: Adjust records it and the level sent is forced to 0.
        // Action 2 records entering the game; any other action is only posted.
        if ("1".equals(action)) {
            AdjustTool.createRole();
            level = "0";
        } else if ("2".equals(action)) {
            AdjustTool.enterGame();
        }

        // The saved username (empty default when none is stored) and the role values make up the
        // request body.
        String params = ReqMsgUtil.getInstance().sumitData(SpHelperUtil.getInstance(activity).get("username", ""), roleName, level, roleId, serverId, serverName);

        // The reply reaches onSuccess or onFailed, whose /sdk/enter_game cases log the outcome and
        // toast any error message.
        HttpUtils.getInstance().post(URLConstant.BASE_URL, params, this, CommonBean.class);
    }


    /**
     * 支付
     *
     * @param payParams
     */
    public void pay(ChituPayParams payParams) {
        // Returns silently when there is no stored activity or it is finishing, since the pay
        // screen is started from it.
        if (GBGA.getInstance().getContext() == null) {
            return;
        }
        if (GBGA.getInstance().getContext().isFinishing()) {
            return;
        }
        LogUtil.i(" chitu pay");
        PayWebViewActivity.start(GBGA.getInstance().getContext(), payParams);
    }


    @Override
    public <T> void onSuccess(String path, T bean) {
        // Paths other than these two cases are ignored.
        switch (path) {
            case "/sdk/config":
                // Init is reported complete only after the config request succeeds, and Adjust
                // activation follows it; the listener comes from XPlay.setXPlayListener.
                XPlay.getInstance().getListener().onInitSuccess();
                AdjustTool.activate();
                break;
            case "/sdk/enter_game":
                LogUtil.i("数据上报成功");
                break;
        }
    }

    @Override
    public <T> void onFailed(String path, T error) {
        switch (path) {
            case "/sdk/config":
                // The error is cast to String, so it must be a String or null here; a null or
                // empty message is forwarded as an empty string.
                String initErrorMsg = (String) error;
                if (!TextUtils.isEmpty(initErrorMsg)) {
                    XPlay.getInstance().getListener().onInitFailed(initErrorMsg);
                } else {
                    XPlay.getInstance().getListener().onInitFailed("");
                }
                break;
            case "/sdk/enter_game":
                LogUtil.i("数据上报失败");
                // A toast is shown only when the error message has text.
                String errorMsg = (String) error;
                if (!TextUtils.isEmpty(errorMsg)) {
                    ToastUtil.showToast(mContext, errorMsg);
                }
                break;
        }
    }
}
