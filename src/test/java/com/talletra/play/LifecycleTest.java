package com.talletra.play;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;

import com.tt.hwsdk.utils.google.DatabasesHelper;

import org.junit.Test;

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
        DatabasesHelper.getInstance().initDBHelper(game).insertData("GPA.1", unconfirmed);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(301));
        waitFor(() -> server.googleNotifies().size() == 1);
        settle();

        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(game);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(301));
        settle();
        assertEquals(1, server.googleNotifies().size());
    }
}
