/*
 * Pairs the payment view with its presenter. The presenter builds the encrypted pay request and
 * reacts to navigation, while the view posts to its WebView, shows toasts and closes the activity.
 */
package com.tt.hwsdk.view.pay;

import android.content.Context;

import com.tt.hwsdk.sdk.ChituPayParams;
import com.tt.hwsdk.view.BasePresenter;
import com.tt.hwsdk.view.BaseView;

public interface PayWebViewContract {

    interface Presenter extends BasePresenter {

        boolean jumpPay(String payUrl);

        void pay(ChituPayParams params);

        void onBackPressed();

        void putCookie();
    }

    interface View extends BaseView<Presenter> {
        Context getContext();

        void finishActivity();

        void postUrl(String url, byte[] data);

        void showToast(String msg);


    }

}
