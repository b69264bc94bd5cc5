/*
 * Computes the Base64 SHA-1 digest of each signing certificate of the app, the key hash used for
 * Facebook, and logs each one.
 */
package com.tt.hwsdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.security.MessageDigest;

/**
 * facebook的校验Key工具类
 */

public class FbKeystoreUtil {

    /**
     * 获取应用签名的KeyHash
     * @param context
     * @return
     */
    public static String getKeyHashes(Context context) {
        if (context == null) return null;
        String keyHashes = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (packageInfo == null) return null;
            // With several signatures, each hash is logged but only the last is returned.
            for (Signature signature : packageInfo.signatures) {
                MessageDigest sha = MessageDigest.getInstance("SHA");
                sha.update(signature.toByteArray());
                // Base64.DEFAULT adds line breaks, so the result ends with a newline.
                keyHashes = Base64.encodeToString(sha.digest(), Base64.DEFAULT);
                LogUtil.i("KeyHashes = " + keyHashes);
            }
        } catch (Exception ex) {
            // On failure the exception's message is returned in place of a hash. A null context or
            // null package info returns null instead.
            keyHashes = ex.getLocalizedMessage();
            ex.printStackTrace();
        }
        return keyHashes;
    }
}
