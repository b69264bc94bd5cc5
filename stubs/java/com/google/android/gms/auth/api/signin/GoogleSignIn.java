package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Google sign-in's GoogleSignIn: the sign-in screen's result Intent carries the id
 * token; the last signed-in account is kept here.
 */
public class GoogleSignIn {
    /**
     * Action of the sign-in screen Intent.
     */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    /**
     * Extra of the sign-in Intent: the server client id the id token is asked for.
     */
    public static final String EXTRA_SERVER_CLIENT_ID = "server_client_id";
    /**
     * Extra of the result Intent: the signed-in account's id token.
     */
    public static final String EXTRA_ID_TOKEN = "id_token";
    /**
     * Status code of a sign-in the user cancelled.
     */
    public static final int SIGN_IN_CANCELLED = 12501;

    static GoogleSignInAccount lastAccount;
    /** Set by GoogleSignInClient.revokeAccess, cleared by the next sign-in. */
    static boolean accessRevoked;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    /**
     * The account last signed in, or null.
     */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        // The context is ignored here, and the account lives only in this static field, while
        // Google sign-in reads the signed-in account back from the app's stored sign-in state.
        return lastAccount;
    }

    /**
     * A completed task with the account whose id token the Intent carries, which becomes the last
     * signed-in account; without a token a failed task with status {@link #SIGN_IN_CANCELLED}.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String idToken = data == null ? null : data.getStringExtra(EXTRA_ID_TOKEN);
        if (TextUtils.isEmpty(idToken)) {
            // Any result without a token is reported as cancelled here, while Google sign-in
            // reports the status code the result Intent carries.
            return Task.forException(new ApiException(SIGN_IN_CANCELLED));
        }
        lastAccount = new GoogleSignInAccount(idToken);
        accessRevoked = false;
        return Task.forResult(lastAccount);
    }

    /**
     * Whether the app's access was revoked since the last sign-in.
     */
    public static boolean isAccessRevoked() {
        return accessRevoked;
    }

    /**
     * Test hook: forgets the last signed-in account.
     */
    public static void clearLastSignedInAccount() {
        lastAccount = null;
    }
}
