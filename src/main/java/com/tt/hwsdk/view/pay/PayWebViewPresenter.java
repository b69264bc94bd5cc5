/*
 * Drives the payment page. pay builds the request body, encrypts it with a key obtained along with
 * the target URL, has the view POST it and remembers that URL. Navigation events come to jumpPay.
 * When a URL matches the sandbox PayPal host, putCookie copies the WebView cookies for the
 * remembered URL into the default java.net cookie handler and saves the order id, and then a
 * PayResultWebSocketService is started. putCookie therefore needs pay to have run first.
 */
package com.tt.hwsdk.view.pay;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.chitu350.mobile.utils.AESUtil;
import com.tt.hwsdk.GBGA;
import com.tt.hwsdk.http.ReqMsgUtil;
import com.tt.hwsdk.net.GoogleHttpRequest;
import com.tt.hwsdk.net.URLConstant;
import com.tt.hwsdk.sdk.ChituPayParams;
import com.tt.hwsdk.service.PayResultWebSocketService;
import com.tt.hwsdk.utils.LogUtil;
import com.tt.hwsdk.utils.sp.SpHelperUtil;

import java.net.CookieHandler;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayWebViewPresenter implements PayWebViewContract.Presenter {

    private PayWebViewContract.View view;
    /**
     * Set by pay and read by putCookie; it is null until pay runs.
     */
    private String url;


    public PayWebViewPresenter(PayWebViewContract.View view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public boolean jumpPay(String payUrl) {
        LogUtil.i("paypal payUrl:" + payUrl);
        try {
            if (payUrl.contains("www.sandbox.paypal")) {
                putCookie();
                PayResultWebSocketService.start(GBGA.getInstance().getContext());
                // Both paths return false, so the match only triggers these side effects and never
                // blocks the load.
                return false;
            }
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public void pay(ChituPayParams payParams) {

        // Index 0 is the URL to post to, and index 1 is the AES key for the body.
        String urlAndKey[] = GoogleHttpRequest.getIvUrl(URLConstant.BASE_URL);

        String username = SpHelperUtil.getInstance(view.getContext()).get("username", "");
        String paramsData = ReqMsgUtil.getInstance().pay(username, payParams.getPrice(), payParams.getExtension(), payParams.getServerId(), payParams.getRoleName(), payParams.getProductName(),
                payParams.getRoleId(), payParams.getProductId());
        LogUtil.i(paramsData);
        String data = AESUtil.encrypt(paramsData, urlAndKey[1]);
        LogUtil.i(data);
        url = urlAndKey[0];
        LogUtil.i(url);

        view.postUrl(urlAndKey[0], data.getBytes());

    }

    private void pay(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        view.getContext().startActivity(intent);
        view.finishActivity();
    }


    @Override
    public void putCookie() {
        try {
            // A null result, for example when url is unset or no cookies exist, makes split throw;
            // the catch prints the error and nothing is stored.
            String cookiesHeader = CookieManager.getInstance().getCookie(url);
            String[] cookies = cookiesHeader.split(";");
            java.net.CookieManager cookieManager = (java.net.CookieManager) CookieHandler.getDefault();
            URI uri = new URI(URLConstant.BASE_URL);
            Map<String, List<String>> header = new HashMap<>();
            List<String> cookieList = new ArrayList<>();
            for (String str : cookies) {
                if (!TextUtils.isEmpty(str)) {
                    LogUtil.i("cookies str:" + str);
                    cookieList.add(str);
                    if (str.contains("order_id=")) {
                        // For the header "sid=x; order_id=A1", the piece " order_id=A1" is saved
                        // as "A1" after the replace and trim, while cookieList keeps the untrimmed
                        // piece.
                        SpHelperUtil.getInstance(GBGA.getInstance().getApplication()).put("order_id", str.replaceAll("order_id=", "").trim());
                        LogUtil.i("putCookie cookies =  " + str.replaceAll("order_id=", ""));
                    }
                }
            }
            header.put("Set-Cookie", cookieList);
            // The cookies are keyed to BASE_URL, not the page URL. A null or non-CookieManager
            // default handler throws here, and the catch handles it.
            cookieManager.put(uri, header);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void start() {

    }

    @Override
    public void onBackPressed() {

    }
}
