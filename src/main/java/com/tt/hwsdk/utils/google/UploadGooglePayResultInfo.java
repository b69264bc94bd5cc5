/*
 * Resends purchases that GooglePayUtil.verifyOrder stored in DatabasesHelper but the server has
 * not yet confirmed. upload reads every stored row and posts each one to UrlManager.CALLBACK,
 * using the same body shape as verifyOrder. On server status 1, uploadOrderInfo deletes the row,
 * keyed by the purchase's orderId, and reports the price. TimeTask.notifyTaskFinish is called once
 * when nothing is stored; otherwise uploadOrderInfo calls it once per response, whatever the
 * outcome.
 */
package com.tt.hwsdk.utils.google;

import android.content.Context;
import android.text.TextUtils;

import com.tt.hwsdk.GBGA;
import com.tt.hwsdk.adjust.AdjustTool;
import com.tt.hwsdk.adjust.FaceBookEventTool;
import com.tt.hwsdk.listener.NetResultListener;
import com.tt.hwsdk.net.GBGANet;
import com.tt.hwsdk.net.UrlManager;
import com.tt.hwsdk.utils.LogUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadGooglePayResultInfo {
    private static UploadGooglePayResultInfo instance;
    public static final String GOOGLE_PAY_ORDER_INFO = "order_info";

    public static UploadGooglePayResultInfo getInstance() {
        if (instance == null) {
            synchronized (UploadGooglePayResultInfo.class) {
                if (instance == null) {
                    instance = new UploadGooglePayResultInfo();
                }
            }
        }
        return instance;
    }

    /**
     * An exception while opening or reading the database is printed and treated like an empty
     * table, so notifyTaskFinish still runs once. With three stored rows, three requests go out,
     * and notifyTaskFinish runs once per reply.
     */
    public void upload(Context context) {
        List<Map<String, Object>> onfoList = null;
        try {
            onfoList = DatabasesHelper.getInstance().initDBHelper(context).queryOrderInfo(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (onfoList != null && onfoList.size() > 0) {
            for (Map<String, Object> map : onfoList) {
                uploadOrderInfo(context, map);
            }
        } else {
            TimeTask.getInstance().notifyTaskFinish();
        }
    }
    public void uploadOrderInfo(Context context, final Map<String, Object> map) {
        LogUtil.i("本地有数据，要进行补单");
        // Rebuilds the verifyOrder request body from the stored map's "signature" and "purchase"
        // entries. The map itself is also passed to postRequest as parameters.
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("json", "1");
            jsonObject.put("signature", map.get("signature"));
            jsonObject.put("purchase", map.get("purchase"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.e("purchase.getOriginalJson(): "+ map.get("purchaseData")+ ";purchase.getSignature(): "+ map.get("dataSignature")+ ";purchase.getDeveloperPayload(): "+ map.get("purchase"));
        GBGANet.getInstance().postRequest(GBGA.getInstance().getContext(), map, UrlManager.CALLBACK, jsonObject.toString(), new NetResultListener() {
            @Override
            public void getResult(String str) {
                if (!TextUtils.isEmpty(str)) {
                    LogUtil.i("str:" + str);
                    try {
                        JSONObject json = new JSONObject(str);
                        int status = json.optInt("status");

                        if (status == 1) {
                            // verifyOrder keyed the row with Purchase.getOrderId, which is the
                            // orderId field of this purchase JSON, so the same value finds the row
                            // again. The row is deleted only when that field is non-empty.
                            String purchase = (String) map.get("purchase");

                            try {
                                JSONObject jsonObject = new JSONObject(purchase);
                                String price = jsonObject.optString("obfuscatedProfileId");
                                // The account-id field holds the order id that googlePay attached,
                                // and it is what AdjustTool.pay receives here. If the price fails
                                // to parse, the exception is caught, and notifyTaskFinish below
                                // still runs.
                                String userId = jsonObject.optString("obfuscatedAccountId");
                                String orderid = jsonObject.optString("orderId");
                                if (!TextUtils.isEmpty(orderid)) {
                                    DatabasesHelper.getInstance().initDBHelper(GBGA.getInstance().getContext()).deleteOrderInfo(orderid);
                                }
                                float pr = Float.parseFloat(price);
                                AdjustTool.pay(userId,pr);
                                FaceBookEventTool.getInstance(GBGA.getInstance().mContext).buy(pr);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            TimeTask.getInstance().notifyTaskFinish();
                        } else {
                            // A rejected status leaves the row stored, so it is sent again on the
                            // next upload.
                            TimeTask.getInstance().notifyTaskFinish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        TimeTask.getInstance().notifyTaskFinish();
                    }
                } else {
                    // An empty response also leaves the row stored and just marks the task
                    // finished.
                    TimeTask.getInstance().notifyTaskFinish();
                }

            }
        });
    }


}
