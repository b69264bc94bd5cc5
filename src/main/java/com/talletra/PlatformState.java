/*
 * Connects the game's Listener callbacks to the XPlay and GBGA SDK, and reports first-run, level
 * and purchase milestones through AdjustTool. One lazily created instance keeps the first Activity
 * it is given and the login listener. init installs the XPlay listener, and that listener turns a
 * later login into a LoginResult for the listener stored by login, so init has to come first. pay
 * and submitExtraData take order and role data from PayBeans.getBean() and UserData.getIns()
 * rather than from their info text. init and loadingend each use a separate key in the "test"
 * preferences to fire their event once.
 */
package com.talletra;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import com.talletra.base.Listener;
import com.talletra.base.LoginResult;
import com.tt.hwsdk.GBGA;
import com.tt.hwsdk.XPlay;
import com.tt.hwsdk.adjust.AdjustTool;
import com.tt.hwsdk.bean.RoleInfo;
import com.tt.hwsdk.bean.User;
import com.tt.hwsdk.listener.XPlayListener;
import com.tt.hwsdk.sdk.ChituPayParams;
import com.tt.hwsdk.utils.LogUtil;
import com.zero.base.PayBeans;
import com.zero.base.UserData;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformState {

    /**
     * Created on the first getInstance call, then shared by every caller.
     */
    private static PlatformState instance = null;
    /**
     * Set only by the first method that finds it null. Later calls that pass a different Activity
     * keep the first one, and every SDK call here uses it.
     */
    private Activity mActivity;
    private LoginResult result;
    private UserData userData;

    private Listener.InitListener mInitListener;
    /**
     * Written by login and read by the XPlay login-success callback installed in init.
     */
    private Listener.LoginListener mLoginListener;

    /**
     * 获取实例化对象
     */
    public static PlatformState getInstance(){
        if (instance==null){
            instance = new PlatformState();
        }
        return instance;
    }
    /**
     * 渠道SDK的第一个初始化函数，必须实现
     * @param activity     上下文
     */
    public void init(final Activity activity, final Listener.InitListener listener){
        mInitListener = listener;
        if (mActivity == null) {
            mActivity = activity;
        }

        // 读取存储
        SharedPreferences sharedPreferences = activity.getApplicationContext().getSharedPreferences("test",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit(); // 如果将新的值写入存储区
        // The presence of the key is the flag; the stored value false is never read back.
        boolean firstloginstart = sharedPreferences.contains("firstloginstart");
        // The block runs only while the key is absent, so loading_start fires on the first init
        // after install, or after the app data is cleared, and never again.
        if (!firstloginstart) { // 如果这个key不存在，说明程序第一次运行了 // 写入 false。 以后都不是第一次运行了
            editor.putBoolean("firstloginstart", false);
            // commit writes synchronously, so the flag is stored before the event is reported.
            editor.commit();
            AdjustTool.loading_start();
        }

        XPlay.getInstance().setXPlayListener(new XPlayListener() {
            @Override
            public void onLoginSuccess(User user) {
                // A fresh LoginResult replaces the field on each successful login, filled from the
                // user's uid and token.
                result = new LoginResult();
                result.userId = user.getUid();
                result.token = user.getToken();
                mLoginListener.onLoginSuccess(result);
                LogUtil.i("回调-onLoginSuccess：" + user.toString());
            }

            @Override
            public void onLoginFailed() {
                // Failure and cancel are only logged; the game's LoginListener gets no
                // onloginFailed or onLoginCancel from here.
                LogUtil.i("回调-onLoginFailed");
            }

            @Override
            public void onLoginCancel() {
                LogUtil.i("回调-onLoginCancel");
            }

            @Override
            public void onInitSuccess() {
                LogUtil.i("回调-onInitSuccess");
            }

            @Override
            public void onInitFailed(String msg) {
                LogUtil.i("回调-onInitFailed");
            }

            @Override
            public void onPayCancel() {
                LogUtil.i("回调-onPayCancel");
            }

            @Override
            public void onPaySuccess() {
                // A successful payment reports AdjustTool.newRole_pack; the PayListener given to
                // pay is not called from these callbacks.
                AdjustTool.newRole_pack();
                LogUtil.i("回调-onPaySuccess");
            }

            @Override
            public void onPayFailed() {
                LogUtil.i("回调-onPayFailed");
            }

            @Override
            public void onPayUnKnow() {
                LogUtil.i("回调-onPayUnKnow");
            }

            @Override
            public void exitGame() {
                LogUtil.i("回调-exitGame");
                // Ends the process right after logging, so nothing queued after this callback
                // runs.
                android.os.Process.killProcess(android.os.Process.myPid());
            }

            @Override
            public void onLogoutSucess() {
                LogUtil.i("回调-onLogoutSucess");
                // Uses the InitListener captured from init's parameter to pass the SDK logout on
                // to the game.
                listener.onLogoutSuccess();
            }
        });
        GBGA.getInstance().initSDK(mActivity);
        // The game hears of init success as soon as initSDK returns, with an empty JSON object.
        // This does not wait for XPlay's onInitSuccess or onInitFailed, which only log.
        listener.onInitSuccess("{}");
    }

    /**
     * 登录
     */
    public void login(final Activity activity, String info, final Listener.LoginListener listener){
        // Stored before the SDK login starts, so the success callback finds this listener.
        mLoginListener = listener;
        if (mActivity == null) {
            mActivity = activity;
        }
        XPlay.getInstance().login(mActivity);
    }


    /**
     * 支付
     */
    public void pay(Activity activity, String info, final Listener.PayListener listener){
        if (mActivity == null) {
            mActivity = activity;
        }
        try {
            // Malformed info throws JSONException here; the catch below then ends the call before
            // any event is sent.
            JSONObject params = new JSONObject(info);
            PayBeans payBeans = PayBeans.getBean();
            // No bean means the call returns silently, and the listener hears nothing.
            if (payBeans == null) {
                return;
            }
            // The type is turned into text with +"", so a null type becomes "null" and matches
            // none of the three branches.
            if ("callgold".equals(payBeans.getType()+"")) {
                // 金币消费
                AdjustTool.newRole_gold();
            }else if("callsilver".equals(payBeans.getType()+"")){
                // 银币消费
                AdjustTool.newRole_silver();
            }else if("pay".equals(payBeans.getType()+"")){
                userData = UserData.getIns();
                // Without role data no purchase is started, and no callback is made.
                if (userData == null) {
                    return;
                }
                ChituPayParams chituPayParams = new ChituPayParams();
                chituPayParams.setProductId(payBeans.getProductId());
                chituPayParams.setProductName(payBeans.getProductName());
                chituPayParams.setProductDesc(payBeans.getProductDesc());
                chituPayParams.setPrice(payBeans.getPrice()+"");
                chituPayParams.setRatio(10);// 充值金额与兑换的游戏币的比例10
                chituPayParams.setBuyNum(1);// 充值数量目前设为1
                chituPayParams.setCoinNum(1);// 兑换后游戏币的数量，默认传1即可
                chituPayParams.setServerId(userData.getServerId()+"");// 区服ID
                chituPayParams.setServerName(userData.getServerName());// 区服名称
                chituPayParams.setRoleId(userData.getRoleId()+"");// 角色ID
                chituPayParams.setRoleName(userData.getRoleName());// 角色名称
                chituPayParams.setRoleLevel(userData.getRoleLevel());// 角色等级
                // The order id fills three fields: notify URL, order ID and extension.
                chituPayParams.setPayNotifyUrl(payBeans.getOrderId());
                chituPayParams.setVip(userData.getVipLevel()+"");// 角色VIP等级。无VIP等级可传0。
                chituPayParams.setGoogleID(payBeans.getProductId());  //你的商品ID
                chituPayParams.setOrderID(payBeans.getOrderId());  //订单号
                chituPayParams.setExtension(payBeans.getOrderId());

                // The outcome comes back through the XPlay listener installed in init, not through
                // this method's listener.
                XPlay.getInstance().pay(mActivity, chituPayParams);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 注销账号，没有可以不实现
     */
    public void logout(Activity activity, final Listener.LogoutListener listener) {
        if (mActivity == null) {
            mActivity = activity;
        }
        // Reports success at once without calling the SDK.
        listener.onLogoutSuccess();
    }

    /**
     * Builds a RoleInfo from UserData and sends it to GBGA for EnterGame, LevelUp, CreateAccount
     * and GuideFinish. Any other type builds the info but sends nothing.
     */
    public void submitExtraData(Activity activity, String type, String info){
        if (mActivity == null) {
            mActivity = activity;
        }

        try {
            JSONObject params = new JSONObject(info);
            userData = UserData.getIns();
            if (userData == null) {
                return;
            }

            RoleInfo roleInfo = new RoleInfo();
            // Action codes: CreateAccount gives "1" and EnterGame gives "2". Every other type,
            // LevelUp and GuideFinish included, gives "0".
            switch (type) {
                case "CreateAccount":
                    roleInfo.putParams("action", "1");
                    break;
                case "EnterGame":
                    roleInfo.putParams("action", "2");
                    break;
                default:
                    roleInfo.putParams("action", "0");
                    break;
            }
            roleInfo.putParams("level", userData.getRoleLevel() + "");// 角色等级//必传
            roleInfo.putParams("roleId", userData.getRoleId()+"");// 角色Id//必传
            roleInfo.putParams("roleName", userData.getRoleName());// 角色名称//必传
            roleInfo.putParams("serviceId", userData.getServerId()+"");// 区服id//必传
            roleInfo.putParams("serviceName", userData.getServerName());// 区服名称//必传

            switch (type) {
                case "EnterGame":
                    GBGA.getInstance().submitData(mActivity, roleInfo);
                    break;
                case "LevelUp":
                    GBGA.getInstance().submitData(mActivity, roleInfo);

                    // Only levels 2, 6, 9, 16, 28 and 35 raise an AdjustTool event. For example, a
                    // LevelUp at level 7 sends the RoleInfo with no extra event, while two LevelUp
                    // reports at level 9 fire Lv9 twice.
                    switch (userData.getRoleLevel()) {
                        case 2:
                            AdjustTool.Lv2();
                            break;
                        case 6:
                            AdjustTool.Lv6();
                            break;
                        case 9:
                            AdjustTool.Lv9();
                            break;
                        case 16:
                            AdjustTool.Lv16();
                            break;
                        case 28:
                            AdjustTool.Lv28();
                            break;
                        case 35:
                            AdjustTool.Lv35();
                            break;
                    }
                    break;
                case "CreateAccount":
                    GBGA.getInstance().submitData(mActivity, roleInfo);
                    break;
                case "GuideFinish":
                    GBGA.getInstance().submitData(mActivity, roleInfo);
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    public void loadingend(final Activity activity, final Listener.LoadingListener listener){
        if (mActivity == null) {
            mActivity = activity;
        }

        // 读取存储
        SharedPreferences sharedPreferences = activity.getApplicationContext().getSharedPreferences("test",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit(); // 如果将新的值写入存储区
        // Same first-run pattern as init, with its own key, so the two flags are independent.
        boolean firstloginend = sharedPreferences.contains("firstloginend");
        if (!firstloginend) { // 如果这个key不存在，说明程序第一次运行了 // 写入 false。 以后都不是第一次运行了
            editor.putBoolean("firstloginend", false);
            editor.commit();
            AdjustTool.loading_end();
            // onLoadingEnd is called only on that first run; later calls never reach the listener.
            listener.onLoadingEnd();
        }
    }

    /************************************************下面的方法渠道可以不实现或者酌情实现**********************/

    /**
     * 退出
     * @param activity
     * @param listener
     */
    public void exit(Activity activity, final Listener.ExitListener listener){
        if (mActivity == null) {
            mActivity = activity;
        }
        // The game hears of success before GBGA is asked to exit.
        listener.onExitSuccess();
        GBGA.getInstance().exitGame(mActivity);
    }

    /**
     * 切换账号
     * @param activity 上下文
     * @param listener 切换账号的回调接口
     */
    public void switchAccount(Activity activity, final Listener.LogoutListener listener) {
        if (mActivity == null) {
            mActivity = activity;
        }

        // Like logout, this reports success at once and makes no SDK call.
        listener.onLogoutSuccess();

    }

    /************************************************下面的方法是生命周期，渠道可以酌情实现**********************/

    public void onActivityResult(int requestCode, int resultCode, Intent data){

    }

    public void onNewIntent(Intent intent) {

    }

    public void onConfigurationChanged(Configuration newConfig) {

    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    public void onStart() {

    }

    public void onPause() {

    }

    public void onResume() {

    }

    public void onDestroy() {
        // The only lifecycle hook here that reaches the SDK; the others have empty bodies.
        XPlay.getInstance().onDestroy();
    }

    public void onStop() {

    }

    public void onRestart() {

    }
}
