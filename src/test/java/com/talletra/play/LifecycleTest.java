/*
 * Checks what happens when the game is destroyed. One test lets the purchase re-upload timer fire
 * once, destroys the game and shows that no further upload follows. The other reinstalls
 * LeakCanary, destroys the game and checks that heap analysis starts without a crash being logged.
 */
package com.talletra.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;

import com.squareup.leakcanary.internal.HeapAnalyzerService;
import com.squareup.leakcanary.internal.LeakCanaryInternals;
import com.tt.hwsdk.utils.google.DatabasesHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

public class LifecycleTest extends GameTestBase {

    @Test
    public void destroyingTheGameStopsThePurchaseUploadTimer() {
        LZUnityContext game = launchGame();
        // A purchase the server has not confirmed: the timer resends it every 300 s.
        Map<String, Object> unconfirmed = new HashMap<>();
        unconfirmed.put("purchase", "{\"orderId\":\"GPA.1\",\"purchaseState\":0}");
        unconfirmed.put("signature", "sig");
        // The unconfirmed purchase is stored under its order id for the timer to find.
        DatabasesHelper.getInstance().initDBHelper(game).insertData("GPA.1", unconfirmed);

        // Advances main-looper time 301 s, just past one 300 s period, so exactly one upload is
        // due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(301));
        waitFor(() -> server.googleNotifies().size() == 1);
        settle();

        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(game);
        // Another full period passes after destruction; the count staying at 1 shows that the
        // timer no longer fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(301));
        settle();
        assertEquals(1, server.googleNotifies().size());
    }

    @Test
    public void theLeakWatcherKeepsNoCrashAfterTheGameIsDestroyed() throws Exception {
        // LeakCanary installs once per class loader: renew it, then start the app as Android does.
        Field installed = LeakCanaryInternals.class.getDeclaredField("installedRefWatcher");
        installed.setAccessible(true);
        // Clearing the field lets the application's onCreate install the watcher again within this
        // class loader.
        installed.set(null, null);
        RuntimeEnvironment.getApplication().onCreate();
        // The SDK's singletons keep the destroyed game: LeakCanary's watcher dumps the heap on its own thread.
        launchGameController().pause().stop().destroy();
        // Fifteen one-second steps give the watcher's delays and its own thread time to reach the
        // heap analysis.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            settle();
        }
        // The next started service must be LeakCanary's heap analyzer.
        Intent analysis = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(HeapAnalyzerService.class.getName(), analysis.getComponent().getClassName());
        // No crash_log entry was written during all of this.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("chitu_crash", Context.MODE_PRIVATE)
                .contains("crash_log"));
    }
}
