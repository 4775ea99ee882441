/*
 * Computes the MD5 digest of a string and writes it as lower-case hex.
 */
package com.syrario.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtils {

    private static final char[] HEX_CHARS = "0123456789abcdef".toCharArray();

    /**
     * MD5 of the UTF-8 bytes of the text, as 32 lower-case hex digits.
     */
    public static String md5DigestAsHex(String text) {
        byte[] digest;
        try {
            digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide MD5, so this path is not expected. It is
            // rethrown unchecked so callers need no throws clause.
            throw new IllegalStateException(e);
        }
        // Two hex digits per byte: MD5's 16 bytes give 32 chars.
        char[] hex = new char[digest.length * 2];
        for (int i = 0; i < digest.length; i++) {
            // The high nibble comes first. For byte 0xA7 (-89), >> 4 gives -6, and the mask turns
            // that into 0xA, so the output is 'a' then '7'.
            hex[i * 2] = HEX_CHARS[(digest[i] >> 4) & 0x0f];
            hex[i * 2 + 1] = HEX_CHARS[digest[i] & 0x0f];
        }
        return new String(hex);
    }
}
