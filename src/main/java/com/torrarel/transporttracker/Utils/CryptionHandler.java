package com.torrarel.transporttracker.Utils;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Locale;

/**
 * One-way encryption of passwords: the lower-case hex SHA-256 of the text. The same text gives
 * the same value everywhere, and the value is safe inside a URL path segment.
 * It also makes the new password that a reset sets.
 */
public class CryptionHandler {

    public CryptionHandler(Context context) {
    }

    public String encrypt(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new random password of 8 digits, for a reset. */
    public static String newPassword() {
        return String.format(Locale.US, "%08d", new SecureRandom().nextInt(100000000));
    }
}
