package com.tt.hwsdk.sdk.verify;

/**
 * Verified user token passed to ChituSDKListener.onAuthResult. It carries no data.
 */
public class ChituToken {
}
