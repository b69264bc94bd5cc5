/*
 * Process-wide hub that holds the game config, the secret, the current Activity and two game-side
 * listeners. init stores the Activity, initializes ComponentFactory, then has User load its
 * component. The event methods forward to ISDKListener and the lifecycle methods forward to
 * IActivityListener. Each does nothing while its target is unset, so events that arrive before the
 * setters are called are dropped, not queued. runOnMainThread moves work onto the UI thread.
 */
package com.talletra.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import com.zero.base.BaseConfig;

public class LZSDK extends Thread {

    /**
     * 当前Activity
     */
    private Activity context;
    /**
     * 主线程Handler
     */
    private Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    private BaseConfig gameConfig;

    /**
     * Null until setGameSecret is called; nothing in this class fills it from the config.
     */
    private String gameSecret;

    /**
     * 类型：1.用户
     */
    public static final int TYPE_USER = 1;

    private ISDKListener listener;

    private IActivityListener activityCallback;

    private static LZSDK instance;

    /**
     * Private, so getInstance is the only way to obtain the instance.
     */
    private LZSDK() {

    }

    public static LZSDK getInstance() {
        // Created on first use with no locking; every later call returns the same object.
        if (instance == null) {
            instance = new LZSDK();
        }
        return instance;
    }

    public void setConfig(BaseConfig config) {
        gameConfig = config;
    }

    public BaseConfig getConfig() {
        return gameConfig;
    }

    public String getGameSecret() {
        return gameSecret;
    }

    public void setGameSecret(String gameSecret) {
        this.gameSecret = gameSecret;
    }

    public void init(Activity context) {
        this.context = context;
        // The factory is initialized before User.init because User.init asks this factory for its
        // component.
        ComponentFactory.getInstance().init(context);
        User.getInstance().init();
    }

    public void setSDKListener(ISDKListener listener) {
        this.listener = listener;
    }

    public void setActivityCallback(IActivityListener callback) {
        activityCallback = callback;
    }

    /**
     * 让Runnable再主线程中运行
     *
     * @param r Runnable
     */
    public void runOnMainThread(Runnable r) {
        if (mainThreadHandler != null) {
            // post queues r for a later turn of the main loop, even when the caller is already on
            // the main thread, so r never runs inside this call.
            mainThreadHandler.post(r);
        } else {
            if (context != null) {
                context.runOnUiThread(r);
            }
        }
    }

    public void onInitResult(String msg) {
        // Results that arrive before setSDKListener are lost, not replayed.
        if (listener != null) {
            listener.onInitResult(msg);
        }
    }

    public void onLoginResult(LoginResult result) {
        if (listener != null) {
            listener.onLoginResult(result);
        }
    }

    public void onSwitchLogin() {
        if (listener != null) {
            listener.onSwitchLogin();
        }
    }

    public void onLogout() {
        if (listener != null) {
            listener.onLogout();
        }
    }

    public void onPayResult(PayResult result) {
        if (listener != null) {
            listener.onPayResult(result);
        }
    }

    public void onLoadingEnd() {
        if (listener != null) {
            listener.onLoadingEnd();
        }
    }

    public void onExit() {
        if (listener != null) {
            listener.onExit();
        }
    }

    public void onShowLocalExit() {
        if (listener != null) {
            listener.onShowLocalExit();
        }
    }

    public Activity getContext() {
        return context;
    }

    public void onStart() {
        // Lifecycle calls made before setActivityCallback are ignored in the same way.
        if (activityCallback != null) {
            activityCallback.onStart();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityCallback != null) {
            activityCallback.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onBackPressed() {
        if (activityCallback != null) {
            activityCallback.onBackPressed();
        }
    }

    public void onPause() {
        if (activityCallback != null) {
            activityCallback.onPause();
        }
    }

    public void onResume() {
        if (activityCallback != null) {
            activityCallback.onResume();
        }
    }

    public void onNewIntent(Intent intent) {
        if (activityCallback != null) {
            activityCallback.onNewIntent(intent);
        }
    }

    public void onStop() {
        if (activityCallback != null) {
            activityCallback.onStop();
        }
    }

    public void onDestroy() {
        if (activityCallback != null) {
            activityCallback.onDestroy();
        }
    }

    public void onRestart() {
        if (activityCallback != null) {
            activityCallback.onRestart();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (activityCallback != null) {
            activityCallback.onConfigurationChanged(newConfig);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (activityCallback != null) {
            activityCallback.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
