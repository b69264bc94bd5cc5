/*
 * Process-wide singleton that holds SDK parameters, login state and the current Activity, and
 * sends events out to registered listeners. At application start, onAppAttachBaseContext reads
 * meta-data from GBGA and builds an optional proxy from a class name. onAppCreate and
 * onAppConfigurationChanged then drive that proxy, and onAppCreate also sets up HTTP, crash
 * handling and logging. The host Activity passes each lifecycle call to the method of the same
 * name, which relays it to every ChituActivityCallback in registration order. Results go to the
 * ChituSDKListener list and order ids go to the single aggregation listener. An Activity stack
 * lets the SDK finish its screens together.
 */
package com.tt.hwsdk.sdk;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tt.hwsdk.GBGA;
import com.tt.hwsdk.crach.CrashHandler;
import com.tt.hwsdk.crach.ErrorLogTool;
import com.tt.hwsdk.http.HttpUtils;
import com.tt.hwsdk.http.Processor.HttpUrlConnectProcessor;
import com.tt.hwsdk.net.URLConstant;
import com.tt.hwsdk.sdk.verify.ChituToken;
import com.tt.hwsdk.utils.LogUtil;
import com.tt.hwsdk.utils.ResUtil;
import com.tt.hwsdk.widget.dialog.BaseDialogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

public class ChituSDK {
    // 包名
    private static final String DEFAULT_PKG_NAME = "com.chitu.sdk";
    // 游戏中application代理名称
    private static final String APP_GAME_NAME = "CHITU_GAME_APPLICATION_PROXY";
    // SDK中application代理名称
    private static final String APP_PROXY_NAME = "CHITU_APPLICATION_PROXY_NAME";
    // 相关业务代理管理
    private static final String APP_COMMON_PROXY = "CHITU_APP_COMMON_PROXY";
    // 单例
    private static ChituSDK instance;
    // 数据
    public ChituSDKParams developInfo;
    /**
     * Bundle taken from GBGA in onAppAttachBaseContext; it is null until then.
     */
    private Bundle metaData;
    public boolean isLogin;
    //存储userid
    private String sdkUserID = null;
    //存储uTonken
    private ChituToken tokenData = null;
    // Application&Activity
    private Activity context;
    public Application application;
    /**
     * Null until the first addActivity call.
     */
    public Stack<Activity> activityStack;
    /**
     * Bound to the main Looper and created with the singleton, so runOnMainThread can post from
     * any thread.
     */
    private Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    // 监听
    private List<ChituSDKListener> listeners = new ArrayList<>();
    /**
     * Callbacks are kept in registration order without duplicates; the list grows past its initial
     * capacity of one as needed.
     */
    private List<ChituActivityCallback> activityCallbacks = new ArrayList<>(1);
    // 业务代理监听列表
    private List<ChituApplicationListener> applicationListeners = new ArrayList<>(2);
    public ChituAggregationListener aggregationListener;
    /**
     * Login loading dialog; while it is non-null, showProgressDialog does nothing, so at most one
     * is created.
     */
    private Dialog dialog;
    //是否聚合
    private boolean isPlatform;
    private boolean isEnterGame;

    private ChituSDK() {
    }

    /**
     * 获取单例
     */
    public static ChituSDK getInstance() {
        // Created lazily with no locking; the first caller shown is
        // ChituApplication.attachBaseContext, which runs on the main thread.
        if (instance == null)
            instance = new ChituSDK();
        return instance;
    }

    /**
     * 作用：获取SDK参数
     */
    public ChituSDKParams getSDKParams() {
        // Returns developInfo as it is; this class never assigns it, so it stays null unless code
        // outside sets the public field.
        return developInfo;
    }

    public Bundle getMetaData() {
        return metaData;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    /**
     * 区分渠道
     *
     * @return
     */
    public String getCurrChannel() {
        // Returns an empty string when the parameters are null or the key is absent.
        if (developInfo != null && developInfo.contains("CHITU_CHANNEL_NAME"))
            return developInfo.getString("CHITU_CHANNEL_NAME");
        return "";
    }

    public int getAppID() {
        // Returns 0 when the parameters or the key are missing. If the key exists with a null
        // value, getInt returns -1; non-numeric text throws NumberFormatException.
        if (developInfo != null && developInfo.contains("CHITU_APPID"))
            return developInfo.getInt("CHITU_APPID");
        return 0;
    }

    public String getAppKey() {
        if (developInfo != null && developInfo.contains("TW_APPKEY"))
            return developInfo.getString("TW_APPKEY");
        return "";
    }

    /**
     * Parses s as JSON, and a platflag of exactly "1" grants auth at once. Otherwise, including a
     * missing platflag (optString gives "") or invalid JSON (printed and ignored), the result
     * depends only on TW_AUTH_URL being configured. Example: {"platflag":"0"} with no TW_AUTH_URL
     * returns false.
     */
    public boolean isAuth(String s) {
        try {
            JSONObject obj = new JSONObject(s);
            String platflag = obj.optString("platflag");
            if (platflag.equals("1")) {
                LogUtil.i("gettoken platflag : " + platflag);
                return true;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getAuthURL() == null ? false : true;
    }

    public String getAuthURL() {
        // Returns null rather than an empty string when unset; isAuth tests for exactly that null.
        if (developInfo != null && developInfo.contains("TW_AUTH_URL"))
            return developInfo.getString("TW_AUTH_URL");
        return null;
    }

    /**
     * 作用：获取SDK版本号
     */
    public String getSDKVersionCode() {
        if (developInfo != null && developInfo.contains("TW_SDK_VERSION_CODE"))
            return developInfo.getString("TW_SDK_VERSION_CODE");
        return "";
    }

    /**
     * 添加SDKListener
     *
     * @param listener
     */
    public void setSDKListener(ChituSDKListener listener) {
        // Ignores null and listeners already present by equals, so each listener gets every
        // broadcast once, in insertion order.
        if (!listeners.contains(listener)) {
            if (listener != null) {
                listeners.add(listener);
            }
        }
    }

    public void setAggregationListener(ChituAggregationListener listener) {
        // Replaces any earlier listener; passing null makes onGetOrderResult do nothing.
        this.aggregationListener = listener;

    }

    /**
     * 添加ActivityCallback
     *
     * @param callback
     */
    public void setActivityCallback(ChituActivityCallback callback) {
        // Same rules as setSDKListener: null and duplicates are ignored.
        if (!activityCallbacks.contains(callback)) {
            if (callback != null) {
                activityCallbacks.add(callback);
            }
        }
    }

    public Application getApplication() {
        return application;
    }

    public String getSDKUserID() {
        return sdkUserID;
    }

    public void setSdkUserID(String userid) {
        sdkUserID = userid;
    }

    /**
     * 获取utoken
     * @return
     */
    public ChituToken getUToken() {
        return tokenData;
    }

    /**
     * Runs from Application.onCreate, after onAppAttachBaseContext has filled
     * applicationListeners. It installs HTTP, the default uncaught-exception handler and logging
     * before each proxy's onProxyCreate.
     */
    public void onAppCreate(Application app) {
        application = app;

        // 初始化http框架
        HttpUtils.init(new HttpUrlConnectProcessor());
        // 全局异常捕获
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());

        //错误日志
        ErrorLogTool.putError();

        LogUtil.init(app);
        LogUtil.i("onAppCreate===================");
        // 初始化代理
        for (ChituApplicationListener px : applicationListeners) {
            px.onProxyCreate();
        }
    }

    public void onAppAttachBaseContext(Application app,
                                       Context base) {
        // Application.attachBaseContext runs before onCreate, so the proxy list is refilled from
        // the meta-data before onAppCreate iterates it.
        applicationListeners.clear();
        // GBGA must attach first, as ChituApplication does; if GBGA returns no bundle, getString
        // below throws NullPointerException.
        metaData = GBGA.getInstance().getMetaData();
        // A missing CHITU_APP_COMMON_PROXY entry gives a null name, so no proxy is registered.
        ChituApplicationListener proxy = newApplicationInstance(app, metaData.getString(APP_COMMON_PROXY));
        if (proxy != null) {
            // The proxy gets the base context before it is listed, so it is attached before any
            // onProxyCreate.
            proxy.onProxyAttachBaseContext(base);
            applicationListeners.add(proxy);
        }
    }

    /**
     * Passes the new configuration to each proxy registered during attach.
     */
    public void onAppConfigurationChanged(Application app,
                                          Configuration newConfig) {
        for (ChituApplicationListener px : applicationListeners) {
            px.onProxyConfigurationChanged(newConfig);
        }

    }

    /**
     * Builds the proxy by reflection through its public no-arg constructor. A name starting with a
     * dot is relative to DEFAULT_PKG_NAME, so ".Foo" becomes "com.chitu.sdk.Foo". A null or empty
     * name, a missing class or a failed construction gives null. A class that does not implement
     * ChituApplicationListener throws ClassCastException, which is not caught.
     */
    private ChituApplicationListener newApplicationInstance(Application app, String name){
        if ((null == name) || (TextUtils.isEmpty(name)))
            return null;
        if (name.startsWith(".")) {
            name = DEFAULT_PKG_NAME + name;
        }
        try {
            return (ChituApplicationListener) Class.forName(name).newInstance();
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
            return null;
        }
    }

    /**
     * 该方法必须在Activity启动时主动调用,进行初始化，传入的Activity不能传Application
     * @param activity
     */
    public void setContext(Activity activity) {
        this.context = activity;
    }

    /**
     * 该初始化的Activity为所有业务逻辑运行时的基Activity
     *
     */
    public void init(Activity context) {
        // Same effect as setContext: the Activity replaces any earlier one and is what getContext
        // returns and the login dialog uses.
        this.context = context;
    }

    /**
     * mainThreadHandler is set by the field initializer and never reassigned, so the action is
     * always posted and runs later on the main thread, even when the caller is already there.
     */
    public void runOnMainThread(Runnable action) {
        if (null != mainThreadHandler)
            mainThreadHandler.post(action);
        else if (null != context)
            context.runOnUiThread(action);
    }

    public Activity getContext() {
        return context;
    }

    /**
     * Broadcasts go to listeners in insertion order; a listener that throws stops delivery to
     * those after it.
     */
    public void onResult(int code, String msg) {
    	for (ChituSDKListener l : listeners)
            l.onResult(code, msg);
    }

    public void onInitResult(ChituInitResult result) {
        for (ChituSDKListener l : listeners)
            l.onInitResult(result);
    }

    /**
     * Ignores result and only shows the loading dialog over the stored Activity.
     */
    public void onLoginResult(String result) {
        showProgressDialog(context);
    }

    public void onLogout() {
        for (ChituSDKListener l : listeners)
            l.onLogout();
    }

    public void onPayResult(ChituPayResult result) {
        for (ChituSDKListener l : listeners)
            l.onPayResult(result);
    }

    /**
     * Each forwarding method from here to onRestart relays the call to every registered callback
     * in registration order, and does nothing when none are registered.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityCallbacks != null) {
            for (ChituActivityCallback callback : activityCallbacks) {
                callback.onActivityResult(requestCode, resultCode, data);
            }
        }

    }

    public void onBackPressed() {
        if (activityCallbacks != null) {

            for (ChituActivityCallback callback : activityCallbacks) {
                callback.onBackPressed();
            }
        }
    }

    /**
     * A callback registered after the host Activity forwards onCreate misses that call.
     */
    public void onCreate(Bundle savedInstanceState) {
        if (activityCallbacks != null) {

            for (ChituActivityCallback callback : activityCallbacks) {
                callback.onCreate(savedInstanceState);
            }
        }
    }

    public void onStart() {
        if (activityCallbacks != null) {
            for (ChituActivityCallback callback : activityCallbacks) {
                callback.onStart();
            }
        }
    }

    public void onPause() {
        if (activityCallbacks != null) {
            for (ChituActivityCallback callback : activityCallbacks) {
                callback.onPause();
            }
        }
    }

    public void onResume() {
        if (activityCallbacks != null) {
            for (ChituActivityCallback callback : activityCallbacks) {
                callback.onResume();
            }
        }
    }

    /**
     * This is the Activity's attachBaseContext relayed to callbacks; it does not touch the
     * application proxy list.
     */
    public void attachBaseContext(Context context) {
        if (activityCallbacks != null) {

            for (ChituActivityCallback callback : activityCallbacks) {
                callback.attachBaseContext(context);
            }
        }
    }

    public void onNewIntent(Intent intent) {
        if (activityCallbacks != null) {
            for (ChituActivityCallback callback : activityCallbacks) {
                callback.onNewIntent(intent);
            }
        }
    }

    public void onStop() {
        if (activityCallbacks != null) {
            for (ChituActivityCallback callback : activityCallbacks) {
                callback.onStop();
            }
        }
    }

    public void onDestroy() {
        if (activityCallbacks != null) {
            for (ChituActivityCallback callback : activityCallbacks) {
                callback.onDestroy();
            }
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (activityCallbacks != null) {
            for (ChituActivityCallback callback : activityCallbacks) {
                callback.onConfigurationChanged(newConfig);
            }
        }
    }

    /**
     * The arrays are passed on as the same references, so a callback that changes them changes
     * what later callbacks see.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (activityCallbacks != null) {
            for (ChituActivityCallback callback : activityCallbacks) {
                callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (activityCallbacks != null) {
            for (ChituActivityCallback callback : activityCallbacks) {
                callback.onSaveInstanceState(outState);
            }
        }
    }

    public void onRestart() {
        if (activityCallbacks != null) {
            for (ChituActivityCallback callback : activityCallbacks) {
                callback.onRestart();
            }
        }
    }

    /**
     * The text comes from the chitu_str_logging_in string resource. A null or finishing Activity
     * leaves dialog null, so a later call can try again.
     */
    private void showProgressDialog(Activity mActivity) {
        if (dialog != null) {
            return;
        }

        if (mActivity != null && !mActivity.isFinishing()) {
            dialog = BaseDialogUtils.LoadingDialog(mActivity, mActivity.getResources().getString(
                    ResUtil.getStringId(mActivity, "chitu_str_logging_in")));
            dialog.show();
        }

    }

    @SuppressWarnings("unused")
    private void hideProgressDialog(Activity activity) {
        if ((dialog != null) && (dialog.isShowing())) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public void onExitResult(boolean isExit) {
        for (ChituSDKListener l : listeners) {
            l.onExitResult(isExit);
        }

    }

    @Deprecated
    public boolean isTwplatform() {
        return isPlatform;
    }

    public void setIsplatfrom(String isplatform) {
        // Only the exact string "1" turns platform mode on; null, empty or anything else, for
        // example "true", turns it off.
        this.isPlatform = !TextUtils.isEmpty(isplatform) && isplatform.equals("1") ? true : false;
    }

    public boolean isPlatform() {
        return isPlatform;
    }

    public void onGetOrderResult(String orderid) {
        // With no aggregation listener, the order id is dropped.
        if (aggregationListener != null)
            aggregationListener.getOrder(orderid);
    }

    /**
     * 全局栈
     * @param activity
     */
    public void addActivity(Activity activity) {
        // The stack is created on first add. Adding the same Activity twice holds it twice.
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        activityStack.add(activity);
    }

    /**
     * 将栈内的Activity进行遍历并销毁
     */
    public void finishAllActivity() {
        if (activityStack == null) {
            return;
        }
        // Null entries are skipped. After every held Activity is asked to finish, clear drops all
        // references, so later finishActivity calls find nothing to remove.
        for (int i = 0, size = activityStack.size(); i < size; i++) {
            if (activityStack.get(i) != null) {
                activityStack.get(i).finish();
            }
        }
        activityStack.clear();
    }

    public void finishActivity(Activity activity) {
        try {
            // If addActivity was never called, the stack is null and only the Activity is finished.
            if (activityStack != null) {
                // Stack.remove drops only the first matching entry.
                activityStack.remove(activity);
            }
            // Calls finish only if the Activity is not already finishing; any exception is
            // swallowed, so callers never see a failure.
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        } catch (Exception e) {
        }
    }

    public String getDefaultUrl() {
        // Always returns URLConstant.BASE_URL, whatever the parameters are.
        return URLConstant.BASE_URL;
    }

    public void setEnterGame(boolean isEnterGame) {
        this.isEnterGame = isEnterGame;
    }

    public boolean isEnterGame() {
        return isEnterGame;
    }

}
