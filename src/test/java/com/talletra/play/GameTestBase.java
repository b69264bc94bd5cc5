/*
 * Base class for all the tests. It points the SDK's URLs at the local server once per class and
 * launches the game activity through Robolectric. It offers looper-driving waits for work that
 * finishes on background threads, and it offers readers for Unity messages, Adjust tokens and
 * views. After each test it clears the singleton fields by reflection and resets the recorded
 * library state, so no activity or data leaks into the next test.
 */
package com.talletra.play;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.billingclient.api.BillingClient;
import com.facebook.AccessToken;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.tt.hwsdk.GBGA;
import com.tt.hwsdk.XPlay;
import com.tt.hwsdk.listener.XPlayListener;
import com.tt.hwsdk.net.URLConstant;
import com.tt.hwsdk.utils.ResourceUtil;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import sdkserver.SdkServer;

/**
 * Shared set-up for the tests: the server stand-in on 127.0.0.1 with the SDK pointed at it, the game
 * launched as the program starts it, and the SDK's singletons renewed after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {

    /**
     * Shared by every test in a class; set before the first test and reset after each one.
     */
    protected static SdkServer server;

    /** Singletons of the program that keep the first activity, context or data they saw. */
    private static final String[] LAZY_SINGLETONS = {
            "com.talletra.PlatformState", "com.talletra.base.LZSDK", "com.talletra.base.User",
            "com.talletra.base.ComponentFactory", "com.tt.hwsdk.sdk.ChituSDK",
            "com.tt.hwsdk.view.floatView.FloatManager", "com.tt.hwsdk.utils.sp.SpHelperUtil",
            "com.tt.hwsdk.utils.google.GooglePayUtil", "com.tt.hwsdk.utils.google.UploadGooglePayResultInfo",
            "com.tt.hwsdk.utils.google.DatabasesHelper", "com.tt.hwsdk.utils.google.TimeTask",
            "com.tt.hwsdk.utils.FacebookLogin", "com.tt.hwsdk.utils.GoogleLoginUtil",
            "com.tt.hwsdk.adjust.FaceBookEventTool", "com.zero.base.UserData", "com.zero.base.PayBeans"};
    /**
     * Unlike the lazy ones, these fields are given a new instance instead of null.
     */
    private static final String[] EAGER_SINGLETONS = {"com.tt.hwsdk.XPlay", "com.tt.hwsdk.GBGA", "com.tt.hwsdk.net.GBGANet"};

    @BeforeClass
    public static void pointSdkAtServer() {
        server = SdkServer.get();
        // Both URLs are set before any test launches the game, so every SDK request goes to the
        // local server.
        URLConstant.MAIN_URL = server.baseUrl();
        URLConstant.BASE_URL = server.baseUrl();
    }

    @After
    public void renewState() throws Exception {
        // The lazy holders are cleared first, then the eager ones are rebuilt, then the server and
        // the recorded library state are cleared, so every test starts counting messages, events
        // and records from zero.
        renew(LAZY_SINGLETONS, false);
        renew(EAGER_SINGLETONS, true);
        server.reset();
        UnityPlayer.clearMessages();
        Adjust.clearTrackedEvents();
        AppEventsLogger.clearLoggedEvents();
        BillingClient.reset();
        AccessToken.setCurrentAccessToken(null);
        GoogleSignIn.clearLastSignedInAccount();
    }

    private static void renew(String[] names, boolean eager) throws Exception {
        for (String name : names) {
            Class<?> c = Class.forName(name);
            for (Field f : c.getDeclaredFields()) {
                // Only static, non-final fields whose type is the class itself are touched; final
                // fields could not be set, and other statics keep their values.
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    Object fresh = null;
                    if (eager) {
                        // The no-argument constructor is made accessible because it may be
                        // private; a class without one makes getDeclaredConstructor throw and
                        // fails the test.
                        Constructor<?> k = c.getDeclaredConstructor();
                        k.setAccessible(true);
                        fresh = k.newInstance();
                    }
                    f.set(null, fresh);
                }
            }
        }
    }

    /** Launches the game as Android does and waits until the SDK's config request was answered. */
    protected LZUnityContext launchGame() {
        return launchGameController().get();
    }

    protected ActivityController<LZUnityContext> launchGameController() {
        // A device has an android id (read through Settings.System, which Android redirects to
        // Settings.Secure); Robolectric's settings have none and do not redirect.
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), "android_id", "9774d56d682e549c");
        // setup() runs create, start, resume and visible, as a normal launch would.
        ActivityController<LZUnityContext> controller = Robolectric.buildActivity(LZUnityContext.class).setup();
        // Launching counts as finished only once the config request was logged and at least one
        // Adjust event was tracked.
        waitFor(() -> server.requestLog().contains("/sdk/config") && !adjustTokens().isEmpty());
        return controller;
    }

    /** Idles the main looper until the condition holds (background HTTP then main-looper callbacks). */
    protected static void waitFor(Callable<Boolean> condition) {
        // Waits at most 30 seconds before failing the test.
        long end = System.currentTimeMillis() + 30000;
        try {
            while (System.currentTimeMillis() < end) {
                // Runs every task posted to the main looper, then checks; the 20 ms sleep gives
                // background threads time to post more.
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // An exception from the condition fails the test right away, instead of retrying until
            // the deadline.
            throw new AssertionError(e);
        }
        fail("condition not met in time");
    }

    /** Lets pending background work finish and idles the main looper. */
    protected static void settle() {
        // A fixed 300 ms with no condition, about 15 rounds of idle and sleep; the final idle runs
        // tasks posted during the last sleep.
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity's configuration, turned to landscape. */
    protected static Configuration turned(Activity activity) {
        // A copy, so the activity's own configuration is left unchanged.
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        return config;
    }

    /** Every message Unity received, as "method:msg". */
    protected static List<String> unityMessages() {
        List<String> out = new ArrayList<>();
        for (String[] m : UnityPlayer.getMessages()) {
            // Elements 1 and 2 of each recorded message are joined, so "GameSwitchAccount" with an
            // empty message gives "GameSwitchAccount:".
            out.add(m[1] + ":" + m[2]);
        }
        return out;
    }

    protected static List<String> adjustTokens() {
        List<String> out = new ArrayList<>();
        // Tokens are listed in the order the events were tracked, which the tests rely on for
        // "last token" and sublists.
        for (AdjustEvent e : Adjust.trackedEvents) {
            out.add(e.getEventToken());
        }
        return out;
    }

    /** The Adjust token configured for an event key in the assets file. */
    protected static String adjustToken(String key) {
        // Works only after GBGA has an application, which launching the game provides.
        return GBGA.getInstance().getSDKParams(GBGA.getInstance().getApplication()).getString(key);
    }

    protected static View view(Dialog dialog, String id) {
        // The id is looked up by resource name at runtime, so tests can use the same names as the
        // layouts.
        return dialog.findViewById(ResourceUtil.getId(dialog.getContext(), id));
    }

    protected static View view(Activity activity, String id) {
        return activity.findViewById(ResourceUtil.getId(activity, id));
    }

    /**
     * Wraps the XPlay listener in place: each call is recorded ("method", or "method:text" for a
     * String argument) and handed on to the listener that was set.
     */
    protected static List<String> recordXPlayCalls() {
        // The current listener is captured before it is replaced, so the proxy can forward to it.
        XPlayListener real = XPlay.getInstance().getListener();
        List<String> calls = new ArrayList<>();
        XPlay.getInstance().setXPlayListener((XPlayListener) Proxy.newProxyInstance(XPlayListener.class.getClassLoader(),
                new Class<?>[]{XPlayListener.class}, (proxy, m, args) -> {
                    // Object methods such as toString are forwarded but not recorded.
                    if (m.getDeclaringClass() == XPlayListener.class) {
                        // args is null for methods without parameters; only a String first
                        // argument is appended.
                        calls.add(m.getName() + (args != null && args[0] instanceof String ? ":" + args[0] : ""));
                    }
                    try {
                        return m.invoke(real, args);
                    } catch (InvocationTargetException e) {
                        // Unwrapping makes the caller see the listener's own exception instead of
                        // InvocationTargetException.
                        throw e.getCause();
                    }
                }));
        // The list is filled later, as the SDK calls the listener.
        return calls;
    }

    /** A view by id name in any window shown (dialogs, pop-ups, the floating ball), or null. */
    protected static View windowView(Activity activity, String id) {
        // Every window added through the activity's window manager is searched, including those
        // outside the activity's content view.
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
        for (View root : windows.getViews()) {
            View found = root.findViewById(ResourceUtil.getId(activity, id));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
