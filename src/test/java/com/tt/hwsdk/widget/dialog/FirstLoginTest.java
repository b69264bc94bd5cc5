/*
 * Runs a first launch through the guest button on the first-login dialog. The server creates a
 * guest account and Unity gets one sdkloginCallBack with its uid. The type guest is stored as
 * last_login_type, the dialog closes and float_iv appears in the game window.
 */
package com.tt.hwsdk.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.talletra.play.GameTestBase;
import com.talletra.play.LZUnityContext;
import com.tt.hwsdk.utils.sp.SpHelperUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import sdkserver.SdkServer;

public class FirstLoginTest extends GameTestBase {

    @Test
    public void guestOnTheFirstLoginDialogLogsInThroughTheServerAndReachesUnity() {
        LZUnityContext game = launchGame();
        game.sdkLogin();
        settle();
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        // No floating view exists before the login.
        assertNull(windowView(game, "float_iv"));

        view(first, "chitu_tv_guest").performClick();
        // Waits for the callback instead of settling once, since the login answer may take several
        // rounds.
        waitFor(() -> unityMessages().stream().anyMatch(m -> m.startsWith("sdkloginCallBack:")));

        SdkServer.Account guest = server.accounts().get(0);
        assertTrue(guest.isGuest());
        assertEquals(Collections.singletonList("sdkloginCallBack:" + guest.uid), unityMessages());
        // A later start reads this stored type to choose auto login.
        assertEquals("guest", SpHelperUtil.getInstance(game.getApplication()).get("last_login_type", null));
        assertFalse(first.isShowing());
        assertNotNull(windowView(game, "float_iv"));
    }
}
