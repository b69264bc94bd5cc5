/*
 * Checks XPlay's behaviour with and without a listener, and the language it sends with role data.
 * Without a listener each call shows a toast and does nothing else; once a listener is set, logout
 * clears the user and login opens a dialog. The language tests change the system locale and the
 * SDK's set language, then compare the value sent to the server or returned by SDKConfig.
 */
package com.tt.hwsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.talletra.play.GameTestBase;
import com.tt.hwsdk.bean.RoleInfo;
import com.tt.hwsdk.bean.User;
import com.tt.hwsdk.listener.XPlayListener;
import com.tt.hwsdk.sdk.ChituPayParams;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;

public class XPlayTest extends GameTestBase {

    @After
    public void forgetLanguage() {
        SDKConfig.setLanguage(null);
    }

    @Test
    public void withoutAListenerTheCallsOnlyToastAndLogoutClearsTheUser() {
        // A plain activity, not the game, so no XPlay listener is set.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        User user = new User();
        SDKConfig.setUser(user);
        XPlay xplay = XPlay.getInstance();
        xplay.login(activity);
        xplay.pay(activity, new ChituPayParams());
        xplay.logout(activity);
        xplay.exitGame(activity);
        settle();
        // One toast per call, and no dialog, no started activity and no change to the user.
        assertEquals(4, ShadowToast.shownToastCount());
        assertEquals("Please set the global SDK listener first.", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertSame(user, SDKConfig.getUser());

        // A proxy that answers null to every call, enough for a listener whose methods return
        // nothing.
        xplay.setXPlayListener((XPlayListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{XPlayListener.class}, (p, m, a) -> null));
        xplay.logout(activity);
        assertNull(SDKConfig.getUser());
        xplay.login(activity);
        settle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The toast count is unchanged, so with a listener no warning toast is shown.
        assertEquals(4, ShadowToast.shownToastCount());
    }

    private String languageSent(Activity activity) {
        // The size before the submit gives the index of the new record.
        int before = server.enterGameRecords().size();
        RoleInfo role = new RoleInfo();
        // An action of "3" makes submitData send a record to the server.
        role.putParams("action", "3");
        XPlay.getInstance().submitData(activity, role);
        waitFor(() -> server.enterGameRecords().size() > before);
        return server.enterGameRecords().get(before).get("language");
    }

    private static String languageOn(String system, String... set) {
        // The qualifiers set the system locale before the language is chosen.
        RuntimeEnvironment.setQualifiers(system);
        SDKConfig.setLanguage(set);
        return SDKConfig.getLanguageType();
    }

    @Test
    @Config(qualifiers = "zh-rTW")
    public void setLocaleLanguageChangesTheLanguageSent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Under zh-rTW, the language sent is zh_tw, becomes zh_cn after setting en_US, and becomes
        // "" after setting an empty list.
        assertEquals("zh_tw", languageSent(activity));
        XPlay.getInstance().setLocaleLanguage(new String[]{"en_US"});
        assertEquals("zh_cn", languageSent(activity));
        XPlay.getInstance().setLocaleLanguage(new String[0]);
        assertEquals("", languageSent(activity));

        // The documented cases of SDKConfig.getLanguageType.
        assertEquals("zh_tw", languageOn("zh-rTW", "zh_CN"));
        assertEquals("zh_cn", languageOn("zh-rCN", "en_US"));
        assertEquals("en_us", languageOn("zh-rCN", "zh_CN"));
        assertEquals("en_us", languageOn("en-rUS", "zh_TW"));
        assertEquals("en_us", languageOn("en-rUS", "zh_CN"));
        assertEquals("en_us", languageOn("fr-rFR", "zh_TW"));
        // With no set language, the result follows the system locale alone: zh-rCN gives zh_cn,
        // while en-rGB and fr-rFR give en_us.
        assertEquals("zh_cn", languageOn("zh-rCN", (String[]) null));
        assertEquals("en_us", languageOn("en-rGB", (String[]) null));
        assertEquals("en_us", languageOn("fr-rFR", (String[]) null));
    }
}
