package com.chitu350.mobile.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The request protocol's AES: AES/CBC/PKCS5Padding under one 16-byte key shared with the server.
 * The second argument is the per-request 16-character IV (ToolUtil.getHttpIv()). Cipher text is
 * Base64 without line breaks; plain text is UTF-8.
 */
public class AESUtil {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    /**
     * Shared with the server. 16 ASCII characters, so AES-128.
     */
    private static final String KEY = "Tq7vN2pK9xLm4Rw8";

    /**
     * Returns the Base64 cipher text, or "" when plain is null or iv is not 16 bytes.
     */
    public static String encrypt(String plain, String iv) {
        try {
            Cipher cipher = getCipher(Cipher.ENCRYPT_MODE, iv);
            byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the plain text, or "" when data is not cipher text made with this key and iv.
     */
    public static String decrypt(String data, String iv) {
        try {
            Cipher cipher = getCipher(Cipher.DECRYPT_MODE, iv);
            byte[] decrypted = cipher.doFinal(Base64.decode(data, Base64.DEFAULT));
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static Cipher getCipher(int mode, String iv) throws Exception {
        SecretKeySpec keySpec = new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, keySpec, ivSpec);
        return cipher;
    }
}
