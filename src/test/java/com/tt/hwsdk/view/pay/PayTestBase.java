/*
 * Shared setup for the pay screen tests. openPayPage submits ROLE, charges BEAN and builds
 * PayWebViewActivity from the intent the game started. The PostingWebView shadow records the URL
 * and body that the activity passes to postUrl. The test sends that same post to the local server
 * over HttpURLConnection and stores the response's Set-Cookie in CookieManager. payScreen keeps
 * the controller for tests that drive the screen's lifecycle.
 */
package com.tt.hwsdk.view.pay;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.talletra.play.GameTestBase;
import com.talletra.play.LZUnityContext;
import com.tt.hwsdk.net.URLConstant;
import com.zero.base.PayBeans;
import com.zero.base.UserData;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * For the pay tests: the game charges an order through Unity's joins, the pay screen opens, and
 * its page is loaded as the WebView would load it (Robolectric's WebView loads nothing): the
 * fragment's post is sent to the server and the page's cookie is kept in the CookieManager.
 */
@Config(shadows = PayTestBase.PostingWebView.class)
public abstract class PayTestBase extends GameTestBase {

    /**
     * Role data submitted before the charge; roleId, roleName and serverId come back in the
     * server's order.
     */
    protected static final String ROLE = "{\"roleId\":\"r77\",\"roleName\":\"Hero\",\"roleLevel\":12,"
            + "\"serverId\":\"s3\",\"serverName\":\"Third\",\"vipLevel\":2}";
    /**
     * The order being charged; PayWebViewTest reads ammount, sdkProId, pro_name and orderId back
     * from the server's order.
     */
    protected static final String BEAN = "{\"pay_type\":\"pay\",\"orderId\":\"cp-9001\",\"ammount\":4.99,"
            + "\"pro_id\":\"2\",\"pro_name\":\"60 Gems\",\"sdkProId\":\"gems_60\"}";

    /** Records what WebView.postUrl was given. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Static, so these hold the last post from any WebView; openPayPage clears url before each
         * charge so an earlier post is never read.
         */
        static String url;
        static byte[] body;

        @Implementation
        protected void postUrl(String u, byte[] b) {
            url = u;
            body = b;
        }
    }

    /** The pay screen that openPayPage opened last. */
    protected ActivityController<PayWebViewActivity> payScreen;

    /** Submits the role, charges BEAN and returns the opened pay screen with its page loaded. */
    protected PayWebViewActivity openPayPage(LZUnityContext game) throws Exception {
        // Cleared so the check below passes only if this pay screen posted.
        PostingWebView.url = null;
        game.SdkSubmitExtendData(UserData.resolve(ROLE));
        game._charge(PayBeans.resolve(BEAN));
        settle();
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertNotNull(intent);
        payScreen = Robolectric.buildActivity(PayWebViewActivity.class, intent).setup();
        PayWebViewActivity pay = payScreen.get();
        // The message of this assertion is the URL itself, so a failure shows what was posted.
        assertTrue(PostingWebView.url, PostingWebView.url.startsWith(URLConstant.BASE_URL + "1"));
        HttpURLConnection c = (HttpURLConnection) new URL(PostingWebView.url).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(PostingWebView.body);
        }
        // Reading the response completes the request, so the server has handled the post before
        // its Set-Cookie header is read.
        c.getInputStream().close();
        // Stores the server's cookie for the posted URL.
        CookieManager.getInstance().setCookie(PostingWebView.url, c.getHeaderField("Set-Cookie"));
        return pay;
    }

    protected static WebView webView(PayWebViewActivity pay) {
        return (WebView) view(pay, "webview");
    }

    /** The page's JS bridge. */
    protected static ChituJSInterface bridge(PayWebViewActivity pay) {
        // The interface the activity registered on its WebView under the name swl350.
        return (ChituJSInterface) shadowOf(webView(pay)).getJavascriptInterface("swl350");
    }
}
