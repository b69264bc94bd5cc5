/*
 * Lazily held entry point that takes the current Activity from GBGA. For payment it opens
 * PayWebViewActivity with the given parameters, but only when that Activity exists and is not
 * finishing.
 */
package com.tt.hwsdk.view;

import android.app.Activity;

import com.tt.hwsdk.GBGA;
import com.tt.hwsdk.sdk.ChituPayParams;
import com.tt.hwsdk.view.pay.PayWebViewActivity;

public class ChituSDKUI {

    private static ChituSDKUI instance;

    public ChituSDKUI() {
    }

    public static ChituSDKUI getInstance() {
        if (instance == null) {
            instance = new ChituSDKUI();
        }
        return instance;
    }

    public void login() {
        Activity activity=GBGA.getInstance().getContext();
        if (activity != null) {
            activity.isFinishing();
        }
    }

    public void pay(ChituPayParams payParams) {
        Activity activity=GBGA.getInstance().getContext();

        // A null or finishing Activity makes pay return silently, with no callback or error.
        if (activity != null&&!activity.isFinishing()) {
            PayWebViewActivity.start(activity, payParams);
        }
    }


}
