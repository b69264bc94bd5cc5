/*
 * Keeps a lazily created singleton that prepares a Facebook login. init stores the Activity,
 * creates a CallbackManager and sets the public_profile permission. login then starts a
 * read-permission login from that Activity through the shared LoginManager, and getCallbackManager
 * exposes the manager that init created.
 */
package com.tt.hwsdk.utils;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FacebookLogin {

    private Activity activity;
    private LoginManager loginManager;
    private CallbackManager callbackManager;
    /**
     * Empty until init sets public_profile.
     */
    private List<String> permissions = Collections.emptyList();

    private static FacebookLogin instance;

    public static FacebookLogin getInstance() {
        if (instance == null) {
            synchronized (FacebookLogin.class) {
                if (instance == null) {
                    instance = new FacebookLogin();
                }
            }
        }
        return instance;
    }


    public void init(Activity activity) {
        this.activity = activity;
        // Each init replaces the CallbackManager, so fetch it with getCallbackManager after init.
        callbackManager = CallbackManager.Factory.create();
        permissions = Arrays.asList("public_profile");
    }

    public void login() {
        getLoginManager().logInWithReadPermissions(activity, permissions);
    }

    public LoginManager getLoginManager() {
        if (loginManager == null) {
            loginManager = LoginManager.getInstance();
        }
        return loginManager;
    }

    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

}
