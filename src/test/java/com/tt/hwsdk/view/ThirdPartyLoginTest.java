/*
 * Checks Google and Facebook sign-in from LoginActivity against the local SdkServer. The shared
 * helper opens the login screen past the agreement, taps the provider button and answers the
 * activity started for result twice through the shadow. The first answer carries no token extra
 * and must neither reach the login endpoint nor close the screen. The second carries a token under
 * the provider's extra key and must create a server account whose cp names the provider. It must
 * also send Unity one sdkloginCallBack with that uid and finish the screen.
 */
package com.tt.hwsdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.talletra.play.GameTestBase;
import com.talletra.play.LZUnityContext;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import sdkserver.SdkServer;

/** Google and Facebook login from the login screen: the sign-in screen's token logs the player in. */
public class ThirdPartyLoginTest extends GameTestBase {

    @Test
    public void googleSignInTokenLogsInAndReachesUnity() {
        assertSignInWithToken("chitu_ll_google_login", GoogleSignIn.EXTRA_ID_TOKEN, "google");
    }

    @Test
    public void facebookSignInTokenLogsInAndReachesUnity() {
        assertSignInWithToken("chitu_ll_facebook_login", LoginManager.EXTRA_ACCESS_TOKEN, "facebook");
    }

    /** The sign-in screen first answers without a token (no login), then with one. */
    private void assertSignInWithToken(String button, String tokenExtra, String cp) {
        LoginActivity login = openLoginScreen(launchGame());

        Intent noToken = new Intent();
        ShadowActivity.IntentForResult signIn = tapAndGetSignInScreen(login, button);
        shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_OK, noToken);
        settle();
        // The login request is absent from the server log, so an answer without a token stops
        // before any network call.
        assertFalse(server.requestLog().contains("/game/combine_sdk/login"));
        assertFalse(login.isFinishing());

        signIn = tapAndGetSignInScreen(login, button);
        shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra(tokenExtra, "tok-123"));
        // Waits until Unity has a message instead of settling once, since the login answer may
        // take several rounds.
        waitFor(() -> !unityMessages().isEmpty());

        // The first server account is taken to be the one this sign-in created; its cp must equal
        // the provider name passed in.
        SdkServer.Account account = server.accounts().get(0);
        assertEquals(cp, account.cp);
        assertEquals(Collections.singletonList("sdkloginCallBack:" + account.uid), unityMessages());
        assertTrue(login.isFinishing());
    }

    private static ShadowActivity.IntentForResult tapAndGetSignInScreen(LoginActivity login, String button) {
        view(login, button).performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(login).getNextStartedActivityForResult();
        // Fails here if the tap started no activity for result.
        assertTrue(signIn != null);
        return signIn;
    }

    /** The player asks for the login screen on the first-login dialog and accepts the agreement. */
    private static LoginActivity openLoginScreen(LZUnityContext game) {
        game.sdkLogin();
        settle();
        Dialog first = ShadowDialog.getLatestDialog();
        view(first, "chitu_tv_login").performClick();
        Intent started = shadowOf(game).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
        // Accepts the user agreement, which shows on this first opening.
        view(ShadowDialog.getLatestDialog(), "gbga_btn_agree").performClick();
        return login;
    }
}
