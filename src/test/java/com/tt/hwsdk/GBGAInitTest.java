/*
 * Checks GBGA's start-up against the config answer from the server. A refused config must reach
 * the XPlay listener as onInitFailed carrying the server's message, with no activation event.
 * Calling Init again after the server accepts must succeed and track activation. A separate test
 * reads app info for an application without a label.
 */
package com.tt.hwsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.ApplicationInfo;

import com.talletra.play.GameTestBase;
import com.talletra.play.LZUnityContext;
import com.tt.hwsdk.info.AppInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

public class GBGAInitTest extends GameTestBase {

    @Test
    public void initFailsWithTheServersMessageThenSucceedsWhenTheGameInitsAgain() {
        // The server answers the config request with a refusal carrying this message.
        server.refuseConfig("Server under maintenance: back at 12:00");
        // The config answer is handed over on the main looper, which create() does not idle.
        ActivityController<LZUnityContext> controller = Robolectric.buildActivity(LZUnityContext.class).create();
        // The recorder is installed after create() and before the answer is handled, so the
        // failure is caught by it.
        List<String> calls = recordXPlayCalls();
        controller.start().resume().visible();
        waitFor(() -> !calls.isEmpty());
        assertEquals(Arrays.asList("onInitFailed:Server under maintenance: back at 12:00"), calls);
        // A failed init must not track activation.
        assertFalse(adjustTokens().contains(adjustToken("ADJUST_ACTIVATE")));

        server.acceptConfig();
        // Init is called again on the same activity, without a new launch.
        controller.get().Init();
        // This recorder wraps the current listener, so only the second round's calls land in this
        // list.
        List<String> again = recordXPlayCalls();
        waitFor(() -> !again.isEmpty());
        assertEquals(Arrays.asList("onInitSuccess"), again);
        assertTrue(adjustTokens().contains(adjustToken("ADJUST_ACTIVATE")));
    }

    @Test
    public void appInfoReadsTheVersionOfAnAppWithoutALabel() {
        ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
        // Both label sources are removed, so the app has no name at all.
        info.labelRes = 0;
        info.nonLocalizedLabel = null;
        AppInfo appInfo = new AppInfo();
        assertEquals("1.1.9", appInfo.getVersionName());
        // Without a label the name is "", while the version is still read.
        assertEquals("", appInfo.getAppName());
    }
}
