/*
 * Application subclass that starts the SDK. When the process is not LeakCanary's analyzer process,
 * it installs leak watching. It then hands creation and base-context attachment to GBGA first and
 * ChituSDK second, and finally resets the stored login state.
 */
package com.tt.hwsdk.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import androidx.multidex.MultiDex;

import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.tt.hwsdk.GBGA;
import com.tt.hwsdk.SDKConfig;
import com.tt.hwsdk.utils.LogUtil;
import com.tt.hwsdk.utils.sp.SpHelperUtil;

public class ChituApplication extends Application {
	public static RefWatcher refWatcher;

	@Override
	public void onCreate() {
        super.onCreate();
		// Any failure from LeakCanary is swallowed, so startup goes on without leak watching and
		// refWatcher stays null.
		try {
			if (!LeakCanary.isInAnalyzerProcess(this)) {
				refWatcher = LeakCanary.install(this);
			}
		} catch (Throwable e) {

		}
		GBGA.getInstance().onAppCreate(this);
		ChituSDK.getInstance().onAppCreate(this);
		// Each process start clears the cached user and blanks the stored session id, username and
		// email.
		SDKConfig.setUser(null);
		SpHelperUtil.getInstance(this).put("session_id", "");
		SpHelperUtil.getInstance(this).put("new_username", "");
		SpHelperUtil.getInstance(this).put("email", "");
	}

	@Override
    public void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		LogUtil.i("application attachBaseContext");
		// MultiDex is installed before GBGA and ChituSDK attach, so classes in secondary dex files
		// can already be loaded when ChituSDK resolves its proxy class by name.
		MultiDex.install(this);
		GBGA.getInstance().onAppAttachBaseContext(this,base);
		ChituSDK.getInstance().onAppAttachBaseContext(this,base);
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LogUtil.i("application onConfigurationChanged");

	}
}
