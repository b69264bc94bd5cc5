/*
 * Checks the Google Play route of paying: the pay page's bridge calls googlePay, the purchase is
 * kept in the local order database and sent to the server to be verified, and only once the server
 * accepts it is the token consumed, Adjust and Facebook told and onPaySuccess logged. The server's
 * notify mode sets its answer: DROP sends none, REFUSE rejects and CHECK verifies. A purchase that
 * is not accepted stays saved and is sent again by a 300-second upload timer, which survives a
 * device rotation. A purchase still in the billing history is verified when billing connects.
 * Callback counts come from log lines rather than a listener.
 */
package com.tt.hwsdk.utils.google;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.billingclient.api.BillingClient;
import com.facebook.appevents.AppEventsLogger;
import com.talletra.play.LZUnityContext;
import com.tt.hwsdk.net.UrlManager;
import com.tt.hwsdk.utils.LogUtil;
import com.tt.hwsdk.view.pay.PayTestBase;
import com.tt.hwsdk.view.pay.PayWebViewActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import sdkserver.SdkServer;

public class GooglePayUtilTest extends PayTestBase {

    @Test
    public void googlePayFromThePayPageIsVerifiedBeforeTheGameHearsOfIt() throws Exception {
        LZUnityContext game = launchGame();
        PayWebViewActivity pay = openPayPage(game);
        SdkServer.Order order = server.lastOrder();
        // No payNextPurchase precedes this call, so the billing flow fails; the page still
        // finishes, onPayFailed is logged once and nothing reaches the server.
        bridge(pay).googlePay(order.googlePayParams());
        settle();
        assertTrue(pay.isFinishing());
        // The callback URL is taken from the order even though the purchase failed.
        assertEquals(order.callbackUrl, UrlManager.CALLBACK);
        assertEquals(1, payLogs("onPayFailed"));
        assertTrue(server.googleNotifies().isEmpty());

        // A refused purchase fails again, bringing the cumulative onPayFailed count to 2, and
        // stays saved.
        server.googleNotifyMode(SdkServer.NotifyMode.REFUSE);
        payOnPage(game);
        waitFor(() -> payLogs("onPayFailed") == 2);
        assertEquals(1, savedPurchases(game));

        server.googleNotifyMode(SdkServer.NotifyMode.CHECK);
        payOnPage(game);
        waitFor(() -> payLogs("onPaySuccess") == 1);
        // The accepted purchase's account id field must match the page's order id, which is how
        // the purchase is tied to its order.
        Map<String, String> accepted = server.acceptedPurchases().get(0);
        assertEquals(server.lastOrder().orderId, accepted.get("obfuscatedAccountId"));
        // Index 1 is the second token consumed during this test.
        assertEquals(BillingClient.consumedTokens.get(1), accepted.get("purchaseToken"));
        assertEquals(1, savedPurchases(game));
        // The one row still saved is the purchase from the first notification, the refused one, so
        // the accepted purchase is not kept.
        assertEquals(server.googleNotifies().get(0).get("purchase"), savedPurchase(game));
        AdjustEvent paid = Adjust.trackedEvents.get(Adjust.trackedEvents.size() - 1);
        // The second-last Adjust token must be newRole_pack and the last the pay event carrying
        // Google's order id; revenue is rounded to two decimals, giving 4.99.
        assertEquals(asList(adjustToken("newRole_pack"), adjustToken("ADJUST_PAY"), accepted.get("orderId"), 4.99),
                asList(adjustTokens().get(adjustTokens().size() - 2), paid.getEventToken(), paid.getOrderId(),
                        Math.round(paid.getRevenue() * 100) / 100.0));
        assertEquals("[fb_mobile_purchase valueToSum=4.989999771118164]", AppEventsLogger.loggedEvents.toString());
    }

    @Test
    public void unansweredPurchaseIsKeptAndSentAgainByTheTimer() throws Exception {
        LZUnityContext game = launchGame();
        server.googleNotifyMode(SdkServer.NotifyMode.DROP);
        payOnPage(game);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // With DROP the server never answers, so the player sees the network-error toast and the
        // purchase stays saved.
        assertEquals("Network error, please try again.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, payLogs("onPayFailed"));
        assertEquals(1, savedPurchases(game));

        server.googleNotifyMode(SdkServer.NotifyMode.REFUSE);
        // The count is taken first so the wait ends after exactly one resend by the timer.
        int sent = server.googleNotifies().size();
        runTimer(() -> server.googleNotifies().size() == sent + 1);
        assertEquals(1, savedPurchases(game));

        server.googleNotifyMode(SdkServer.NotifyMode.CHECK);
        runTimer(() -> server.acceptedPurchases().size() == 1);
        // Once the server accepts, the saved row is deleted; the wait covers that step finishing
        // after the network reply.
        waitFor(() -> savedPurchases(game) == 0);
        assertEquals(adjustToken("ADJUST_PAY"), adjustTokens().get(adjustTokens().size() - 1));
    }

    @Test
    public void turningTheDeviceKeepsTheGameAndItsUploadTimer() throws Exception {
        ActivityController<LZUnityContext> controller = launchGameController();
        LZUnityContext game = controller.get();
        server.googleNotifyMode(SdkServer.NotifyMode.DROP);
        payOnPage(game);
        waitFor(() -> payLogs("onPayFailed") == 1);
        assertEquals(1, savedPurchases(game));

        controller.configurationChange(turned(game));
        // The same instance after the configuration change shows the game activity is not
        // recreated, and the timer below still fires.
        assertSame(game, controller.get());

        server.googleNotifyMode(SdkServer.NotifyMode.CHECK);
        runTimer(() -> server.acceptedPurchases().size() == 1);
    }

    @Test
    public void purchaseLeftInTheHistoryIsVerifiedOnConnect() throws Exception {
        // A purchased-state record with the order id CT1 is placed in the billing history before
        // the game launches.
        String json = "{\"orderId\":\"GPA.1234-5678\",\"productId\":\"gems_60\",\"purchaseToken\":\"tok-old\","
                + "\"purchaseState\":1,\"obfuscatedAccountId\":\"CT1\",\"obfuscatedProfileId\":\"0.99\"}";
        BillingClient.addPurchaseHistory(json, "sig-old");
        launchGame();
        waitFor(() -> payLogs("onPaySuccess") == 1);
        assertEquals(json, server.acceptedPurchases().get(0).get("purchase"));
        // Only the history purchase's token is consumed.
        assertEquals(asList("tok-old"), BillingClient.consumedTokens);
    }

    /** The game charges again and pays for the page's order with Google Play. */
    private void payOnPage(LZUnityContext game) throws Exception {
        PayWebViewActivity pay = openPayPage(game);
        // Makes the next billing flow succeed, so the bridge call below produces a purchase.
        BillingClient.payNextPurchase();
        bridge(pay).googlePay(server.lastOrder().googlePayParams());
    }

    /** Lets the upload timer's 300 seconds pass. */
    private static void runTimer(Callable<Boolean> done) {
        // idleFor advances the main looper's clock to fire the timer, and waitFor then polls until
        // the network result arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300));
        waitFor(done);
    }

    /** How often PlatformState's listener logged that callback. */
    private static int payLogs(String callback) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(LogUtil.TAG)) {
            // Counts INFO lines under LogUtil.TAG whose text is exactly the fixed prefix followed
            // by the callback name.
            if (item.type == Log.INFO && item.msg.equals("回调-" + callback)) {
                n++;
            }
        }
        return n;
    }

    private static int savedPurchases(Context c) {
        return DatabasesHelper.getInstance().initDBHelper(c).queryOrderInfo(c).size();
    }

    private static Object savedPurchase(Context c) {
        // Reads the purchase field of the first saved row; with no row saved, get(0) throws.
        return DatabasesHelper.getInstance().initDBHelper(c).queryOrderInfo(c).get(0).get("purchase");
    }
}
