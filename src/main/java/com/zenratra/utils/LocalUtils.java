package com.zenratra.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Locale;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Locale helpers and the decoder for server responses.
 */
public class LocalUtils {

    private static final Random RANDOM = new Random();

    /**
     * Decodes a server body: Base64 of AES/ECB/PKCS5Padding ciphertext, keyed with the 16 bytes
     * of MD5(key). Returns "" on any failure.
     */
    public static String decode(String body, String key) {
        try {
            byte[] aesKey = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
            byte[] data = Base64.getDecoder().decode(body.replaceAll("\\s", ""));
            return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtils.e("decode error: " + e);
            return "";
        }
    }

    /** Lower-case language code, e.g. "en". */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage().toLowerCase(Locale.US);
    }

    /** Country of the default locale, e.g. "US". */
    public static String getCtyByLocale() {
        return Locale.getDefault().getCountry();
    }

    /** Uniform in [0, n); 0 when n <= 0. */
    public static int getRandomNumber(int n) {
        return n > 0 ? RANDOM.nextInt(n) : 0;
    }
}
