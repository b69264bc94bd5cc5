/*
 * Events the SDK layer delivers to the game; each on-method of LZSDK forwards to one of these.
 */
package com.talletra.base;

public interface ISDKListener {
    void onInitResult(String data);
    void onLoginResult(LoginResult result);
    void onLogout();
    void onSwitchLogin();
    void onPayResult(PayResult payResult);
    void onLoadingEnd();
    void onExit();
    void onShowLocalExit();
}
