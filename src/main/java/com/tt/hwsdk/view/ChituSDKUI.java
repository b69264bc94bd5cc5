package com.tt.hwsdk.view;

import android.app.Activity;

import com.tt.hwsdk.GBGA;
import com.tt.hwsdk.sdk.ChituPayParams;
import com.tt.hwsdk.view.pay.PayWebViewActivity;

public class ChituSDKUI {

    private static ChituSDKUI instance;

    public ChituSDKUI() {
    }

    /**
     * Lazy creation without a lock. Calls are expected on one thread.
     */
    public static ChituSDKUI getInstance() {
        if (instance == null) {
            instance = new ChituSDKUI();
        }
        return instance;
    }

    public void login() {
        Activity mActivity=GBGA.getInstance().getContext();
        if (mActivity != null) {
            mActivity.isFinishing();
        }
    }

    public void pay(ChituPayParams payParams) {
        Activity mActivity=GBGA.getInstance().getContext();

        // No payment screen opens when there is no current activity or it is finishing. The call
        // just returns.
        if (mActivity != null&&!mActivity.isFinishing()) {
            PayWebViewActivity.start(mActivity, payParams);
        }
    }


}
