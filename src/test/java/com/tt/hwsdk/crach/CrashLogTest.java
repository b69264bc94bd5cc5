/*
 * Checks the crash handler of ChituSDK across several app starts. A crash on any thread is saved
 * to the chitu_crash preferences and handed to the handler that was installed before. On a later
 * start the saved log is sent to the server. It is removed only once the server took it, so an
 * unreachable server keeps it for the next start.
 */
package com.tt.hwsdk.crach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.talletra.play.GameTestBase;
import com.tt.hwsdk.net.URLConstant;
import com.tt.hwsdk.sdk.ChituSDK;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

public class CrashLogTest extends GameTestBase {

    @Test
    public void crashIsKeptPassedOnAndSentOnTheNextStartOnceTheServerTookIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences sp = app.getSharedPreferences("chitu_crash", Context.MODE_PRIVATE);
        // The default handler is global to the JVM, so it is restored in finally for the tests
        // that follow.
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> passedOn = new ArrayList<>();
        try {
            // This handler stands first in the chain; the SDK's handler must pass each crash on to
            // it.
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
            ChituSDK.getInstance().onAppCreate(app);
            ChituSDK.getInstance().onAppCreate(app); // a second start must not chain the handler twice

            RuntimeException crash = new IllegalStateException("boom in the game");
            Thread thread = new Thread(() -> {
                // The exception is thrown on its own thread, so it reaches the default handler
                // instead of the test.
                throw crash;
            }, "game-thread");
            thread.start();
            thread.join();
            // Exactly one delivery of the same exception shows that the handler was chained only
            // once.
            assertEquals(1, passedOn.size());
            assertSame(crash, passedOn.get(0));
            String kept = sp.getString("crash_log", "");
            assertTrue(kept, kept.contains("game-thread") && kept.contains("boom in the game"));

            // The next start cannot reach the server: the crash stays for the start after.
            String serverUrl = URLConstant.BASE_URL;
            // A port is taken and freed at once, so nothing listens there and the send fails.
            try (ServerSocket free = new ServerSocket(0)) {
                URLConstant.BASE_URL = "http://127.0.0.1:" + free.getLocalPort() + "/";
            }
            ChituSDK.getInstance().onAppCreate(app);
            settle();
            // The server URL is restored before the next start.
            URLConstant.BASE_URL = serverUrl;
            assertEquals(kept, sp.getString("crash_log", ""));
            assertTrue(server.sdkErrorRecords().isEmpty());

            ChituSDK.getInstance().onAppCreate(app);
            // Against the real server, the log is sent and then removed from the preferences.
            waitFor(() -> !sp.contains("crash_log"));
            assertEquals(1, server.sdkErrorRecords().size());
            // The sent data is the kept text unchanged.
            assertEquals(kept, server.sdkErrorRecords().get(0).get("data"));

            // Nothing kept: nothing sent.
            ChituSDK.getInstance().onAppCreate(app);
            settle();
            assertEquals(1, server.sdkErrorRecords().size());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }
}
