/*
 * Encrypts request bodies for the verification server and decrypts its answers, both keyed by the
 * app key; decrypt goes through LocalUtils.decode.
 */
package com.ralvodex.sdk.purchase.crypto;

import com.zenratra.core.plugin.Constant;
import com.zenratra.utils.LocalUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The verification server's envelope: Base64 of AES/ECB/PKCS5Padding, keyed with MD5 of the
 * app's APP_KEY, as for the config (LocalUtils.decode).
 */
public class CryptoUtil {

    public static String encrypt(String plain) throws Exception {
        // MD5 yields 16 bytes, so the cipher runs AES-128; any failure of the digest or the cipher
        // propagates to the caller.
        byte[] key = MessageDigest.getInstance("MD5").digest(Constant.appkey.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        // Standard Base64 alphabet, with padding.
        return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    /** "" when the body does not decode. */
    public static String decrypt(String body) {
        return LocalUtils.decode(body, Constant.appkey);
    }
}
