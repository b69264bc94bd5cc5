package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Stand-in for the Facebook SDK's LoginManager: starts the sign-in screen for a result and turns
 * the result Intent into the login callback.
 */
public class LoginManager {
    /**
     * Action of the sign-in screen Intent.
     */
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    /**
     * Request code the sign-in screen is started with.
     */
    public static final int REQUEST_CODE = 64206;
    /**
     * Extra of the sign-in Intent: the permissions asked for (String ArrayList).
     */
    public static final String EXTRA_PERMISSIONS = "permissions";
    /**
     * Extra of the result Intent: the access token of the signed-in user.
     */
    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    /**
     * Extra of the result Intent: an error message, which ends the login with onError.
     */
    public static final String EXTRA_ERROR = "error";

    private static LoginManager instance;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS,
                new ArrayList<>(permissions == null ? new ArrayList<String>() : permissions));
        // This starts whatever activity handles a plain action, while the Facebook SDK opens its
        // own login activity or a browser tab.
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * A result for {@link #REQUEST_CODE} with a token sets the current access token and calls
     * onSuccess; with an error message onError; cancelled or without a token onCancel.
     */
    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                String token = data == null ? null : data.getStringExtra(EXTRA_ACCESS_TOKEN);
                String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
                if (resultCode != Activity.RESULT_CANCELED && !TextUtils.isEmpty(error)) {
                    callback.onError(new FacebookException(error));
                } else if (resultCode == Activity.RESULT_CANCELED || TextUtils.isEmpty(token)) {
                    callback.onCancel();
                } else {
                    // The token is taken as it is, with no expiry or granted and declined
                    // permissions, while the Facebook SDK's LoginResult also carries those
                    // permissions.
                    AccessToken accessToken = new AccessToken(token);
                    AccessToken.setCurrentAccessToken(accessToken);
                    callback.onSuccess(new LoginResult(accessToken));
                }
                return true;
            }
        });
    }
}
