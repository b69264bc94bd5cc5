/*
 * Bridges the Unity-side SDK calls onto the PlatformState singleton. Each account, pay, data and
 * loading method hands its activity, arguments and listener to the matching PlatformState method,
 * and results come back only through that listener. Each lifecycle hook runs the base class's
 * version first and then forwards the same event to PlatformState, so both see every event in the
 * same order. No state is kept here; any shared state sits in the singleton.
 */
package com.talletra.helper;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.talletra.PlatformState;
import com.talletra.base.Listener;
import com.talletra.base.UnityBaseInterface;

public class UnityPluginInterface extends UnityBaseInterface {

    @Override
    public void SDKInit(Activity context, String uuid, Listener.InitListener l) {
        PlatformState.getInstance().init(context, l);
    }

    @Override
    public void SDKLogin(Activity context, String loginMode, Listener.LoginListener l) {
        PlatformState.getInstance().login(context, loginMode, l);
    }

    @Override
    public void SDKSwitchLogin(Activity context, Listener.LogoutListener l) {
        PlatformState.getInstance().switchAccount(context, l);
    }

    @Override
    public void SDKLogout(Activity context, Listener.LogoutListener l) {
        PlatformState.getInstance().logout(context, l);
    }

    @Override
    public void SDKSubmitExtraData(Activity context, String type, String data) {
        PlatformState.getInstance().submitExtraData(context, type, data);
    }

    @Override
    public void SDKExit(Activity context, Listener.ExitListener l) {
        PlatformState.getInstance().exit(context, l);
    }

    @Override
    public void SDKPay(Activity context, String params, Listener.PayListener l) {
        PlatformState.getInstance().pay(context, params, l);
    }

    @Override
    public void SDKLoading(Activity context, Listener.LoadingListener l){
        // Completion comes back only through the listener's onLoadingEnd callback.
        PlatformState.getInstance().loadingend(context,l);
    }

    @Override
    public void SDKShowAccountCenter(Activity context) {
    }

    @Override
    public void SDKPostGiftCode(Activity context, String giftCode) {
    }

    @Override
    public void onRestart() {
        // Base handling runs before the singleton hears of the restart; the other lifecycle hooks
        // below keep this same order.
        super.onRestart();
        PlatformState.getInstance().onRestart();
    }

    @Override
    public void onStart() {
        super.onStart();
        PlatformState.getInstance().onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        PlatformState.getInstance().onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        PlatformState.getInstance().onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        PlatformState.getInstance().onStop();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PlatformState.getInstance().onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code, result code and intent are passed unchanged, so PlatformState sees the
        // same values the activity received.
        PlatformState.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PlatformState.getInstance().onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        PlatformState.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PlatformState.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
