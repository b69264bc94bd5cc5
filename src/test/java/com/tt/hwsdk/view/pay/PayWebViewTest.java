/*
 * Checks charging and the pay page: which charges open PayWebViewActivity, which order the server
 * receives, and how the page's JS bridge shows toasts or closes the screen. It builds on
 * PayTestBase, whose openPayPage posts the page the way a WebView would and keeps the controller
 * in payScreen.
 */
package com.tt.hwsdk.view.pay;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.talletra.play.LZUnityContext;
import com.zero.base.PayBeans;
import com.zero.base.UserData;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;

public class PayWebViewTest extends PayTestBase {

    @Test
    public void chargeOpensThePayPageWithTheOrderTheServerReads() throws Exception {
        LZUnityContext game = launchGame();
        game.SdkSubmitExtendData(UserData.resolve(ROLE));
        // Counts the tokens already recorded, so only those from these three charges are compared.
        int before = adjustTokens().size();
        game._charge(PayBeans.getBean());
        settle();
        game._charge(PayBeans.resolve("{\"pay_type\":\"callgold\"}"));
        settle();
        game._charge(PayBeans.resolve("{\"pay_type\":\"callsilver\"}"));
        settle();
        // None of the three charges starts an activity or creates an order; callgold and
        // callsilver each add one token.
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals(asList(adjustToken("newRole_gold"), adjustToken("newRole_silver")),
                adjustTokens().subList(before, adjustTokens().size()));
        assertTrue(server.orders().isEmpty());

        openPayPage(game);
        SdkServer.Order o = server.lastOrder();
        // The order fields as the server parsed them from the page's post; extra carries the
        // game's own orderId.
        assertEquals(asList("4.99", "gems_60", "60 Gems", "r77", "Hero", "s3", "cp-9001"),
                asList(o.amount, o.productId, o.productName, o.roleId, o.roleName, o.serverId, o.extra));
    }

    @Test
    public void theBridgeClosesThePayScreenAndShowsToasts() throws Exception {
        LZUnityContext game = launchGame();
        PayWebViewActivity pay = openPayPage(game);
        // The toast shows after settle; pay_successs is called only after that, and it leaves the
        // screen finishing.
        bridge(pay).pay("{\"role_level\":\"\"}");
        bridge(pay).show_toast("Paid, thanks");
        settle();
        assertEquals("Paid, thanks", ShadowToast.getTextOfLatestToast());
        bridge(pay).pay_successs();
        settle();
        assertTrue(pay.isFinishing());

        PayWebViewActivity again = openPayPage(game);
        // close_pay gets the id of the order the server created for this second page.
        bridge(again).close_pay(server.lastOrder().orderId);
        settle();
        assertTrue(again.isFinishing());
    }

    @Test
    public void turningThePayScreenKeepsItAndPostsTheOrderOnce() throws Exception {
        PayWebViewActivity pay = openPayPage(launchGame());
        // Cleared so that any post during the configuration change would show.
        PostingWebView.url = null;
        payScreen.configurationChange(turned(pay));
        // The controller still holds the same activity after the change, so the screen was not
        // recreated and nothing was posted again.
        assertSame(pay, payScreen.get());
        assertNull(PostingWebView.url);
    }
}
