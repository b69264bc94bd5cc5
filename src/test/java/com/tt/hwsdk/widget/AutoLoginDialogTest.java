/*
 * Checks the auto-login dialog shown when sdkLogin is called after an earlier login was stored.
 * startAfterLogin writes last_login_type before launch. With guest, a server guest account is
 * used; with account, the name and password saved by Utils.saveData are sent. Once the login
 * answer arrives a countdown starts, and Unity gets sdkloginCallBack with the uid only after it
 * runs out. The change button or a refused login leads to the first-login dialog instead, and time
 * is driven by idling the main looper.
 */
package com.tt.hwsdk.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;

import com.talletra.play.GameTestBase;
import com.talletra.play.LZUnityContext;
import com.tt.hwsdk.utils.Utils;
import com.tt.hwsdk.utils.sp.SpHelperUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

import sdkserver.SdkServer;

/** Auto login on a later start: the stored last login type picks guest or the saved account. */
public class AutoLoginDialogTest extends GameTestBase {

    @Test
    public void guestAutoLoginReachesUnityAfterTheCountdown() {
        LZUnityContext game = startAfterLogin("guest");
        game.sdkLogin();
        waitFor(AutoLoginDialogTest::countdownStarted);
        SdkServer.Account guest = server.accounts().get(0);
        // The auto login created a guest account on the server.
        assertTrue(guest.isGuest());
        assertCountdownThenLogin(guest.uid);
    }

    @Test
    public void accountAutoLoginWithTheSavedAccountReachesUnityAfterTheCountdown() {
        SdkServer.Account alice = server.addAccount("alice", "secret1");
        Utils.saveData(RuntimeEnvironment.getApplication(), "alice", "secret1");
        LZUnityContext game = startAfterLogin("account");
        game.sdkLogin();
        waitFor(AutoLoginDialogTest::countdownStarted);
        // The saved name and password reached the server's /login before the countdown.
        assertTrue(server.requestLog().contains("/login"));
        assertCountdownThenLogin(alice.uid);
    }

    @Test
    public void refusedSavedAccountFallsBackToTheFirstLoginDialog() {
        server.addAccount("alice", "secret1");
        // The saved password differs from the server's, so the login is refused.
        Utils.saveData(RuntimeEnvironment.getApplication(), "alice", "old-password");
        LZUnityContext game = startAfterLogin("account");
        game.sdkLogin();
        waitFor(() -> firstLoginDialogShowing());
        // The server's refusal message shows as a toast.
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        // Idles past the countdown length to show that no delayed login still fires.
        idleFor(3);
        assertTrue(unityMessages().isEmpty());
    }

    @Test
    public void changeDuringTheCountdownOpensTheFirstLoginDialogAndDropsTheAutoLogin() {
        LZUnityContext game = startAfterLogin("guest");
        game.sdkLogin();
        waitFor(AutoLoginDialogTest::countdownStarted);
        Dialog auto = ShadowDialog.getLatestDialog();
        assertTrue(auto instanceof AutoLoginDialog);

        view(auto, "sdk_btn_change").performClick();
        // idleFor(0) runs only what is due now, which includes the dismissal and the new dialog.
        idleFor(0);
        assertFalse(auto.isShowing());
        assertTrue(firstLoginDialogShowing());
        // Three more seconds, the full countdown, still bring no login.
        idleFor(3);
        assertTrue(firstLoginDialogShowing());
        assertEquals(Collections.emptyList(), unityMessages());
    }

    /** The game starts again after an earlier login of this type. */
    private LZUnityContext startAfterLogin(String lastLoginType) {
        SpHelperUtil.getInstance(RuntimeEnvironment.getApplication()).put("last_login_type", lastLoginType);
        return launchGame();
    }

    /** The login answer arrived: the countdown's first tick is due in a second. */
    private static boolean countdownStarted() {
        // Only a task due one second ahead counts: with now at 5000 ms, a task at 6000 passes,
        // while tasks at 5000 or 6001 do not.
        long next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
        return next > SystemClock.uptimeMillis() && next <= SystemClock.uptimeMillis() + 1000;
    }

    private static void assertCountdownThenLogin(String uid) {
        // Two seconds in, the countdown has not ended and Unity has nothing; the third second
        // delivers exactly one login message.
        idleFor(2);
        assertEquals(Collections.emptyList(), unityMessages());
        idleFor(1);
        assertEquals(Collections.singletonList("sdkloginCallBack:" + uid), unityMessages());
    }

    private static boolean firstLoginDialogShowing() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The guest button tells the first-login dialog apart from the auto-login dialog.
        return d != null && d.isShowing() && view(d, "chitu_tv_guest") != null;
    }

    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
