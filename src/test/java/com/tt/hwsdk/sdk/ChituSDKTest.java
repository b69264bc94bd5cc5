/*
 * Checks ChituSDK's dispatch to listeners and activity callbacks, its activity stack and its login
 * dialog. It also checks the application proxy that the meta-data names, and the defaults and
 * flags derived from its params. The recorder proxies append "name.method" to a shared list, so
 * one assertion covers both the order and the count of dispatched calls.
 */
package com.tt.hwsdk.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.TextView;

import com.talletra.play.GameTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChituSDKTest extends GameTestBase {

    /**
     * JUnit makes a new instance per test, so each test starts with an empty list.
     */
    private final List<String> calls = new ArrayList<>();

    /** A listener or callback that records "name.method" for each call. */
    @SuppressWarnings("unchecked")
    private <T> T recorder(Class<T> type, String name) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
            if (m.getDeclaringClass() == Object.class) {
                // Object methods are answered in the proxy without recording: equals by identity,
                // hashCode by identity hash, toString by the name, so the SDK can compare and
                // store recorders.
                return m.getName().equals("equals") ? p == a[0] : m.getName().equals("hashCode") ? System.identityHashCode(p) : name;
            }
            calls.add(name + "." + m.getName());
            return null;
        });
    }

    @Test
    public void listenersAndActivityCallbacksAreCalledOnceEachInOrder() {
        ChituSDK sdk = ChituSDK.getInstance();
        ChituSDKListener l1 = recorder(ChituSDKListener.class, "a");
        // Setting a1 twice and then null must leave one a and no null entry; the calls show a and
        // b once each.
        sdk.setSDKListener(l1);
        sdk.setSDKListener(l1);
        sdk.setSDKListener(null);
        sdk.setSDKListener(recorder(ChituSDKListener.class, "b"));
        sdk.onResult(0, "ok");
        sdk.onInitResult(null);
        sdk.onPayResult(null);
        sdk.onLogout();
        sdk.onExitResult(true);
        assertEquals(Arrays.asList("a.onResult", "b.onResult", "a.onInitResult", "b.onInitResult",
                "a.onPayResult", "b.onPayResult", "a.onLogout", "b.onLogout", "a.onExitResult", "b.onExitResult"), calls);

        calls.clear();
        ChituActivityCallback c1 = recorder(ChituActivityCallback.class, "a");
        sdk.setActivityCallback(c1);
        sdk.setActivityCallback(c1);
        sdk.setActivityCallback(null);
        sdk.setActivityCallback(recorder(ChituActivityCallback.class, "b"));
        // A null context is still passed on to every callback.
        sdk.attachBaseContext(null);
        sdk.onCreate(new Bundle());
        sdk.onStart();
        sdk.onResume();
        sdk.onActivityResult(1, 2, new Intent());
        sdk.onRequestPermissionsResult(1, new String[0], new int[0]);
        sdk.onNewIntent(new Intent());
        sdk.onConfigurationChanged(new Configuration());
        sdk.onBackPressed();
        sdk.onSaveInstanceState(new Bundle());
        sdk.onPause();
        sdk.onStop();
        sdk.onRestart();
        sdk.onDestroy();
        List<String> expected = new ArrayList<>();
        // The expected order is interleaved: for each method, a's call and then b's.
        for (String m : new String[]{"attachBaseContext", "onCreate", "onStart", "onResume", "onActivityResult",
                "onRequestPermissionsResult", "onNewIntent", "onConfigurationChanged", "onBackPressed",
                "onSaveInstanceState", "onPause", "onStop", "onRestart", "onDestroy"}) {
            expected.add("a." + m);
            expected.add("b." + m);
        }
        assertEquals(expected, calls);
    }

    @Test
    public void activityStackFinishesWhatWasAdded() {
        ChituSDK sdk = ChituSDK.getInstance();
        Activity a0 = Robolectric.buildActivity(Activity.class).setup().get();
        Activity a1 = Robolectric.buildActivity(Activity.class).setup().get();
        Activity a2 = Robolectric.buildActivity(Activity.class).setup().get();
        sdk.finishActivity(a0); // no stack yet: it is finished all the same
        assertTrue(a0.isFinishing());

        sdk.addActivity(a1);
        sdk.addActivity(a2);
        // a1 is finished and removed from the stack, while a2 stays unfinished.
        sdk.finishActivity(a1);
        assertTrue(a1.isFinishing());
        assertEquals(Arrays.asList(a2), new ArrayList<>(sdk.activityStack));
        assertFalse(a2.isFinishing());
        sdk.finishAllActivity();
        assertTrue(a2.isFinishing());
        // finishAllActivity both finishes a2 and empties the stack.
        assertTrue(sdk.activityStack.isEmpty());
    }

    /** An application proxy that the meta-data names; it records the calls it gets. */
    public static class RecordingProxy implements ChituApplicationListener {
        /**
         * Static, because the test never holds the proxy instance that ChituApplication creates;
         * the list is never cleared.
         */
        static final List<String> calls = new ArrayList<>();

        @Override
        public void onProxyCreate() {
            calls.add("onProxyCreate");
        }

        @Override
        public void onProxyAttachBaseContext(Context paramContext) {
            calls.add("onProxyAttachBaseContext");
        }

        @Override
        public void onProxyConfigurationChanged(Configuration paramConfiguration) {
            calls.add("onProxyConfigurationChanged");
        }
    }

    @Test
    public void theApplicationStartsTheProxyThatTheMetaDataNames() {
        Application app = RuntimeEnvironment.getApplication();
        // The proxy class name is placed in the application meta-data that the package manager
        // returns.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
                .putString("CHITU_APP_COMMON_PROXY", RecordingProxy.class.getName());
        ChituApplication started = new ChituApplication();
        // attachBaseContext comes before onCreate, as Android calls them, which gives the expected
        // order.
        started.attachBaseContext(app.getBaseContext());
        started.onCreate();
        assertEquals(Arrays.asList("onProxyAttachBaseContext", "onProxyCreate"), RecordingProxy.calls);
    }

    @Test
    public void loginResultShowsTheLoggingInDialogOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChituSDK.getInstance().onLoginResult("{}"); // no activity yet: nothing shown
        assertNull(ShadowDialog.getLatestDialog());

        ChituSDK.getInstance().setContext(activity);
        ChituSDK.getInstance().onLoginResult("{}");
        // A second login result while the dialog is showing adds no second dialog.
        ChituSDK.getInstance().onLoginResult("{}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Logging in…", ((TextView) view(dialog, "tv_msg")).getText().toString());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void authPlatformFlagAndConfigDefaults() {
        ChituSDK sdk = ChituSDK.getInstance();
        // Before developInfo is set, the getters return "", 0 or null.
        assertEquals("", sdk.getCurrChannel());
        assertEquals(0, sdk.getAppID());
        assertEquals("", sdk.getAppKey());
        assertEquals("", sdk.getSDKVersionCode());
        assertNull(sdk.getAuthURL());
        // isAuth is true only for platflag "1"; text that is not JSON gives false.
        assertTrue(sdk.isAuth("{\"platflag\":\"1\"}"));
        assertFalse(sdk.isAuth("{\"platflag\":\"0\"}"));
        assertFalse(sdk.isAuth("not json"));

        sdk.developInfo = new ChituSDKParams();
        // Empty params still give app id 0.
        assertEquals(0, sdk.getAppID());
        sdk.developInfo.put("CHITU_APPID", "77");
        sdk.developInfo.put("CHITU_CHANNEL_NAME", "google");
        sdk.developInfo.put("TW_AUTH_URL", "http://127.0.0.1/auth");
        assertEquals(77, sdk.getAppID());
        assertEquals("google", sdk.getCurrChannel());
        // Once these params are set, isAuth answers true even for platflag "0" and for text that
        // is not JSON.
        assertTrue(sdk.isAuth("{\"platflag\":\"0\"}"));
        assertTrue(sdk.isAuth("not json"));

        for (String flag : new String[]{"0", "", null, "11"}) {
            // Each round first sets "1", so a false result proves that the flag was reset; "11"
            // does not count as "1".
            sdk.setIsplatfrom("1");
            sdk.setIsplatfrom(flag);
            assertFalse(flag, sdk.isPlatform());
        }
        sdk.setIsplatfrom("1");
        assertTrue(sdk.isPlatform());
    }
}
