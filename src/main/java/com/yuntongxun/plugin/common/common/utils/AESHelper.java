/*
 * Streams a file through an AES cipher into a new file, encrypting or decrypting as the mode says.
 * The string key is turned into key bytes by keyBytes, so encrypting and decrypting must pass the
 * same string to get the same key. Errors are logged and returned as false.
 */
package com.yuntongxun.plugin.common.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES file encryption for files sent encrypted. A key of 16, 24 or 32 bytes is used as it is;
 * any other key is hashed to 16 bytes (MD5).
 */
public class AESHelper {

    private static final String TAG = LogUtil.getLogUtilsTag(AESHelper.class);
    /**
     * ECB with PKCS5 padding takes no IV, so the output is cipher text alone and decrypting needs
     * only the key; encrypted output is the input rounded up to the next 16-byte block, 100 bytes
     * becoming 112.
     */
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    /**
     * Encrypts or decrypts (mode: Cipher.ENCRYPT_MODE or DECRYPT_MODE) the file at srcPath into
     * dstDir + name.
     *
     * @return true when the output file was written
     */
    public static boolean AESCipher(int mode, String srcPath, String dstDir, String name, String key) {
        // A null path, a null key or a source that is not a file returns false before any folder
        // or file is created.
        if (srcPath == null || key == null || !new File(srcPath).isFile()) {
            return false;
        }
        File dst = new File(dstDir, name);
        if (dst.getParentFile() != null && !dst.getParentFile().exists()) {
            dst.getParentFile().mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(mode, new SecretKeySpec(keyBytes(key), "AES"));
            in = new FileInputStream(srcPath);
            out = new CipherOutputStream(new FileOutputStream(dst), cipher);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // Closing the CipherOutputStream runs the cipher's final step, which writes the padded
            // last block; without it the output would lack its end.
            out.close();
            return true;
        } catch (GeneralSecurityException | IOException e) {
            LogUtil.e(TAG, "AESCipher failed " + e.getMessage());
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ignored) {
            }
        }
    }

    private static byte[] keyBytes(String key) throws GeneralSecurityException {
        byte[] bytes = key.getBytes(java.nio.charset.Charset.forName("UTF-8"));
        // Counted in bytes, not characters: a 16-character ASCII key is used directly, while 16
        // characters that include a non-ASCII letter take more than 16 bytes and are hashed.
        if (bytes.length == 16 || bytes.length == 24 || bytes.length == 32) {
            return bytes;
        }
        return MessageDigest.getInstance("MD5").digest(bytes);
    }
}
