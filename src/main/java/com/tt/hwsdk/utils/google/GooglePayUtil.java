/*
 * Drives Google Play in-app purchases through the Play Billing Library. initBillingClient creates
 * the shared BillingClient with a purchase listener and connects; each successful connection
 * replays the purchase history so that purchased items get consumed and verified. googlePay looks
 * up one sku and launches the billing flow, attaching the game's order id and price. A completed
 * purchase comes back through onPurchasesUpdated, goes to handlePurchase for consumption, then to
 * verifyOrder, which stores it in DatabasesHelper, posts it to UrlManager.CALLBACK, and on server
 * status 1 deletes the stored row and calls onPaySuccess. initBillingClient must run before
 * googlePay, since mBillingClient is created only there.
 */
package com.tt.hwsdk.utils.google;

import android.os.Handler;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.tt.hwsdk.GBGA;
import com.tt.hwsdk.XPlay;
import com.tt.hwsdk.adjust.AdjustTool;
import com.tt.hwsdk.adjust.FaceBookEventTool;
import com.tt.hwsdk.listener.NetResultListener;
import com.tt.hwsdk.net.GBGANet;
import com.tt.hwsdk.net.UrlManager;
import com.tt.hwsdk.utils.LogUtil;
import com.tt.hwsdk.utils.ResourceUtil;
import com.tt.hwsdk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePayUtil {
    public static GooglePayUtil Instance;

    /**
     * Lazily creates the singleton without locking. googlePay and queryAndConsumePurchase reach
     * the client through getInstace().mBillingClient, so they depend on initBillingClient having
     * run on this same instance.
     */
    public static GooglePayUtil getInstace() {
        if (Instance == null) {
            Instance = new GooglePayUtil();
        }
        return Instance;
    }

    private Handler handler = new Handler();
    public PurchasesUpdatedListener purchasesUpdatedListener = null;
    /**
     * Caches sku details by sku id. Only querySkuDetailsAsync fills it, and the first entry stored
     * for an id is never replaced.
     */
    private Map<String, SkuDetails> skuDetailsMap;
    public BillingClient mBillingClient = null;
    private final int consumeImmediately = 0;
    private final int consumeDelay = consumeImmediately + 1;
    /**
     * Set true when billing setup returns OK. Cleared on a service disconnect or a
     * SERVICE_DISCONNECTED sku response.
     */
    private boolean s_isConnectGooglePlay = false;

    public GooglePayUtil() {
        skuDetailsMap = new HashMap<>();
    }

    /**
     * The listener and client are each built once and reused on later calls. startConnection still
     * runs on every call.
     */
    public void initBillingClient() {
        if (purchasesUpdatedListener == null) {
            PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
                @Override
                public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                    LogUtil.e("billingResult.getResponseCode :" + billingResult.getResponseCode());
                    // Only an OK result with a non-null list processes purchases. An OK result
                    // with a null list, a user cancel and every other code all end in onPayFailed.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                        LogUtil.e("购买成功 ");
                        for (Purchase purchase : purchases) {
                            LogUtil.e("购买成功111 ");
                            handlePurchase(purchase);
                        }
                    } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                        XPlay.getInstance().getListener().onPayFailed(); //支付失败的回调 - 用户取消支付
                    } else {
                        XPlay.getInstance().getListener().onPayFailed();  //支付失败的回调 - 支付异常
                    }
                }
            };
            this.purchasesUpdatedListener = purchasesUpdatedListener;
        }
        if (mBillingClient == null) {
             // The client is bound to the GBGA context. The library requires pending purchases to
             // be enabled before build succeeds.
             mBillingClient = BillingClient.newBuilder(GBGA.getInstance().getContext())
                    .setListener(purchasesUpdatedListener)
                    .enablePendingPurchases()
                    .build();
        }
        startConnection();
    }
    /**
     * A non-OK setup result only logs; it leaves the flag unchanged and does not retry. A
     * disconnect reconnects at once from inside the callback, with no delay or retry limit.
     */
    private void startConnection() {
        LogUtil.e("startConnection: 连接");
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                LogUtil.e("startConnection: 连接成功111: "+billingResult.getResponseCode());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    LogUtil.e("startConnection: 连接成功: " );
                    s_isConnectGooglePlay = true;
                    queryAndConsumePurchase();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                LogUtil.e("startConnection: 连接失败: " );
                s_isConnectGooglePlay = false;
                startConnection();
            }
        });
    }

    public void querySkuDetailsAsync() {
        LogUtil.e("GooglePay: ");

        List<String> skuList = new ArrayList<>();
        SkuDetailsParams.Builder skuDetailsParamsBuilder = SkuDetailsParams.newBuilder();
        skuDetailsParamsBuilder.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        mBillingClient.querySkuDetailsAsync(skuDetailsParamsBuilder.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                LogUtil.e("onSkuDetailsResponse: " + billingResult);
                // A dropped service is recorded in the flag and nothing is cached. An OK response
                // adds each sku not already in skuDetailsMap.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
                    s_isConnectGooglePlay = false;
                    return;
                }
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    for (SkuDetails details : skuDetailsList) {
                        if (!skuDetailsMap.containsKey(details.getSku())) {
                            skuDetailsMap.put(details.getSku(), details);
                        }
                    }

                }


            }
        });
    }
    /**
     * Queries details for the single given sku, then launches a flow for each detail returned.
     * orderId goes in the account-id field and price in the profile-id field. Play echoes both
     * back in the purchase JSON, where verifyOrder and UploadGooglePayResultInfo read the price
     * again. If the query fails or returns null, the method returns without launching or reporting
     * anything.
     */
    public void googlePay(final String sku, String orderId, final String price) {

        LogUtil.e("GooglePay: "+sku + "orderId:"+orderId);
        List<String> skuList = new ArrayList<>();
        skuList.add(sku);
        SkuDetailsParams.Builder skuDetailsParamsBuilder = SkuDetailsParams.newBuilder();
        skuDetailsParamsBuilder.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        GooglePayUtil.getInstace().mBillingClient.querySkuDetailsAsync(skuDetailsParamsBuilder.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                LogUtil.e("billingResult "+billingResult.getResponseCode());
                LogUtil.e("onSkuDetailsResponse: "+skuDetailsList);
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                    LogUtil.e("启动购买 ");

                    for (SkuDetails details : skuDetailsList) {
                        LogUtil.e("启动购买 " + details.getSku());
                        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                .setSkuDetails(details)
                                .setObfuscatedAccountId(orderId)
                                .setObfuscatedProfileId(price)
                                .build();

                        BillingResult responseCode = GooglePayUtil.getInstace().mBillingClient.launchBillingFlow(GBGA.getInstance().getContext(), flowParams);
                        int code = responseCode.getResponseCode();
                        // 0 is BillingResponseCode.OK and only means the flow was shown. The
                        // purchase outcome arrives later in purchasesUpdatedListener.
                        if (code == 0) {
                            LogUtil.e("成功启动google支付");
                        } else {
                            LogUtil.e("LaunchBillingFlow Fail,code=" + code);
                        }
                    }
                }
            }
        });
    }
    /**
     * Consumption comes first, and verifyOrder runs only after an OK consume. A purchase whose
     * consumption fails is neither stored nor sent to the server.
     */
    private void handlePurchase(final Purchase purchase) {

        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String outToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    LogUtil.e(" purchase.toString(): "+ purchase.toString());
                    LogUtil.e("purchase.getOriginalJson(): "+ purchase.getOriginalJson()+ ";purchase.getSignature(): "+ purchase.getSignature()+ ";purchase.getDeveloperPayload(): "+ purchase.getDeveloperPayload());
                    LogUtil.e(" purchase.toString():11 ");
                    verifyOrder(purchase.getOrderId(), purchase.getOriginalJson(), purchase.getSignature());
                    LogUtil.e(" purchase.toString():222 ");

                }
            }
        };
        mBillingClient.consumeAsync(consumeParams, listener);
    }
    private void verifyOrder(final String orderid, final String purchaseJson, String signature) {
        // Without an order id or purchase JSON there is no key for the local row, so nothing is
        // stored or sent.
        if (TextUtils.isEmpty(orderid) || TextUtils.isEmpty(purchaseJson)) {
            LogUtil.e(" purchase is null");
            return;
        }
        JSONObject object = new JSONObject();
        try {
            // Request body: the flag "json" set to "1", plus the raw purchase JSON and its
            // signature.
            object.put("json", "1");
            object.put("purchase", purchaseJson);
            object.put("signature", signature);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.i("orderid:" + orderid);
        LogUtil.i("purchase:" + purchaseJson);
        LogUtil.i("signature:" + signature);
        Map<String, Object> saveMap = new HashMap<>();
        saveMap.put("purchase", purchaseJson);
        saveMap.put("signature", signature);
        // The row is saved under orderid before the request is posted. If the server never
        // confirms, UploadGooglePayResultInfo.upload can resend it later. The same map is also
        // passed to postRequest.
        DatabasesHelper.getInstance().initDBHelper(GBGA.getInstance().getContext()).insertData(orderid, saveMap);
        GBGANet.getInstance().postRequest(GBGA.getInstance().getContext(), saveMap, UrlManager.CALLBACK, object.toString(), new NetResultListener() {
            @Override
            public void getResult(String str) {
                if (!TextUtils.isEmpty(str)) {
                    LogUtil.i("str:" + str);

                    try {
                        JSONObject json = new JSONObject(str);

                        int status = json.optInt("status");
                        // Status 1 means the server accepted the purchase. The callback fires, the
                        // local row is removed, and the price is read back from the purchase
                        // JSON's profile-id field. For example, "4.99" becomes 4.99f and is passed
                        // to AdjustTool.pay and FaceBookEventTool.buy. A price that fails to parse
                        // skips only this reporting.
                        if (status == 1) {
                            XPlay.getInstance().getListener().onPaySuccess(); //支付成功的回调
                            DatabasesHelper.getInstance().deleteOrderInfo(orderid); //支付成，从本地数据库移除本条订单
                            try {
                                JSONObject jsonObject = new JSONObject(purchaseJson);
                                String price = jsonObject.optString("obfuscatedProfileId");
                                try {
                                    float pr = Float.parseFloat(price);
                                    AdjustTool.pay(orderid,pr);
                                    FaceBookEventTool.getInstance(GBGA.getInstance().mContext).buy(pr);
                                } catch (Exception e) {
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Any other status leaves the local row in place for a later upload.
                            XPlay.getInstance().getListener().onPayFailed();  //支付失败的回调
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        XPlay.getInstance().getListener().onPayFailed(); //支付失败的回调
                    }
                } else {
                    // An empty response is treated as a network error: a toast shows the string
                    // resource chitu_str_network_error and onPayFailed is called. The stored row
                    // is kept.
                    ToastUtil.showToast(GBGA.getInstance().getContext(), ResourceUtil.getString(GBGA.getInstance().getContext(), "chitu_str_network_error"));
                    XPlay.getInstance().getListener().onPayFailed();  //支付失败的回调
                }

            }
        });
        LogUtil.i("net 3333");
    }
    /**
     * Runs after every successful connection. Each history record is rebuilt as a Purchase from
     * its JSON and signature, and only records in the PURCHASED state go through handlePurchase. A
     * record whose JSON fails to parse is skipped.
     */
    private void queryAndConsumePurchase() {

        GooglePayUtil.getInstace().mBillingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchasesList) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchasesList != null) {
                    //Loop the purchase list to inspect and consume purchased items.
                    for (PurchaseHistoryRecord record : purchasesList) {
                        try {
                            Purchase purchase = new Purchase(record.getOriginalJson(), record.getSignature());
                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                handlePurchase(purchase);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

}
