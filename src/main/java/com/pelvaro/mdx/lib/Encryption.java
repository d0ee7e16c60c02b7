package com.pelvaro.mdx.lib;

import android.util.Log;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-256-CBC with PKCS#5 padding for the MDX dictionaries. The key material may have any length;
 * the AES key is its SHA-256 digest.
 */
final class Encryption {
    private static final String TAG = "MDX-Encryption";
    private static final SecureRandom random = new SecureRandom();

    private Encryption() {
    }

    static boolean fillWithRandomBytes(byte[] buffer) {
        random.nextBytes(buffer);
        return true;
    }

    private static byte[] run(int mode, byte[] data, byte[] keyMaterial, byte[] iv) {
        try {
            byte[] key = MessageDigest.getInstance("SHA-256").digest(keyMaterial);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            Log.e(TAG, "AES " + (mode == Cipher.ENCRYPT_MODE ? "encryption" : "decryption") + " failed: " + e);
            return null;
        }
    }

    static byte[] aesCbcEncrypt(byte[] data, byte[] key, byte[] iv) {
        return run(Cipher.ENCRYPT_MODE, data, key, iv);
    }

    /** Null when the data does not decrypt with this key (wrong key or damaged data). */
    static byte[] aesCbcDecrypt(byte[] data, byte[] key, byte[] iv) {
        return run(Cipher.DECRYPT_MODE, data, key, iv);
    }
}
