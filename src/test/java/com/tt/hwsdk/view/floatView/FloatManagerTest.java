/*
 * Checks the floating ball that appears in the game window after login, and the dialogs its menu
 * opens. Tests log in either as a guest through the first-login dialog or with an account through
 * LoginActivity. They find the ball and menu entries with windowView and take the opened dialog as
 * ShadowDialog's latest one. They cover which side the menu opens on after a drag, binding an
 * email with a mailed code, and changing the password, where a guest gets no old-password row and
 * an account user must fill it. The server's request log shows which checks stay on the device.
 */
package com.tt.hwsdk.view.floatView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talletra.play.GameTestBase;
import com.talletra.play.LZUnityContext;
import com.tt.hwsdk.utils.ResourceUtil;
import com.tt.hwsdk.utils.Utils;
import com.tt.hwsdk.utils.sp.SpHelperUtil;
import com.tt.hwsdk.view.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class FloatManagerTest extends GameTestBase {

    @Test
    public void aTapOpensTheMenuOnTheSideAwayFromTheEdge() {
        LZUnityContext game = loginAsGuest();
        View ball = windowView(game, "float_ll");
        // With the ball at its starting position, the first tap opens the right-hand menu and the
        // second tap closes it.
        ball.performClick();
        assertEquals(View.VISIBLE, windowView(game, "chitu_right_menu").getVisibility());
        assertEquals(View.GONE, windowView(game, "chitu_left_menu").getVisibility());
        ball.performClick();
        assertEquals(View.GONE, windowView(game, "chitu_right_menu").getVisibility());

        // Dragged to the right edge, the menu opens on the left.
        long t = SystemClock.uptimeMillis();
        // DOWN at x 5, then MOVE and UP at x 1000 on the same y, drag the ball to the right edge;
        // the next performClick then opens the left menu.
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 300, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 1000, 300, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 1000, 300, 0));
        ball.performClick();
        assertEquals(View.VISIBLE, windowView(game, "chitu_left_menu").getVisibility());
        assertEquals(View.GONE, windowView(game, "chitu_right_menu").getVisibility());
    }

    @Test
    public void aGuestBindsTheMailedCodeThenSetsAPasswordWithoutTheOldOne() {
        LZUnityContext game = loginAsGuest();
        // A guest with no email bound yet has no password entry in the menu.
        assertEquals(View.GONE, windowView(game, "chitu_ll_right_pwd").getVisibility());
        Dialog bind = openFromMenu(game, "chitu_ll_right_email");
        // Opening an entry also closes the menu.
        assertEquals(View.GONE, windowView(game, "chitu_right_menu").getVisibility());
        TextView getCode = (TextView) view(bind, "chitu_tv_code");

        getCode.performClick();
        // With the email field empty, tapping the code button only shows a toast and sends no
        // request.
        assertEquals(string(game, "chitu_str_email_is_null"), ShadowToast.getTextOfLatestToast());
        assertFalse(server.requestLog().contains("/user/center/email"));

        String email = "ann@example.com";
        ((EditText) view(bind, "chitu_et_username")).setText(email);
        getCode.performClick();
        // The button turns disabled once the code request succeeds, which starts its countdown.
        waitFor(() -> !getCode.isEnabled());
        // The local server keeps the last code it mailed to this address.
        String code = server.lastCode(email);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Three idle seconds on the main looper leave the button label at 58S.
        assertEquals("58S", getCode.getText().toString());

        ((EditText) view(bind, "chitu_et_code")).setText(code.charAt(0) == '1' ? "2" + code.substring(1) : "1" + code.substring(1));
        view(bind, "chitu_tv_ok").performClick();
        waitFor(() -> "Wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(bind.isShowing());
        // The wrong code keeps the dialog open and stores no email.
        assertEquals("", SpHelperUtil.getInstance(game).get("email", ""));

        ((EditText) view(bind, "chitu_et_code")).setText(code);
        view(bind, "chitu_tv_ok").performClick();
        waitFor(() -> !bind.isShowing());
        // The correct code closes the dialog, saves the email and hides the bind entry.
        assertEquals(email, SpHelperUtil.getInstance(game).get("email", ""));
        assertEquals(View.GONE, windowView(game, "chitu_ll_right_email").getVisibility());

        Dialog change = openFromMenu(game, "chitu_ll_right_pwd");
        // The guest's change-password dialog hides the old-password row, so an empty old password
        // is entered.
        assertEquals(View.GONE, view(change, "chitu_ll_oldpwd").getVisibility());
        changePassword(change, "", "guest-pass", "guest-pass");
        waitFor(() -> !change.isShowing());
        assertEquals("guest-pass", server.accounts().get(0).password);
    }

    @Test
    public void anAccountUserNeedsTheOldPasswordAndTheSavedLoginGetsTheNewOne() {
        server.addAccount("bob", "old-pass");
        LZUnityContext game = loginWithAccount("bob", "old-pass");
        Dialog change = openFromMenu(game, "chitu_ll_right_pwd");
        assertEquals(View.VISIBLE, view(change, "chitu_ll_oldpwd").getVisibility());

        changePassword(change, "old-pass", "new-pass", "other-pass");
        // New and confirm passwords differ, so the dialog shows a local toast and sends no
        // edit_pass request.
        assertEquals(string(game, "chitu_str_password_inconformity"), ShadowToast.getTextOfLatestToast());
        assertFalse(server.requestLog().contains("/user/center/edit_pass"));

        changePassword(change, "wrong", "new-pass", "new-pass");
        // The server refuses a wrong old password; its message shows as a toast and the dialog
        // stays open.
        waitFor(() -> "The old password is wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(change.isShowing());

        changePassword(change, "old-pass", "new-pass", "new-pass");
        waitFor(() -> !change.isShowing());
        assertEquals("new-pass", server.account("bob").password);
        // The saved last login password follows the change.
        assertEquals("new-pass", Utils.getDataHelper(game).getLastPwd());
    }

    private LZUnityContext loginAsGuest() {
        LZUnityContext game = launchGame();
        game.sdkLogin();
        view(firstLoginDialog(), "chitu_tv_guest").performClick();
        // Waits until the ball view exists and the server has created the guest account.
        waitFor(() -> windowView(game, "float_ll") != null && !server.accounts().isEmpty());
        return game;
    }

    private LZUnityContext loginWithAccount(String name, String password) {
        LZUnityContext game = launchGame();
        game.sdkLogin();
        view(firstLoginDialog(), "chitu_tv_login").performClick();
        Intent intent = shadowOf(game).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) view(login, "chitu_et_username")).setText(name);
        ((EditText) view(login, "chitu_et_pwd")).setText(password);
        // chitu_btn_left submits the typed name and password; the wait ends when the ball appears.
        view(login, "chitu_btn_left").performClick();
        waitFor(() -> windowView(game, "float_ll") != null);
        return game;
    }

    private static Dialog firstLoginDialog() {
        // The first-login dialog may show only after posted work, so this waits for a showing
        // latest dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the ball, then the menu entry; gives the dialog it opened. */
    private static Dialog openFromMenu(LZUnityContext game, String entry) {
        windowView(game, "float_ll").performClick();
        windowView(game, entry).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static void changePassword(Dialog change, String old, String pwd, String confirm) {
        ((EditText) view(change, "chitu_et_oldpwd")).setText(old);
        ((EditText) view(change, "chitu_et_pwd")).setText(pwd);
        ((EditText) view(change, "chitu_et_confirm_pwd")).setText(confirm);
        view(change, "chitu_tv_ok").performClick();
    }

    private static String string(Context context, String name) {
        // Looks the text up by resource name, so toasts can be compared with the app's own
        // strings.
        return ResourceUtil.getString(context, name);
    }
}
