/*
 * Drives the game activity through its Unity-facing calls and checks what reaches the server and
 * Adjust. Role records are read back from the server in arrival order, and Adjust events are
 * compared as token lists. The listener helper counts loading-end callbacks across two launches.
 * Because the base class renews the singletons only after each test, a second launch inside one
 * test shares the state of the first.
 */
package com.talletra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talletra.base.LZSDK;
import com.talletra.play.GameTestBase;
import com.talletra.play.LZSDKListener;
import com.talletra.play.LZUnityContext;
import com.zero.base.UserData;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class PlatformStateTest extends GameTestBase {

    /**
     * Keys of the Adjust tokens expected, in this order, as the role climbs through the levels in
     * the first test.
     */
    private static final String[] MILESTONES = {"Lv2", "Lv6", "Lv9", "Lv16", "Lv28", "Lv35"};

    @Test
    public void roleDataFromUnityReachesTheServerWithItsAdjustEvents() throws Exception {
        LZUnityContext game = launchGame();
        game.LoginSuccess();
        // These calls come before any role data exists, so none of them may produce an enter-game
        // record.
        game._createRole("");
        game._RoleUpgrade("");
        game._GuideFinish();
        game.submitExtraData("EnterGame", "{}");
        settle();
        assertTrue("nothing is sent without role data", server.enterGameRecords().isEmpty());

        game.SdkSubmitExtendData(UserData.resolve(
                "{\"roleId\":\"r7\",\"roleName\":\"Ann\",\"roleLevel\":5,\"serverId\":\"s3\",\"serverName\":\"North\"}"));
        game._createRole("");
        // A created role is reported at level 0, although the resolved data says 5; entering the
        // game then reports the real level.
        assertEquals("r7|Ann|0|s3|North", submitted(1));
        assertEquals(adjustToken("ADJUST_CREATEROLE"), lastToken());
        game.LoginSuccess();
        assertEquals("r7|Ann|5|s3|North", submitted(2));
        assertEquals(adjustToken("ADJUST_ENTERGAME"), lastToken());
        game._GuideFinish();
        assertEquals("r7|Ann|5|s3|North", submitted(3));

        // Milestone levels 2, 6, 9, 16, 28 and 35 alternate with non-milestone levels 3, 7, 10, 27
        // and 36, so exactly six milestone tokens must appear.
        int[] levels = {2, 3, 6, 7, 9, 10, 16, 27, 28, 35, 36};
        List<String> milestones = new ArrayList<>();
        for (int i = 0; i < levels.length; i++) {
            UserData.resolve("{\"roleLevel\":" + levels[i] + "}");
            // The token count before each step lets only the events caused by that step be
            // gathered.
            int tokens = adjustTokens().size();
            // Even indexes go through _RoleUpgrade and odd ones through a LevelUp extra-data
            // submit, so both paths are checked at milestone and non-milestone levels.
            if (i % 2 == 0) {
                game._RoleUpgrade("");
            } else {
                game.submitExtraData("LevelUp", UserData.getIns().toString());
            }
            // Three records precede the loop, so step i is the (4 + i)-th record.
            assertEquals("r7|Ann|" + levels[i] + "|s3|North", submitted(4 + i));
            milestones.addAll(adjustTokens().subList(tokens, adjustTokens().size()));
        }
        List<String> expected = new ArrayList<>();
        for (String key : MILESTONES) {
            expected.add(adjustToken(key));
        }
        assertEquals(expected, milestones);

        game.SubmitDataForJosn("{\"roleCTime\":1700000000}");
        // The merged field is read back from UserData's JSON text.
        assertEquals(1700000000, new JSONObject(UserData.getIns().toString()).getInt("roleCTime"));
    }

    @Test
    public void loadingEndIsHeardOncePerInstallation() {
        LZUnityContext game = launchGame();
        // A one-element array, so the anonymous listener can increment a count that the test still
        // reads.
        int[] heard = {0};
        listenForLoadingEnd(game, heard);
        assertEquals(1, count(adjustToken("loading_start")));
        assertEquals(0, count(adjustToken("loading_end")));

        game._FirstLoadingEnd();
        settle();
        assertEquals(1, heard[0]);
        assertEquals(1, count(adjustToken("loading_end")));
        game.loading_end();
        settle();

        // A later start of the game: no loading_start again, and loading end is not heard again.
        LZUnityContext again = launchGame();
        // The listener is set again for the second activity; heard must stay at 1, so loading end
        // reaches neither listener a second time.
        listenForLoadingEnd(again, heard);
        again._FirstLoadingEnd();
        settle();
        assertEquals(1, heard[0]);
        assertEquals(1, count(adjustToken("loading_start")));
        assertEquals(1, count(adjustToken("loading_end")));
    }

    @Test
    public void switchAccountLogoutAndSwitchLoginTellTheGameToSwitch() {
        LZUnityContext game = launchGame();
        game.SwitchAccount();
        game._sdkLogout();
        game.logout();
        game.switchLogin();
        // Each of the four calls must send GameSwitchAccount with an empty message, giving four
        // identical entries.
        waitFor(() -> Collections.frequency(unityMessages(), "GameSwitchAccount:") == 4);
    }

    /** The game's own listener, counting what reaches it. */
    private static void listenForLoadingEnd(LZUnityContext game, int[] heard) {
        LZSDK.getInstance().setSDKListener(new LZSDKListener(game) {
            @Override
            public void onLoadingEnd() {
                heard[0]++;
                // Calling super keeps the game listener's own handling in the flow while counting.
                super.onLoadingEnd();
            }
        });
    }

    /** Waits for the n-th role record and gives "roleId|role|level|serverId|serverName". */
    private static String submitted(int n) {
        // Records arrive through background HTTP, so the call waits for the server instead of
        // reading at once; n counts from 1.
        waitFor(() -> server.enterGameRecords().size() >= n);
        Map<String, String> r = server.enterGameRecords().get(n - 1);
        return r.get("role_id") + "|" + r.get("role") + "|" + r.get("level") + "|" + r.get("_sid") + "|"
                + r.get("serviceName");
    }

    private static String lastToken() {
        // Throws if no Adjust event has been tracked yet.
        return adjustTokens().get(adjustTokens().size() - 1);
    }

    private static int count(String token) {
        return Collections.frequency(adjustTokens(), token);
    }
}
