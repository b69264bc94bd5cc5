/*
 * Reports analytics events to Adjust, each named by an event token read from the SDK parameters
 * under a fixed key. init is meant to run before the others, since it is the one that calls
 * Adjust.onCreate. It reads ADJUST_KEY, starts Adjust in the production environment and registers
 * callbacks that forward activity resume and pause to Adjust. Every event method fetches the
 * parameters again through GBGA's stored application, builds an AdjustEvent from the looked-up
 * token and tracks it. pay also attaches revenue and an order id.
 */
package com.tt.hwsdk.adjust;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.tt.hwsdk.GBGA;
import com.tt.hwsdk.sdk.ChituSDKParams;
import com.tt.hwsdk.utils.LogUtil;

public class AdjustTool {
    /**
     * Takes the Application rather than an activity because the lifecycle callbacks must cover
     * every activity. Each call registers another set of callbacks, so this is expected once per
     * process.
     */
    public static void init(Application app) {
        LogUtil.i("Adjust->init");
        ChituSDKParams mata = GBGA.getInstance().getSDKParams(app);
        // The value stored under ADJUST_KEY becomes the Adjust app token passed to AdjustConfig.
        String ADJUST_KEY = mata.getString("ADJUST_KEY");
        LogUtil.i("Adjust->Key:" + ADJUST_KEY);
        AdjustConfig config = new AdjustConfig(app, ADJUST_KEY, AdjustConfig.ENVIRONMENT_PRODUCTION);
        Adjust.onCreate(config);

        app.registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
    }

    /**
     * Each event method follows the same steps: look up the token by its key, log it, build an
     * event from it and track it. A new event needs a matching entry in the SDK parameters under
     * the key the method reads.
     */
    public static void activate() {
        LogUtil.i("Adjust->activate");
        // The parameters are looked up through GBGA's application, not one passed in, so GBGA must
        // already hold the application when this runs.
        ChituSDKParams mata = GBGA.getInstance().getSDKParams(GBGA.getInstance().getApplication());
        String ADJUST_ACTIVATE = mata.getString("ADJUST_ACTIVATE");
        LogUtil.i("Adjust->activate:" + ADJUST_ACTIVATE);
        AdjustEvent event = new AdjustEvent(ADJUST_ACTIVATE);
        Adjust.trackEvent(event);
    }

    public static void login() {
        LogUtil.i("Adjust->login");
        ChituSDKParams mata = GBGA.getInstance().getSDKParams(GBGA.getInstance().getApplication());
        String ADJUST_LOGIN = mata.getString("ADJUST_LOGIN");
        LogUtil.i("Adjust->login:" + ADJUST_LOGIN);
        AdjustEvent event = new AdjustEvent(ADJUST_LOGIN);
        Adjust.trackEvent(event);
    }

    public static void reg() {
        LogUtil.i("Adjust->reg");
        ChituSDKParams mata = GBGA.getInstance().getSDKParams(GBGA.getInstance().getApplication());
        String ADJUST_REG = mata.getString("ADJUST_REG");
        LogUtil.i("Adjust->reg:" + ADJUST_REG);
        AdjustEvent event = new AdjustEvent(ADJUST_REG);
        Adjust.trackEvent(event);
    }

    public static void pay(String orderId, float amount) {
        LogUtil.i("Adjust->pay");
        ChituSDKParams mata = GBGA.getInstance().getSDKParams(GBGA.getInstance().getApplication());
        String ADJUST_PAY = mata.getString("ADJUST_PAY");
        LogUtil.i("Adjust->pay:" + ADJUST_PAY);
        AdjustEvent event = new AdjustEvent(ADJUST_PAY);
        // The amount is sent with the currency code fixed to USD. The order id from the caller is
        // attached to the same event.
        event.setRevenue(amount, "USD");
        event.setOrderId(orderId);
        Adjust.trackEvent(event);
    }

    public static void createRole() {
        LogUtil.i("Adjust->createRole");
        ChituSDKParams mata = GBGA.getInstance().getSDKParams(GBGA.getInstance().getApplication());
        String ADJUST_CREATEROLE = mata.getString("ADJUST_CREATEROLE");
        LogUtil.i("Adjust->createRole:" + ADJUST_CREATEROLE);
        AdjustEvent event = new AdjustEvent(ADJUST_CREATEROLE);
        Adjust.trackEvent(event);
    }

    public static void enterGame() {
        LogUtil.i("Adjust->enterGame");
        ChituSDKParams mata = GBGA.getInstance().getSDKParams(GBGA.getInstance().getApplication());
        String ADJUST_ENTERGAME = mata.getString("ADJUST_ENTERGAME");
        LogUtil.i("Adjust->enterGame:" + ADJUST_ENTERGAME);
        AdjustEvent event = new AdjustEvent(ADJUST_ENTERGAME);
        Adjust.trackEvent(event);
    }

    /**
     * Concatenating with an empty string turns a null id into the text "null" instead of returning
     * null.
     */
    public static String getDeviceId() {
        return Adjust.getAdid()+"";
    }

    //自定义
    public static void Lv2() {
        // From here each method reads its token under a key equal to its own name, such as Lv2.
        // Unlike the methods above, these log only after the lookup.
        ChituSDKParams mata = GBGA.getInstance().getSDKParams(GBGA.getInstance().getApplication());
        String eventToken = mata.getString("Lv2");
        LogUtil.i("Adjust->Lv2:" + eventToken);
        AdjustEvent event = new AdjustEvent(eventToken);
        Adjust.trackEvent(event);
    }

    public static void Lv6() {
        ChituSDKParams mata = GBGA.getInstance().getSDKParams(GBGA.getInstance().getApplication());
        String eventToken = mata.getString("Lv6");
        LogUtil.i("Adjust->Lv6:" + eventToken);
        AdjustEvent event = new AdjustEvent(eventToken);
        Adjust.trackEvent(event);
    }

    public static void Lv9() {
        ChituSDKParams mata = GBGA.getInstance().getSDKParams(GBGA.getInstance().getApplication());
        String eventToken = mata.getString("Lv9");
        LogUtil.i("Adjust->Lv9:" + eventToken);
        AdjustEvent event = new AdjustEvent(eventToken);
        Adjust.trackEvent(event);
    }

    public static void Lv16() {
        ChituSDKParams mata = GBGA.getInstance().getSDKParams(GBGA.getInstance().getApplication());
        String eventToken = mata.getString("Lv16");
        LogUtil.i("Adjust->Lv16:" + eventToken);
        AdjustEvent event = new AdjustEvent(eventToken);
        Adjust.trackEvent(event);
    }

    public static void Lv35() {
        ChituSDKParams mata = GBGA.getInstance().getSDKParams(GBGA.getInstance().getApplication());
        String eventToken = mata.getString("Lv35");
        LogUtil.i("Adjust->Lv35:" + eventToken);
        AdjustEvent event = new AdjustEvent(eventToken);
        Adjust.trackEvent(event);
    }

    public static void Lv28() {
        ChituSDKParams mata = GBGA.getInstance().getSDKParams(GBGA.getInstance().getApplication());
        String eventToken = mata.getString("Lv28");
        LogUtil.i("Adjust->Lv28:" + eventToken);
        AdjustEvent event = new AdjustEvent(eventToken);
        Adjust.trackEvent(event);
    }

    public static void newRole_pack() {
        ChituSDKParams mata = GBGA.getInstance().getSDKParams(GBGA.getInstance().getApplication());
        String eventToken = mata.getString("newRole_pack");
        LogUtil.i("Adjust->newRole_pack:" + eventToken);
        AdjustEvent event = new AdjustEvent(eventToken);
        Adjust.trackEvent(event);
    }

    public static void newRole_silver() {
        ChituSDKParams mata = GBGA.getInstance().getSDKParams(GBGA.getInstance().getApplication());
        String eventToken = mata.getString("newRole_silver");
        LogUtil.i("Adjust->newRole_silver:" + eventToken);
        AdjustEvent event = new AdjustEvent(eventToken);
        Adjust.trackEvent(event);
    }

    public static void newRole_gold() {
        ChituSDKParams mata = GBGA.getInstance().getSDKParams(GBGA.getInstance().getApplication());
        String eventToken = mata.getString("newRole_gold");
        LogUtil.i("Adjust->newRole_gold:" + eventToken);
        AdjustEvent event = new AdjustEvent(eventToken);
        Adjust.trackEvent(event);
    }

    public static void loading_start() {
        ChituSDKParams mata = GBGA.getInstance().getSDKParams(GBGA.getInstance().getApplication());
        String eventToken = mata.getString("loading_start");
        LogUtil.i("Adjust->loading_start:" + eventToken);
        AdjustEvent event = new AdjustEvent(eventToken);
        Adjust.trackEvent(event);
    }

    public static void loading_end() {
        ChituSDKParams mata = GBGA.getInstance().getSDKParams(GBGA.getInstance().getApplication());
        String eventToken = mata.getString("loading_end");
        LogUtil.i("Adjust->loading_end:" + eventToken);
        AdjustEvent event = new AdjustEvent(eventToken);
        Adjust.trackEvent(event);
    }

    /**
     * Forwards only resume and pause to Adjust, which is what its session tracking relies on; the
     * other hooks are left empty on purpose.
     */
    private static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityStopped(Activity activity)
        {

        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState)
        {

        }

        @Override
        public void onActivityStarted(Activity activity)
        {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity,
                                                Bundle outState)
        {

        }

        @Override
        public void onActivityDestroyed(Activity activity)
        {

        }
    }
}
