/*
 * Wraps Google Sign-In behind a lazily created singleton tied to one Activity. init and
 * googleAuthInit both build a client that requests the email and an ID token for the
 * server_client_id string resource. googleAuthInit also hands that client and any last signed-in
 * account to a listener. signIn launches the interactive flow, and signOut signs out and then
 * revokes access. init must run first, since the other methods use the stored Activity and client.
 */
package com.tt.hwsdk.utils;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class GoogleLoginUtil {

    private GoogleSignInClient mGoogleSignInClient;

    private Activity mActivity;
    /**
     * Request code passed to startActivityForResult, so the Activity's onActivityResult receives
     * the sign-in result under 9001.
     */
    private static final int RC_SIGN_IN = 9001;

    private static GoogleLoginUtil instance;

    public static GoogleLoginUtil getInstance() {
        if (instance == null) {
            synchronized (GoogleLoginUtil.class) {
                if (instance == null) {
                    instance = new GoogleLoginUtil();
                }
            }
        }
        return instance;
    }

    public void init(Activity activity) {
        mActivity = activity;
        // server_client_id is looked up by name through ResourceUtil. requestIdToken makes the
        // signed-in account carry an ID token for that client.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(ResourceUtil.getString(mActivity, "server_client_id")).requestEmail().build();
        mGoogleSignInClient = GoogleSignIn.getClient(activity, gso);
    }

    public void googleAuthInit(GoogleInitListener googleInitListener) {
        // Rebuilds the client with the same options and replaces the one from init. mActivity must
        // already be set.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(ResourceUtil.getString(mActivity, "server_client_id")).requestEmail().build();
        mGoogleSignInClient = GoogleSignIn.getClient(mActivity, gso);
        //不是第一次登录,如果有登录过的
        Task<GoogleSignInAccount> task = mGoogleSignInClient.silentSignIn();
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(mActivity);
        // The listener always gets the client. account is null when no one has signed in before on
        // this device.
        if (account == null) {
            googleInitListener.initFinish(null, mGoogleSignInClient);
        } else {
            googleInitListener.initFinish(account, mGoogleSignInClient);
        }
    }

    public GoogleSignInClient getGoogleSignInClient() {
        return mGoogleSignInClient;
    }

    public void signIn() {
        // The result goes to mActivity's onActivityResult, not to this class.
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        mActivity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * 退出谷歌登录，并撤销授权
     */
    public void signOut() {
        // Revocation is chained on sign-out's completion listener, so it runs after sign-out
        // finishes, whether or not sign-out succeeded.
        mGoogleSignInClient.signOut().addOnCompleteListener(mActivity, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                revokeAccess();
            }
        });
    }

    private void revokeAccess() {
        mGoogleSignInClient.revokeAccess().addOnCompleteListener(mActivity, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
            }
        });
    }

    public interface GoogleLoginListener {
        void loginSuccess(GoogleSignInAccount account);

        void LoginFailed(String msg);
    }

    /**
     * googleAuthInit calls this synchronously on the caller's thread.
     */
    public interface GoogleInitListener {
        void initFinish(GoogleSignInAccount account, GoogleSignInClient client);
    }
}
