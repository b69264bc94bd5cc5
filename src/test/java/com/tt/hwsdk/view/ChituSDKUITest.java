package com.tt.hwsdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.talletra.play.GameTestBase;
import com.tt.hwsdk.XPlay;
import com.tt.hwsdk.sdk.ChituPayParams;
import com.tt.hwsdk.view.pay.PayWebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ChituSDKUITest extends GameTestBase {

    @Test
    public void payOpensThePayScreenFromTheLiveGameActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChituPayParams params = new ChituPayParams();
        params.setProductId("gem_60");
        ChituSDKUI.getInstance().pay(params); // no game activity yet
        assertNull(shadowOf(activity).getNextStartedActivity());

        XPlay.getInstance().initSDK(activity);
        ChituSDKUI.getInstance().pay(params);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayWebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("gem_60", ((ChituPayParams) started.getParcelableExtra("params")).getProductId());

        activity.finish();
        ChituSDKUI.getInstance().pay(params);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
