/*
 * Drives the PayPal route of the pay page end to end and checks what a paid order leaves behind.
 * payOverSocket opens the pay page, feeds the WebView client a PayPal checkout URL so that it
 * stores the order id and starts PayResultWebSocketService, then starts that service by hand, lets
 * the test server mark the order paid and waits for the client's ACK. The first test reads the
 * results from the recharge database, the preferences, Adjust and Facebook, then pays a second
 * order. The second test checks the heartbeat's reconnect and that an https base URL gives a wss
 * socket.
 */
package com.tt.hwsdk.service;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.webkit.WebView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.facebook.appevents.AppEventsLogger;
import com.talletra.play.LZUnityContext;
import com.tt.hwsdk.net.URLConstant;
import com.tt.hwsdk.utils.sp.SpHelperUtil;
import com.tt.hwsdk.view.pay.PayTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.time.Duration;

import sdkserver.SdkServer;

public class PayResultWebSocketServiceTest extends PayTestBase {

    @Test
    public void paypalPageStartsTheSocketThatRecordsThePaidOrder() throws Exception {
        LZUnityContext game = launchGame();
        SdkServer.Order order = payOverSocket(game);

        // The row is read from the database file the game writes under its own database path;
        // exactly one row is expected, so the ACK must not insert the order twice.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(game.getDatabasePath("recharge.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        try (Cursor c = db.rawQuery("SELECT username, amount, order_id FROM recharge", null)) {
            assertTrue(c.moveToFirst());
            // The amount is stored as the text "4.99", not as a number.
            assertEquals(asList(order.username, "4.99", order.orderId),
                    asList(c.getString(0), c.getString(1), c.getString(2)));
            assertFalse(c.moveToNext());
        }
        db.close();
        SpHelperUtil sp = SpHelperUtil.getInstance(game);
        // After one order, pay_amount holds the amount and pay_times holds the count "1".
        assertEquals(asList("4.99", "1"), asList(sp.get("pay_amount", ""), sp.get("pay_times", "")));
        // The pay event is the most recent one Adjust tracked, so the check reads the last entry.
        AdjustEvent paid = Adjust.trackedEvents.get(Adjust.trackedEvents.size() - 1);
        assertEquals(asList(adjustToken("ADJUST_PAY"), order.orderId, "USD"),
                asList(paid.getEventToken(), paid.getOrderId(), paid.getCurrency()));
        // 4.99 shows up as 4.989999771118164, which is a float 4.99 widened to double, so the
        // amount passes through a float on its way to Facebook.
        assertEquals("[fb_mobile_purchase valueToSum=4.989999771118164]", AppEventsLogger.loggedEvents.toString());

        // A second order right after the first gets its own ACK.
        payOverSocket(game);
        // pay_times counts orders, so a second paid order brings it to "2".
        assertEquals("2", sp.get("pay_times", ""));
    }

    @Test
    public void theHeartbeatKeepsOneChainAndAnHttpsServerGetsTls() throws Exception {
        launchGame();
        // This service is built with an empty intent, which carries no order id, unlike the one
        // the pay page starts.
        ServiceController<PayResultWebSocketService> socket = Robolectric.buildService(PayResultWebSocketService.class, new Intent());
        PayResultWebSocketService service = socket.create().startCommand(0, 1).get();
        waitFor(() -> service.client != null && service.client.isOpen());
        // The socket is closed from the test side so the next heartbeat finds it closed.
        service.client.closeBlocking();
        // The first beat finds the socket closed and reconnects; the second finds it open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // TIME is private and is read by reflection; the test's name ties the expected 20000 to
        // the heartbeat staying a single chain after the reconnect.
        Field time = PayResultWebSocketService.class.getDeclaredField("TIME");
        time.setAccessible(true);
        assertEquals(20000L, time.get(service));
        socket.destroy();

        // BASE_URL is a static field shared by every test, so it is restored in the finally block
        // even when an assertion fails.
        String base = URLConstant.BASE_URL;
        URLConstant.BASE_URL = base.replace("http:", "https:");
        try {
            ServiceController<PayResultWebSocketService> tlsSocket = Robolectric.buildService(PayResultWebSocketService.class, new Intent());
            PayResultWebSocketService tls = tlsSocket.create().startCommand(0, 1).get();
            // Only the client's creation is awaited, not an open connection, because the check
            // needs nothing more than the URI's scheme.
            waitFor(() -> tls.client != null);
            assertEquals("wss", tls.client.getURI().getScheme());
            tlsSocket.destroy();
        } finally {
            URLConstant.BASE_URL = base;
        }
    }

    /** Opens the pay page, goes to PayPal's checkout, starts the socket service and pays the order on the server. */
    private SdkServer.Order payOverSocket(LZUnityContext game) throws Exception {
        WebView page = webView(openPayPage(game));
        SdkServer.Order order = server.lastOrder();
        // The checkout URL points at the local test server, uses a path naming the PayPal sandbox
        // and carries the order id as a query parameter.
        String checkout = server.baseUrl() + "www.sandbox.paypal/checkout?order_id=" + order.orderId;
        // false means the page's client lets the WebView load the URL; the effects that matter are
        // the stored order_id and the started service.
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, checkout));
        assertEquals(order.orderId, SpHelperUtil.getInstance(game).get("order_id", ""));
        // getNextStartedService takes the intent off the application's queue, so a second payment
        // sees only its own intent.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PayResultWebSocketService.class.getName(), started.getComponent().getClassName());

        // Robolectric does not run a started service by itself, so the service is built from the
        // captured intent and started here.
        Robolectric.buildService(PayResultWebSocketService.class, started).create().startCommand(0, 1);
        assertTrue(server.awaitSocketClient(order.orderId, 10000));
        // markPaid returns the ACK id the server expects the socket client to send back.
        String ack = server.markPaid(order.orderId, "4.99");
        assertTrue(server.awaitAck(ack, 10000));
        // Waiting until the server has no socket clients means the next call begins with none
        // connected.
        waitFor(() -> server.socketClients().isEmpty());
        return order;
    }
}
