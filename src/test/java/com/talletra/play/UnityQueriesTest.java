/*
 * Checks the answers the game activity gives to Unity's queries. The safe area is taken from a
 * display cutout set before launch. SDKCallWithRet's query names are matched regardless of case,
 * and unknown names or keys answer "". The getters return the GameConfig values as stored.
 */
package com.talletra.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Insets;
import android.graphics.Rect;
import android.view.DisplayCutout;

import com.talletra.GameConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowDisplay;

public class UnityQueriesTest extends GameTestBase {

    @Test
    public void unityQueriesAnswerFromTheProgramsOwnData() {
        // A 200x80 notch at the top: the safe area reports its width doubled and its height.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setDisplayCutout(new DisplayCutout(
                Insets.of(0, 80, 0, 0), null, new Rect(440, 0, 640, 80), null, null));
        // The cutout is set before launch, so the game sees it from the start.
        LZUnityContext game = launchGame();
        assertEquals("Point(400, 80)", game.GetSafeAreaSize());

        // The manifest's adjust.Debug is "1", which the game reads as "0"; other keys as written.
        assertEquals("0", game.SDKCallWithRet("metadata", "adjust.Debug"));
        assertEquals("4", game.SDKCallWithRet("MetaData", "game_id"));
        assertEquals("", game.SDKCallWithRet("metadata", "no.such.key"));
        // Only checks that the list names at least one native library.
        assertTrue(game.SDKCallWithRet("solist", "").contains(".so"));
        assertEquals("USD", game.SDKCallWithRet("hbdw_unit", ""));
        assertEquals("HotFix_Project.dll.bytes", game.SDKCallWithRet("HOT_DLL_NAME", ""));
        assertEquals("ILRunTimeList.json.bytes", game.SDKCallWithRet("hot_json_name", ""));
        // An unknown query name answers "" whatever the argument.
        assertEquals("", game.SDKCallWithRet("no_such_query", "x"));

        assertEquals(GameConfig.game_secret, game.GetGameSecret());
        assertEquals(GameConfig.logo_name, game.GetGameLogoName());
        assertEquals(GameConfig.bg_name, game.GetGameBgName());
        assertEquals(GameConfig.splash_name, game.GetGameSplashName());
        assertEquals(GameConfig.channel, game.GetSdkChannel());
        assertEquals(GameConfig.Hosts_accountServer, game.getAccountServer());
        assertEquals(GameConfig.Hosts_userActionServer, game.getUserActionServer());
        assertEquals(GameConfig.Hosts_updateServer, game.getUpdateServer());
        assertEquals(GameConfig.Hosts_backGroundServer, game.getBackGroundServer());
    }
}
