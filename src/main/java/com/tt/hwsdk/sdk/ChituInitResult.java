package com.tt.hwsdk.sdk;

/**
 * Init result passed to ChituSDKListener. It carries no data.
 */
public class ChituInitResult {
}
