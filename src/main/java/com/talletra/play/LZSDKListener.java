/*
 * Receives LZSDK events and turns them into calls on the LZUnityContext activity. A login passes
 * only the user id on, a logout and a switch both ask the game to switch account, and an exit
 * request starts the exit flow. Init, pay and loading results are ignored.
 */
package com.talletra.play;

import android.util.Log;

import com.talletra.base.ISDKListener;
import com.talletra.base.Logger;
import com.talletra.base.LoginResult;
import com.talletra.base.PayResult;

public class LZSDKListener implements ISDKListener {

    private LZUnityContext context;

    public LZSDKListener(LZUnityContext context) {
        this.context = context;
    }

    @Override
    public void onLoginResult(LoginResult r) {
        Logger.i("sdk login success : " + r.userId);
        context.sdkloginCallBack(r.userId);
    }

    @Override
    public void onSwitchLogin() {
        context.GameSwitchAccount();
    }

    @Override
    public void onInitResult(String r) {
    }

    @Override
    public void onPayResult(PayResult r) {
    }

    @Override
    public void onLoadingEnd() {
    }

    @Override
    public void onLogout() {
        context.GameSwitchAccount();
    }

    @Override
    public void onExit() {
        // context.exit() posts the User exit call onto the main thread.
        context.exit();
    }

    @Override
    public void onShowLocalExit() {
        Log.d("Unity", "should show local exit, not implement");
    }
}
