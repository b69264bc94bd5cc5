/*
 * Checks that ChituSDKUI.pay starts PayWebViewActivity only while a game activity is alive,
 * passing the pay params as the "params" parcelable extra. Before launch and after finish, pay
 * starts nothing.
 */
package com.tt.hwsdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.talletra.play.GameTestBase;
import com.talletra.play.LZUnityContext;
import com.tt.hwsdk.sdk.ChituPayParams;
import com.tt.hwsdk.view.pay.PayWebViewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ChituSDKUITest extends GameTestBase {

    @Test
    public void payOpensThePayScreenFromTheLiveGameActivity() {
        ChituPayParams params = new ChituPayParams();
        params.setProductId("gem_60");
        // With no game launched, pay has no activity to start from, so nothing is started.
        ChituSDKUI.getInstance().pay(params); // no game activity yet
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        LZUnityContext game = launchGame();
        ChituSDKUI.getInstance().pay(params);
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(PayWebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("gem_60", ((ChituPayParams) started.getParcelableExtra("params")).getProductId());

        // After finish the game is no longer a live activity, so pay starts nothing.
        game.finish();
        ChituSDKUI.getInstance().pay(params);
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
