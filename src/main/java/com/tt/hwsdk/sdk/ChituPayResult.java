package com.tt.hwsdk.sdk;

/**
 * Pay result passed to ChituSDKListener. It carries no data.
 */
public class ChituPayResult {
}
