package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Google sign-in's GoogleSignInClient: builds the sign-in screen Intent and signs
 * the last account in silently or out.
 */
public class GoogleSignInClient {
    /**
     * Status code of a silent sign-in when no account has signed in.
     */
    public static final int SIGN_IN_REQUIRED = 4;

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    /**
     * The Intent that starts the sign-in screen (action {@link GoogleSignIn#ACTION_SIGN_IN}).
     * Whoever plays that screen answers with a result Intent carrying
     * {@link GoogleSignIn#EXTRA_ID_TOKEN}.
     */
    public Intent getSignInIntent() {
        Intent intent = new Intent(GoogleSignIn.ACTION_SIGN_IN);
        intent.putExtra(GoogleSignIn.EXTRA_SERVER_CLIENT_ID, options.getServerClientId());
        return intent;
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        // Reads the static GoogleSignIn.lastAccount at once instead of asking Play services.
        GoogleSignInAccount account = GoogleSignIn.lastAccount;
        if (account == null) {
            return Task.forException(new ApiException(SIGN_IN_REQUIRED));
        }
        return Task.forResult(account);
    }

    public Task<Void> signOut() {
        GoogleSignIn.lastAccount = null;
        return Task.forResult(null);
    }

    public Task<Void> revokeAccess() {
        // No grant is revoked at Google; only local state changes.
        GoogleSignIn.lastAccount = null;
        GoogleSignIn.accessRevoked = true;
        return Task.forResult(null);
    }
}
