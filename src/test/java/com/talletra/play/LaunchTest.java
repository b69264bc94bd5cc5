/*
 * Checks that a plain launch of the game activity wires the SDK. The launch sets the user
 * component and the XPlay listener, gives the activity to GBGA and ChituSDK, makes the config
 * request first and ends with the activation event.
 */
package com.talletra.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.talletra.base.User;
import com.talletra.helper.UserHandler;
import com.tt.hwsdk.GBGA;
import com.tt.hwsdk.XPlay;
import com.tt.hwsdk.sdk.ChituSDK;

import org.junit.Test;

import java.lang.reflect.Field;

public class LaunchTest extends GameTestBase {

    @Test
    public void launchingTheGameStartsTheSdkThroughItsOwnJoins() throws Exception {
        LZUnityContext game = launchGame();

        // The component is private, so it is read by reflection.
        Field component = User.class.getDeclaredField("userComponent");
        component.setAccessible(true);
        assertTrue(component.get(User.getInstance()) instanceof UserHandler);
        assertNotNull(XPlay.getInstance().getListener());
        assertSame(game, GBGA.getInstance().getContext());
        assertSame(game, ChituSDK.getInstance().getContext());
        assertEquals("/sdk/config", server.requestLog().get(0));
        // Activation is the latest Adjust event once the launch wait ends.
        assertEquals(adjustToken("ADJUST_ACTIVATE"), adjustTokens().get(adjustTokens().size() - 1));
    }
}
