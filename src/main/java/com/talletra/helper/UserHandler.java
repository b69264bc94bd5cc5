/*
 * Adapts the IUser and IActivityListener calls onto one UnityPluginInterface and turns its
 * listener results into LZSDK events. The constructor registers this object with LZSDK, installs
 * the config and secret, then builds the plugin interface. Every later user call passes the stored
 * activity and a fresh listener. Only some outcomes reach LZSDK: init result, login and pay
 * success, logout, local exit and loading end; login and pay failures and cancels are only logged
 * or dropped. Lifecycle callbacks are forwarded to the plugin interface once it exists.
 */
package com.talletra.helper;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.talletra.GameConfig;
import com.talletra.base.IActivityListener;
import com.talletra.base.IUser;
import com.talletra.base.LZSDK;
import com.talletra.base.Listener;
import com.talletra.base.Logger;
import com.talletra.base.LoginResult;
import com.talletra.base.PayResult;

/**
 * 调用统一接口
 *
 */
public class UserHandler implements IUser, IActivityListener {

    /**
     * The activity given to the constructor; passed to every plugin call.
     */
    private Activity context;

    /**
     * Assigned only in initSDK and null before that, which the lifecycle forwards below check for.
     */
    private UnityPluginInterface mPluginInterface;

    public UserHandler(Activity act) {
        this.context = act;

        // Config and secret are installed on LZSDK before initSDK starts platform init below.
        LZSDK.getInstance().setActivityCallback(this);
        LZSDK.getInstance().setConfig(new GameConfig());
        LZSDK.getInstance().setGameSecret("YOUR_GAME_SECRET");

        initSDK(act);
    }

    /**
     * Each call replaces the plugin interface with a new one and starts init on it; the null uuid
     * is not used by UnityPluginInterface.SDKInit.
     */
    public void initSDK(Activity act) {
        mPluginInterface = new UnityPluginInterface();
        // The init listener also serves as the session listener: logout, switch success and even
        // switch failure are all reported to LZSDK as the same logout event, so LZSDK cannot tell
        // them apart.
        mPluginInterface.SDKInit(act, null, new Listener.InitListener() {
            @Override
            public void onInitSuccess(String extension) {
                // Only the text "success" or "failed" reaches LZSDK; the extension string is
                // dropped.
                LZSDK.getInstance().onInitResult("success");
            }

            @Override
            public void onInitFailed() {
                LZSDK.getInstance().onInitResult("failed");
            }

            @Override
            public void onLogoutSuccess() {
                LZSDK.getInstance().onLogout();
            }

            @Override
            public void onSwitchAccountSuccess(String extension) {
                LZSDK.getInstance().onLogout();
            }

            @Override
            public void onSwitchAccountFailed(int code) {
                LZSDK.getInstance().onLogout();
            }
        });
    }

    @Override
    public void login(String loginMode) {
        // Only a successful login is forwarded, with its LoginResult; a failure is logged without
        // its code and a cancel does nothing, so LZSDK gets no event for either.
        mPluginInterface.SDKLogin(context, loginMode, new Listener.LoginListener() {
            @Override
            public void onLoginSuccess(LoginResult loginResult) {
                LZSDK.getInstance().onLoginResult(loginResult);
            }

            @Override
            public void onloginFailed(int code) {
                Logger.d("login failed");
            }

            @Override
            public void onLoginCancel() {
            }
        });
    }

    @Override
    public void switchLogin() {
        // A completed switch is reported as a logout, the same event that logout() below produces.
        mPluginInterface.SDKSwitchLogin(context, new Listener.LogoutListener() {
            @Override
            public void onLogoutSuccess() {
                LZSDK.getInstance().onLogout();
            }
        });
    }

    @Override
    public void showAccountCenter() {
        mPluginInterface.SDKShowAccountCenter(context);
    }

    @Override
    public void submitExtraData(String type, String data) {
        mPluginInterface.SDKSubmitExtraData(context, type, data);
    }

    @Override
    public void logout() {
        mPluginInterface.SDKLogout(context, new Listener.LogoutListener() {
            @Override
            public void onLogoutSuccess() {
                LZSDK.getInstance().onLogout();
            }
        });
    }

    @Override
    public void exit() {
        // Neither exit success nor cancel is forwarded; only a request to show the local exit
        // dialog reaches LZSDK.
        mPluginInterface.SDKExit(context, new Listener.ExitListener() {
            @Override
            public void onExitSuccess() {

            }

            @Override
            public void onExitCancel() {

            }

            @Override
            public void onShowLocalExit() {
                LZSDK.getInstance().onShowLocalExit();
            }
        });
    }

    @Override
    public void pay(String data) {
        // The PayResult reaches LZSDK only on success; failure and cancel produce log lines but no
        // LZSDK event.
        mPluginInterface.SDKPay(context, data, new Listener.PayListener() {
            @Override
            public void onPaySuccess(PayResult payResult) {
                LZSDK.getInstance().onPayResult(payResult);
            }

            @Override
            public void onPayFailed() {
                Logger.d("pay failed : ");
            }

            @Override
            public void onPayCancel() {
                Logger.d("pay cancel");
            }
        });
    }

    @Override
    public void loadingEnd() {
        mPluginInterface.SDKLoading(context, new Listener.LoadingListener() {
            @Override
            public void onLoadingEnd() {
                LZSDK.getInstance().onLoadingEnd();
            }
        });
    }

    @Override
    public void commonCall(String key, String value) {
    }

    @Override
    public void onStart() {
        // Each lifecycle forward is skipped silently while mPluginInterface is null.
        if (mPluginInterface != null) mPluginInterface.onStart();
    }

    @Override
    public void onPause() {
        if (mPluginInterface != null) mPluginInterface.onPause();
    }

    @Override
    public void onResume() {
        if (mPluginInterface != null) mPluginInterface.onResume();
    }

    @Override
    public void onRestart() {
        if (mPluginInterface != null) mPluginInterface.onRestart();
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (mPluginInterface != null) mPluginInterface.onNewIntent(intent);
    }

    @Override
    public void onStop() {
        if (mPluginInterface != null) mPluginInterface.onStop();
    }

    @Override
    public void onDestroy() {
        if (mPluginInterface != null) mPluginInterface.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mPluginInterface != null) mPluginInterface.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (mPluginInterface != null) mPluginInterface.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (mPluginInterface != null) mPluginInterface.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
