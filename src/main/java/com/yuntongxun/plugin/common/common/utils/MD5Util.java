/*
 * Hashes text with MD5 and renders the digest as upper-case hex. md5 encodes the string as UTF-8,
 * digests the bytes and passes them to toHex, which writes two characters per byte.
 */
package com.yuntongxun.plugin.common.common.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as hex text.
 */
public class MD5Util {

    /**
     * The upper-case hex MD5 of the text's UTF-8 bytes; null for null.
     */
    public static String md5(String text) {
        if (text == null) {
            return null;
        }
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static String toHex(byte[] digest) {
        StringBuilder sb = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            // The high nibble goes first, then the low one. The mask drops the sign bits that the
            // arithmetic shift carries in, so byte 0xAB (-85) gives -6 & 0xf = A, then B.
            sb.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xf, 16)))
                    .append(Character.toUpperCase(Character.forDigit(b & 0xf, 16)));
        }
        return sb.toString();
    }
}
