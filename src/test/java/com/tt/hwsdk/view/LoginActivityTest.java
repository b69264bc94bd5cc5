/*
 * Drives the account login screens. openLoginActivity has the game ask for login, taps login on
 * the first-login dialog and builds the LoginActivity that starts. Success always shows up as a
 * single "sdkloginCallBack:" message to Unity carrying the account's uid, with LoginActivity
 * finishing and the first dialog closed. The tests also cover guest login, registration and its
 * checks, the messages for bad input and a wrong password, the saved-account dropdown and the
 * password visibility toggle, checking through the test server's accounts and request log.
 */
package com.tt.hwsdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.InputType;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talletra.play.GameTestBase;
import com.talletra.play.LZUnityContext;
import com.tt.hwsdk.utils.sp.SpHelperUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

public class LoginActivityTest extends GameTestBase {

    /**
     * openLoginActivity launches game once per test and reuses it; firstLogin holds the most
     * recent first-login dialog.
     */
    private LZUnityContext game;
    private Dialog firstLogin;

    @Test
    public void theDialogsLoginOpensLoginActivityWhereTheRightPasswordReachesUnity() {
        String uid = server.addAccount("alice", "secret1").uid;
        LoginActivity login = openLoginActivity();
        login(login, "alice", "secret1");
        waitFor(() -> !unityMessages().isEmpty());

        assertEquals(Collections.singletonList("sdkloginCallBack:" + uid), unityMessages());
        // A password login stores "account" as the last login type.
        assertEquals("account", SpHelperUtil.getInstance(game).get("last_login_type", null));
        assertTrue(login.isFinishing());
        assertFalse(firstLogin.isShowing());
    }

    @Test
    public void guestLoginOnTheLoginScreenReachesUnityAndClosesTheFirstLoginDialog() {
        LoginActivity login = openLoginActivity();
        // Guest login creates the server's only account, so its uid is the one at index 0.
        view(login, "chitu_ll_tourist_login").performClick();
        waitFor(() -> !unityMessages().isEmpty());

        assertEquals(Collections.singletonList("sdkloginCallBack:" + server.accounts().get(0).uid), unityMessages());
        assertTrue(login.isFinishing());
        assertFalse(firstLogin.isShowing());
    }

    @Test
    public void emptyFieldsOnlyToastAndAWrongPasswordToastsTheServersMessageAndFails() {
        server.addAccount("alice", "secret1");
        LoginActivity login = openLoginActivity();
        List<String> calls = recordXPlayCalls();
        // An empty name is rejected with a toast before any request; a password of one space is
        // rejected the same way.
        login(login, "", "secret1");
        assertEquals(string("chitu_str_username_is_null"), ShadowToast.getTextOfLatestToast());
        login(login, "alice", " ");
        assertEquals(string("chitu_str_password_is_null"), ShadowToast.getTextOfLatestToast());
        // settle drains pending work so the log check proves no /login request was sent.
        settle();
        assertFalse(server.requestLog().contains("/login"));

        // The server refuses this one; its own message is toasted, onLoginFailed is the only
        // callback and the screen stays open.
        login(login, "alice", "wrong");
        waitFor(() -> !calls.isEmpty());
        assertEquals(Collections.singletonList("onLoginFailed"), calls);
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        assertTrue(unityMessages().isEmpty());
        assertFalse(login.isFinishing());
    }

    @Test
    public void registeringLogsTheNewAccountInAndReachesUnity() {
        LoginActivity login = openLoginActivity();
        Dialog reg = openRegister(login);
        register(reg, "bob", "pass22", "pass22");
        waitFor(() -> !unityMessages().isEmpty());

        assertEquals(Collections.singletonList("sdkloginCallBack:" + server.account("bob").uid), unityMessages());
        assertEquals("pass22", server.account("bob").password);
        assertFalse(reg.isShowing());
        assertTrue(login.isFinishing());
        assertFalse(firstLogin.isShowing());
    }

    @Test
    public void registerRefusesMismatchedPasswordsAnUntakenAgreementAndATakenName() {
        server.addAccount("alice", "secret1");
        LoginActivity login = openLoginActivity();
        Dialog reg = openRegister(login);
        // Mismatched passwords are rejected first; the click that follows turns the agreement off,
        // so the next attempt hits the agreement toast.
        register(reg, "carol", "pass22", "pass23");
        assertEquals(string("chitu_str_password_inconformity"), ShadowToast.getTextOfLatestToast());
        view(reg, "chitu_ll_agree").performClick();
        register(reg, "carol", "pass22", "pass22");
        assertEquals(string("chitu_str_agree_privacy"), ShadowToast.getTextOfLatestToast());
        settle();
        assertFalse(server.requestLog().contains("/register"));

        // Clicking again turns the agreement back on, so this attempt reaches the server, which
        // refuses the taken name and leaves the dialog open.
        view(reg, "chitu_ll_agree").performClick();
        register(reg, "alice", "pass22", "pass22");
        waitFor(() -> "The account alice already exists".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.accounts().size());
        assertTrue(unityMessages().isEmpty());
        assertTrue(reg.isShowing());
    }

    @Test
    public void savedAccountsCanBePickedAndDeletedAndThePasswordShownAndHidden() {
        server.addAccount("alice", "secret1");
        // A first successful login saves alice locally, which the second LoginActivity's dropdown
        // then lists.
        login(openLoginActivity(), "alice", "secret1");
        waitFor(() -> !unityMessages().isEmpty());
        LoginActivity login = openLoginActivity();
        EditText name = (EditText) view(login, "chitu_et_username");
        EditText pwd = (EditText) view(login, "chitu_et_pwd");
        // The fields are cleared so picking an account must fill them.
        name.setText("");
        pwd.setText("");

        ListView accounts = openDropdown(login);
        assertEquals(1, accounts.getCount());
        assertEquals("alice", ((TextView) accounts.getChildAt(0).findViewById(id(login, "sdk_tv_select_user"))).getText().toString());
        // Picking a row fills both the name and the saved password.
        accounts.performItemClick(accounts.getChildAt(0), 0, 0);
        assertEquals("alice", name.getText().toString());
        assertEquals("secret1", pwd.getText().toString());

        accounts = openDropdown(login);
        // Deleting empties the open list at once, and a freshly opened dropdown is empty too, so
        // the account is removed from storage as well.
        accounts.getChildAt(0).findViewById(id(login, "sdk_ll_select_del")).performClick();
        assertEquals(0, accounts.getCount());
        assertEquals(0, openDropdown(login).getCount());

        // The toggle switches between the password input type and the visible-password type and
        // back.
        int hidden = pwd.getInputType();
        view(login, "chitu_iv_pwd_show").performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, pwd.getInputType());
        view(login, "chitu_iv_pwd_show").performClick();
        assertEquals(hidden, pwd.getInputType());
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, hidden);
    }

    /** Launches the game (on first use), has Unity ask for login and taps the dialog's login. */
    private LoginActivity openLoginActivity() {
        if (game == null) {
            game = launchGame();
            // isAgree is stored as true before the first login request.
            SpHelperUtil.getInstance(game).put("isAgree", true);
        }
        game.sdkLogin();
        settle();
        firstLogin = ShadowDialog.getLatestDialog();
        // Robolectric does not launch the activity that the click starts, so its intent is
        // captured and the activity is built from it.
        view(firstLogin, "chitu_tv_login").performClick();
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, started).setup().get();
    }

    private static void login(LoginActivity login, String name, String pwd) {
        ((EditText) view(login, "chitu_et_username")).setText(name);
        ((EditText) view(login, "chitu_et_pwd")).setText(pwd);
        view(login, "chitu_btn_left").performClick();
    }

    private static Dialog openRegister(LoginActivity login) {
        view(login, "chitu_btn_right").performClick();
        Dialog reg = ShadowDialog.getLatestDialog();
        assertTrue(reg.isShowing());
        return reg;
    }

    private static void register(Dialog reg, String name, String pwd, String confirm) {
        ((EditText) view(reg, "chitu_et_username")).setText(name);
        ((EditText) view(reg, "chitu_et_pwd")).setText(pwd);
        ((EditText) view(reg, "chitu_et_confirm_pwd")).setText(confirm);
        view(reg, "chitu_tv_ok").performClick();
    }

    private static ListView openDropdown(LoginActivity login) {
        view(login, "chitu_iv_down").performClick();
        settle();
        // The list lives in a separate popup window, so it is looked up with windowView rather
        // than view.
        return (ListView) windowView(login, "chitu_lv_spiner");
    }

    private static int id(LoginActivity login, String name) {
        return com.tt.hwsdk.utils.ResourceUtil.getId(login, name);
    }

    /**
     * Strings resolve against game, so openLoginActivity must have run first.
     */
    private String string(String name) {
        return com.tt.hwsdk.utils.ResourceUtil.getString(game, name);
    }
}
