/*
 * Declares one callback for each SDK outcome: init, login, the four endings of a payment, logout
 * and exit. The game implements all of them.
 */
package com.tt.hwsdk.listener;

import com.tt.hwsdk.bean.User;

/**
 * The game's listener for SDK results, set through XPlay.setXPlayListener.
 */
public interface XPlayListener {
    void onLoginSuccess(User user);

    void onLoginFailed();

    void onLoginCancel();

    void onInitSuccess();

    void onInitFailed(String msg);

    void onPayCancel();

    void onPaySuccess();

    void onPayFailed();

    void onPayUnKnow();

    void exitGame();

    void onLogoutSucess();
}
