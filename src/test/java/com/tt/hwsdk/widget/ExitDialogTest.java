/*
 * Checks the exit dialog after a guest login. Cancel only dismisses it. OK removes the floating
 * ball, sets SDKConfig.isFirst and isOnCreate back to true and kills the process, which
 * ShadowProcess records. Both sdkExit and exit open the dialog.
 */
package com.tt.hwsdk.widget;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Process;

import com.talletra.play.GameTestBase;
import com.talletra.play.LZUnityContext;
import com.tt.hwsdk.SDKConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

public class ExitDialogTest extends GameTestBase {

    @Test
    public void cancelOnlyClosesAndOkHidesTheBallResetsTheFirstLoginFlagsAndEndsTheProcess() {
        LZUnityContext game = launchGame();
        game.sdkLogin();
        settle();
        view(ShadowDialog.getLatestDialog(), "chitu_tv_guest").performClick();
        waitFor(() -> windowView(game, "float_ll") != null);
        // After a login both flags are false; only OK in the exit dialog sets them back to true.
        assertFalse(SDKConfig.isFirst || SDKConfig.isOnCreate);

        game.sdkExit();
        settle();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        view(exit, "gbga_btn_cancel").performClick();
        assertFalse(exit.isShowing());
        assertNotNull(windowView(game, "float_ll"));
        assertFalse(SDKConfig.isFirst || SDKConfig.isOnCreate);
        // Cancel leaves the process alive.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        // exit() opens the same kind of dialog as sdkExit().
        game.exit();
        settle();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());
        view(again, "gbga_btn_ok").performClick();
        assertFalse(again.isShowing());
        assertNull(windowView(game, "float_ll"));
        assertTrue(SDKConfig.isFirst && SDKConfig.isOnCreate);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
