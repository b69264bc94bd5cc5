/*
 * Logs Facebook app events through one AppEventsLogger created from the first activity passed to
 * getInstance. Later getInstance calls return that same object and ignore their argument. Each
 * event method logs a fixed event name and skips the call when the logger is null.
 */
package com.tt.hwsdk.adjust;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.tt.hwsdk.utils.LogUtil;

public class FaceBookEventTool {
    private AppEventsLogger logger;
    private Activity activity;
    public static FaceBookEventTool instance;


    public FaceBookEventTool(Activity a){
        this.activity=a;
        logger=AppEventsLogger.newLogger(activity);
    }
    /**
     * Synchronized so two threads cannot both see instance as null and build two loggers.
     */
    public static synchronized FaceBookEventTool getInstance (Activity a){
        if (instance==null){
            instance=new FaceBookEventTool(a);
        }
        return instance;
    }

    /**
     * 注册
     */
    public void Registration(){
        if (logger!=null) {
            LogUtil.i(" fb Registration");
            logger.logEvent("Registration");
        }
    }

    public void newRole_pack(){
        if (logger!=null) {
            LogUtil.i(" fb newRole_pack");
            logger.logEvent("newRole_pack");
        }
    }

    public void newRole_silver(){
        if (logger!=null) {
            LogUtil.i(" fb newRole_silver");
            logger.logEvent("newRole_silver");
        }
    }

    public void newRole_gold(){
        if (logger!=null) {

            LogUtil.i(" fb newRole_gold");
            logger.logEvent("newRole_gold");
        }
    }

    /**
     * Logs the standard purchase event name with the amount as its value and an empty parameter
     * bundle.
     */
    public void buy(float amount){
        if (logger!=null) {

            LogUtil.i(" fb bug:"+amount);
            Bundle bundle = new Bundle();
            logger.logEvent("fb_mobile_purchase", amount, bundle);
        }
    }
}
