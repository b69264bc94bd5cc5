/*
 * Connects JavaScript in the payment WebView to native code. The two-argument constructor
 * registers this object, and page scripts then call its annotated methods with JSON strings. Those
 * calls arrive on a WebView background thread, so work that touches the UI is posted to the main
 * thread. The close callbacks and googlePay end the hosting activity, and googlePay then hands the
 * parsed order to GooglePayUtil.
 */
package com.tt.hwsdk.view.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.tt.hwsdk.GBGA;
import com.tt.hwsdk.net.UrlManager;
import com.tt.hwsdk.sdk.ChituPayParams;
import com.tt.hwsdk.utils.LogUtil;
import com.tt.hwsdk.utils.ToastUtil;
import com.tt.hwsdk.utils.google.GooglePayUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ChituJSInterface {

    Activity mActivity;

    private WebView webView;

    public ChituJSInterface(Activity activity, WebView webView) {
        this.mActivity = activity;
        this.webView = webView;
        // Pages loaded after this call see the object under this name; the one-argument
        // constructor skips registration.
        webView.addJavascriptInterface(this, "swl350");
    }

    public ChituJSInterface(Activity activity) {
        this.mActivity = activity;
    }

    @JavascriptInterface
    public void pay(String params) {
        try {
            ChituPayParams payParams = new ChituPayParams();
            // Malformed JSON throws JSONException, and absent keys read as empty strings through
            // optString.
            JSONObject jsonObject = new JSONObject(params);

            payParams.setSid(jsonObject.optString("_sid"));
            payParams.setServerId(jsonObject.optString("_sid"));

            payParams.setRoleName(jsonObject.optString("role_name"));
            String role_lvl = jsonObject.optString("role_level", "-1");
            // A missing role_level becomes -1, but an empty or non-numeric value throws
            // NumberFormatException, which is caught below.
            payParams.setRoleLevel(Integer.parseInt(role_lvl));
            payParams.setProductName(jsonObject.optString("product_name"));
            payParams.setExtension(jsonObject.optString("extra"));
            payParams.setPrice(jsonObject.optString("amount"));
            payParams.setRoleId(jsonObject.optString("role_id"));

            LogUtil.i("payParams = " + params);
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }

    }

    @JavascriptInterface
    public void pay_successs() {
        if (mActivity == null)
            return;
        // Posted so that finish runs on the UI thread instead of the bridge thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.finish();
            }
        });
    }

    @JavascriptInterface
    public void close_pay(String data) {
        if (mActivity == null)
            return;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.finish();
            }
        });
    }

    @JavascriptInterface
    public void show_toast(final String msg) {
        try {
            // Uses the GBGA context rather than mActivity, so it works even when no activity was
            // given; errors inside the runnable are swallowed.
            Handler handler = new Handler(Looper.getMainLooper());
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    try {
                        ToastUtil.showToast(GBGA.getInstance().getContext(), msg);
                    } catch (Exception e) {

                    }
                }
            };
            handler.post(r); // 需要执行代码的线程
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void googlePay(String params) {
        LogUtil.i("googlePay============");

        try {
            ChituPayParams payParams = new ChituPayParams();
            JSONObject jsonObject = new JSONObject(params);
            // val is itself a JSON string, so it is parsed a second time:
            // {"val":"{\"order_id\":\"A1\",\"product_id\":\"gem\",\"amount\":\"0.99\"}"} gives
            // order A1, Google product gem and price 0.99. A missing val reads as "" and fails
            // with JSONException.
            JSONObject valObj = new JSONObject(jsonObject.optString("val"));

            payParams.setOrderID(valObj.optString("order_id"));
            payParams.setGoogleID(valObj.optString("product_id"));
            payParams.setPrice(valObj.optString("amount"));
            // This static field is process-wide, so each call replaces the previous callback.
            UrlManager.CALLBACK = valObj.optString("callback");
            mActivity.finish();
            GooglePayUtil.getInstace().googlePay(payParams.getGoogleID(), payParams.getOrderID(), payParams.getPrice());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
