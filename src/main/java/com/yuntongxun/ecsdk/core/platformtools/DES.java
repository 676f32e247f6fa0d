/*
 * Encrypts and decrypts strings with DES in ECB mode with PKCS5 padding. Plain text is handled as
 * UTF-8, and ciphertext travels as Base64 without line breaks.
 */
package com.yuntongxun.ecsdk.core.platformtools;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES with an 8-character key, Base64 text in and out. A failure gives "".
 */
public class DES {

    private static byte[] run(int mode, byte[] data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        // The key's UTF-8 bytes go straight into the key spec. A key shorter than 8 bytes makes
        // init throw, and the public methods turn that into "".
        cipher.init(mode, new SecretKeySpec(key.getBytes("UTF-8"), "DES"));
        return cipher.doFinal(data);
    }

    public static String encryptDES(String text, String key) {
        try {
            return Base64.encodeToString(run(Cipher.ENCRYPT_MODE, text.getBytes("UTF-8"), key), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    public static String decryptDES(String text, String key) {
        try {
            return new String(run(Cipher.DECRYPT_MODE, Base64.decode(text, Base64.NO_WRAP), key), "UTF-8");
        } catch (Exception e) {
            // A wrong key, bad Base64 and bad padding all end here. So "" stands for failure, and
            // also for a message that really decrypts to empty text.
            return "";
        }
    }
}
