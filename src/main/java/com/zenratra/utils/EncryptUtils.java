package com.zenratra.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Hash helpers.
 */
public class EncryptUtils {

    /** Lower-case hex MD5 of the UTF-8 bytes; "" for null. */
    public static String encryptMD5(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            LogUtils.e("encryptMD5 error: " + e.getMessage());
            return "";
        }
    }
}
