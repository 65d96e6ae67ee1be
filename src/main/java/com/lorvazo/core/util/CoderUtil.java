/*
 * Builds random identifiers and a per-request access code. GUIDs come from UUID, serial strings
 * draw each character from a fixed alphabet with SecureRandom, and the access code hashes the
 * stored device id plus DateUtil's timestamp into lowercase hex MD5.
 */
package com.lorvazo.core.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.UUID;

/**
 * 编码工具类
 *
 */
public class CoderUtil {
    /**
     * 62 characters, made up of the digits followed by the lower and upper case letters; each
     * position picks one of them with equal chance.
     */
    private static final String SERIAL_CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * 随机GUID，32位十六进制，不含横线
     */
    public static String guidGenerate() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * 随机字母数字串
     */
    public static String serialCharsGenerate(int length) {
        // A length of zero skips the loop and gives an empty string.
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(SERIAL_CHARS.charAt(RANDOM.nextInt(SERIAL_CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * 访问码: MD5 of the stored device id and the current second, so each request carries a
     * fresh code tied to this device.
     */
    public static String getAccessCode() {
        String deviceId = PreferencesUtil.getString(ConstantUtil.PREFERENCES_ATTRIBUTE_DEVICE_ID, "");
        return md5(deviceId + DateUtil.getTimestamp());
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The mask turns signed bytes into 0 to 255, so each byte becomes exactly two hex
                // digits; for example -1 gives "ff", and the 16 digest bytes give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must support MD5, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
