package com.pelvaro.mdx.lib;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/** Hash functions of the MDX layer. */
public final class MDXCryptoFunctions {
    private MDXCryptoFunctions() {
    }

    /** Fills buffer with strong random bytes; false for no buffer. */
    public static boolean fillWithRandom(byte[] buffer) {
        return MDXTransparentFileEnc.fillWithRandom(buffer);
    }

    /** True when the DataProtection library, which encrypts the app's files, is there. */
    public static boolean isEncryptionSupported() {
        return MDXTransparentFileEnc.loadLibrary();
    }

    /** data encrypted (AES, a random IV first) under the key derived from password, salt and iter; null on failure. */
    public static byte[] PBEncrypt(byte[] data, byte[] salt, int iter, char[] password) {
        byte[] iv = new byte[16];
        fillWithRandom(iv);
        byte[] sealed = pbCipher(Cipher.ENCRYPT_MODE, data, iv, salt, iter, password);
        if (sealed == null) {
            return null;
        }
        byte[] out = new byte[iv.length + sealed.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(sealed, 0, out, iv.length, sealed.length);
        return out;
    }

    /** What PBEncrypt sealed with the same password, salt and iter; null on failure. */
    public static byte[] PBDecrypt(byte[] data, byte[] salt, int iter, char[] password) {
        if (data == null || data.length < 16) {
            return null;
        }
        return pbCipher(Cipher.DECRYPT_MODE, Arrays.copyOfRange(data, 16, data.length), Arrays.copyOf(data, 16), salt, iter, password);
    }

    private static byte[] pbCipher(int mode, byte[] data, byte[] iv, byte[] salt, int iter, char[] password) {
        try {
            byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(password, salt, iter, 256)).getEncoded();
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    /** The SHA-1/-256/-384/-512 digest (by bit size; 1 means SHA-1) of data, or null for another size. */
    public static byte[] performHash(int bits, byte[] data) {
        String algorithm;
        switch (bits) {
            case 1:
            case 160:
                algorithm = "SHA-1";
                break;
            case 256:
                algorithm = "SHA-256";
                break;
            case 384:
                algorithm = "SHA-384";
                break;
            case 512:
                algorithm = "SHA-512";
                break;
            default:
                return null;
        }
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
