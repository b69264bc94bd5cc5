/*
 * Callbacks for SDK outcomes; ChituSDK sends init, pay, logout, exit and code-message results to
 * every registered listener.
 */
package com.tt.hwsdk.sdk;

import com.tt.hwsdk.sdk.verify.ChituToken;

public interface ChituSDKListener {
	

	void onResult(int code, String msg);
	
	void onInitResult(ChituInitResult result);
	
	void onPayResult(ChituPayResult result);

	void onLogout();
	
	void onExitResult(boolean isExit);

	void onAuthResult(ChituToken token);
}
