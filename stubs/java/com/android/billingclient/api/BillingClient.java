package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Play Billing's BillingClient. It answers unpaid: it connects OK, knows every SKU
 * asked for, and a launched purchase ends USER_CANCELED with no purchase, unless a test armed the
 * next one with {@link #payNextPurchase()}. Every answer is posted on the main looper.
 */
public class BillingClient {
    private static final String TAG = "BillingClient";

    /**
     * Signature put on the purchases this stand-in makes.
     */
    public static final String PURCHASE_SIGNATURE = "stand-in-signature";

    private static boolean payNext;
    private static final List<PurchaseHistoryRecord> purchaseHistory = new CopyOnWriteArrayList<>();
    private static final Random random = new Random();

    /**
     * Tokens of the purchases consumed so far, oldest first.
     */
    public static final List<String> consumedTokens = new CopyOnWriteArrayList<>();

    private final Context context;
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BillingClient(Context context, PurchasesUpdatedListener purchasesUpdatedListener) {
        this.context = context;
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * Test hook: makes only the next launched purchase end OK, with one purchased Purchase.
     */
    public static void payNextPurchase() {
        payNext = true;
    }

    /**
     * Test hook: adds a record that queryPurchaseHistoryAsync answers with from now on.
     */
    public static void addPurchaseHistory(String originalJson, String signature) {
        purchaseHistory.add(new PurchaseHistoryRecord(originalJson, signature));
    }

    /**
     * Test hook: disarms payNextPurchase and forgets the purchase history and consumed tokens.
     */
    public static void reset() {
        payNext = false;
        purchaseHistory.clear();
        consumedTokens.clear();
    }

    public void startConnection(final BillingClientStateListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                // The connection always succeeds here, and onBillingServiceDisconnected is never
                // called, while Play Billing binds to the Play Store service and can fail or
                // disconnect.
                listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
            }
        });
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            // Every SKU asked for gets details, even one the app never set up, which Play Billing
            // would leave out of the list.
            details.add(new SkuDetails(sku));
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details);
            }
        });
    }

    /**
     * Returns OK; the purchase then ends on the main looper, USER_CANCELED with no purchase unless
     * the test armed it as paid.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final boolean paid = payNext;
        payNext = false;
        final List<Purchase> purchases = paid ? Collections.singletonList(makePurchase(activity, params)) : null;
        post(new Runnable() {
            @Override
            public void run() {
                if (purchasesUpdatedListener == null) {
                    return;
                }
                if (paid) {
                    purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), purchases);
                } else {
                    purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
                }
            }
        });
        // This always returns OK and shows no purchase screen, even before startConnection or
        // without SKU details, while Play Billing shows its purchase UI and can refuse the launch.
        return new BillingResult(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener listener) {
        final String token = params.getPurchaseToken();
        // Every token is recorded and answered OK without checking that it was bought or not yet
        // consumed, while Play Billing answers such a consume with an error code.
        consumedTokens.add(token);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(new BillingResult(BillingResponseCode.OK), token);
            }
        });
    }

    /**
     * skuType is ignored here, and every record added is returned, while Play Billing returns the
     * history of the given type only.
     */
    public void queryPurchaseHistoryAsync(String skuType, final PurchaseHistoryResponseListener listener) {
        final List<PurchaseHistoryRecord> records = new ArrayList<>(purchaseHistory);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseHistoryResponse(new BillingResult(BillingResponseCode.OK), records);
            }
        });
    }

    private Purchase makePurchase(Activity activity, BillingFlowParams params) {
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", String.format("GPA.%04d-%04d-%04d-%05d",
                    random.nextInt(10000), random.nextInt(10000), random.nextInt(10000), random.nextInt(100000)));
            json.put("packageName", (activity != null ? activity : context).getPackageName());
            json.put("productId", params.getSkuDetails() == null ? "" : params.getSkuDetails().getSku());
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", Purchase.PurchaseState.PURCHASED);
            json.put("purchaseToken", UUID.randomUUID().toString());
            json.put("obfuscatedAccountId", params.getObfuscatedAccountId());
            json.put("obfuscatedProfileId", params.getObfuscatedProfileId());
            Log.i(TAG, "paid purchase " + json);
            return new Purchase(json.toString(), PURCHASE_SIGNATURE);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;

        private BillingResponseCode() {
        }
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";

        private SkuType() {
        }
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            // This does nothing in this stub, while Play Billing's build throws unless it was
            // called.
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }
}
