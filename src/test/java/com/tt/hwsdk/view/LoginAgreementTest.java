/*
 * Drives login from the game's sdkLogin through the first-login dialog into LoginActivity, and
 * checks what happens when the player leaves that screen. Each test launches the game, shows the
 * first-login dialog and taps its login entry. It then builds LoginActivity from the intent the
 * game recorded, and the user agreement shows until the player agrees. Leaving by back or by
 * closing the agreement must report onLoginCancel, keep the first-login dialog showing and send
 * nothing to Unity. The helpers read ShadowDialog's latest dialog and ShadowLog, so
 * openLoginScreen clears the log before each opening.
 */
package com.tt.hwsdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;

import com.talletra.play.GameTestBase;
import com.talletra.play.LZUnityContext;
import com.tt.hwsdk.utils.LogUtil;
import com.tt.hwsdk.widget.UserAgreementDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.ref.WeakReference;
import java.util.Collections;

/** Leaving the login screen (back key, or closing the user agreement) and the agreement itself. */
public class LoginAgreementTest extends GameTestBase {

    @Test
    public void backOnTheLoginScreenCancelsAndLeavesTheFirstLoginDialog() {
        LZUnityContext game = launchGame();
        Dialog first = firstLoginDialog(game);
        LoginActivity login = openLoginScreen(game, first);
        // Agreeing first removes the agreement, so the back key reaches the login screen itself.
        view(agreementDialog(), "gbga_btn_agree").performClick();

        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Lets posted work run before the checks.
        settle();

        assertTrue(login.isFinishing());
        assertTrue(cancelReported());
        assertTrue(first.isShowing());
        // A cancel must not produce any Unity message, such as a login callback.
        assertEquals(Collections.emptyList(), unityMessages());
    }

    @Test
    public void agreementShowsUntilAgreedAndClosingItLeavesLikeBack() {
        LZUnityContext game = launchGame();
        Dialog first = firstLoginDialog(game);

        LoginActivity login = openLoginScreen(game, first);
        Dialog agreement = agreementDialog();
        assertNotNull(agreement);
        view(agreement, "gbga_img_close").performClick();
        assertFalse(agreement.isShowing());
        assertTrue(login.isFinishing());
        assertTrue(cancelReported());
        assertTrue(first.isShowing());

        // Second opening: the agreement shows again because the first one was closed, not agreed
        // to.
        login = openLoginScreen(game, first);
        agreement = agreementDialog();
        assertNotNull(agreement);
        view(agreement, "gbga_btn_agree").performClick();
        assertFalse(agreement.isShowing());
        // Agreeing keeps the login screen open, unlike closing the agreement.
        assertFalse(login.isFinishing());

        // Third opening: once agreed, agreementDialog() gives null because the latest dialog is no
        // longer a showing UserAgreementDialog.
        openLoginScreen(game, first);
        assertNull(agreementDialog());
        assertEquals(Collections.emptyList(), unityMessages());
    }

    @Test
    public void aLoginScreenLeftAfterAgreeingIsReleased() {
        LZUnityContext game = launchGame();
        Dialog first = firstLoginDialog(game);
        view(first, "chitu_tv_login").performClick();
        ActivityController<LoginActivity> left = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(game).getNextStartedActivity()).setup();
        view(agreementDialog(), "gbga_btn_agree").performClick();
        left.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Runs the activity through pause, stop and destroy and keeps only a weak reference to it.
        WeakReference<LoginActivity> gone = new WeakReference<>(left.pause().stop().destroy().get());
        // Drops the controller, which would otherwise keep the destroyed activity reachable.
        left = null;

        openLoginScreen(game, first); // the SDK's login helpers now hold this one
        ShadowDialog.reset(); // Robolectric keeps every dialog shown
        // One System.gc() call need not clear a weak reference, so the loop tries up to 20 rounds
        // and settles between them.
        for (int i = 0; i < 20 && gone.get() != null; i++) {
            System.gc();
            settle();
        }
        assertNull(gone.get());
    }

    private static Dialog firstLoginDialog(LZUnityContext game) {
        game.sdkLogin();
        settle();
        return ShadowDialog.getLatestDialog();
    }

    private static LoginActivity openLoginScreen(LZUnityContext game, Dialog first) {
        // Clearing the log here means cancelReported() only sees what this opening logged.
        ShadowLog.clear();
        view(first, "chitu_tv_login").performClick();
        Intent started = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(LoginActivity.class, started).setup().get();
    }

    /** The user agreement showing now, or null. */
    private static Dialog agreementDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A dismissed agreement, or any other kind of latest dialog, counts as none.
        return d instanceof UserAgreementDialog && d.isShowing() ? d : null;
    }

    /** XPlayListener.onLoginCancel reached the game's listener, which only logs it. */
    private static boolean cancelReported() {
        return ShadowLog.getLogsForTag(LogUtil.TAG).stream().anyMatch(l -> l.msg.contains("onLoginCancel"));
    }
}
