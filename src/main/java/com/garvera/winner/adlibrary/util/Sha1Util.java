/*
 * Computes a SHA-1 digest of a string's UTF-8 bytes and returns it as lowercase hexadecimal: two
 * characters per byte, so 40 characters for the 20-byte digest.
 */
package com.garvera.winner.adlibrary.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha1Util {
    /**
     * 计算字符串的SHA-1摘要（小写十六进制）
     */
    public static String sha1(String data) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            // Encoding as UTF-8 explicitly keeps the digest for a given string the same regardless
            // of the platform's default charset.
            final byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
            md.update(bytes, 0, bytes.length);
            final byte[] sha1hash = md.digest();
            String sha1Str = toHex(sha1hash);
            return sha1Str;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only if the SHA-1 algorithm is unavailable; callers then get an empty string
        // instead of an exception.
        return "";
    }

    private static String toHex(final byte[] buf) {
        StringBuilder result = new StringBuilder();
        for (final byte b : buf) {
            for (int i = 0; i < 2; i++) {
                // i = 0 takes the high nibble and i = 1 the low one. The mask drops the sign bits
                // from byte-to-int promotion: byte 0xAB (-85) becomes 0xFFFFFFAB, which yields 0xA
                // and then 0xB.
                final int val = b >>> (4 - 4 * i) & 0xf;
                // 0 to 9 map to '0' to '9' and 10 to 15 map to 'a' to 'f', so 0xA and 0xB give
                // "ab".
                result.append((char) (val < 10 ? '0' + val : 'a' + val - 10));
            }
        }
        return result.toString();
    }
}
