/*
 * Each call builds a fresh Cipher from the same key bytes, which also serve as the IV, so
 * encrypting the same plaintext twice gives identical text. Text is UTF-8 before encryption and
 * Base64 after it.
 */
package com.tallevel.sdk.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES/CBC/PKCS5Padding with a fixed key, text as Base64. Used for the remembered-accounts file,
 * which the SDK's games on one device share.
 */
public class DesUtils {

    private static final byte[] KEY = {'t', 'l', 'S', 'd', 'k', '2', '7', '3'};

    public static String encryptDES(String plain) throws Exception {
        byte[] data = getCipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes("UTF-8"));
        // NO_WRAP keeps the output on one line. decryptDES decodes with DEFAULT, which accepts
        // this output as well as wrapped input.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static String decryptDES(String text) throws Exception {
        // Malformed Base64, a different key or damaged ciphertext makes decode or doFinal throw,
        // and the exception goes to the caller.
        byte[] data = getCipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.DEFAULT));
        return new String(data, "UTF-8");
    }

    private static Cipher getCipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        // DESKeySpec takes the first 8 bytes of KEY, which has exactly 8, and CBC needs an 8-byte
        // IV, the DES block size.
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY)),
                new IvParameterSpec(KEY));
        return cipher;
    }
}
