/*
 * Encrypts strings with AES in CFB8 mode and returns hex text. initialize derives the key from the
 * password's Md5Digest and creates the two ciphers; until that happens, encrypt and decrypt return
 * their argument unchanged. encrypt builds a random IV, the UTF-8 text, a zero byte and a 16-byte
 * Md5Digest of those, then encrypts everything after the IV. decrypt undoes this and rejects any
 * message whose digest does not match. Both methods reinitialize the shared Cipher objects on
 * every call.
 */
package com.quamevio.crypto;

import com.seltaren.crypto.Md5Digest;
import com.seltaren.crypto.SecureRng;
import com.seltaren.error.CryptoException;
import com.seltaren.io.HexCodec;
import com.seltaren.log.Log2;

import java.io.UnsupportedEncodingException;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoAdaptor {
    public static final int KEY_BITS = 128;
    protected Cipher encryptor;
    protected Cipher decryptor;
    protected Key key;
    protected SecureRng random = new SecureRng();

    public static boolean isSupportedMode(String mode) {
        // AES_CFB8 is the only mode accepted, and null is rejected.
        return ((mode != null) && mode.equals("AES_CFB8"));
    }

    public void initialize(String mode, String password) {
        if (mode != null) {
            // The key is set for any non-null mode, but ciphers are created only for AES_CFB8. Any
            // other mode leaves encryptor and decryptor null, so encrypt and decrypt pass text
            // through untouched.
            byte[] keyBytes = new Md5Digest().digestString(password);
            key = new SecretKeySpec(keyBytes, "AES");
            if (mode.equals("AES_CFB8")) {
                try {
                    encryptor = Cipher.getInstance("AES/CFB8/NoPadding");
                    decryptor = Cipher.getInstance("AES/CFB8/NoPadding");
                } catch (Exception e) {
                    throw new CryptoException(this, "Cannot initialize encryption");
                }
            }
        }
    }

    public String encrypt(String raw) {
        if (encryptor != null) {
            byte[] utf8;

            try {
                utf8 = raw.getBytes("UTF8");
            } catch (UnsupportedEncodingException e) {
                throw new CryptoException(this, "Cannot create utf8 for encryption", e);
            }

            // A fresh IV for each message makes equal plaintexts encrypt differently. The IV stays
            // unencrypted at the front of the output so decrypt can recover it.
            byte[] initVector = new byte[encryptor.getBlockSize()];
            random.nextBytes(initVector);

            // Layout is IV, text, a zero terminator, then a 16-byte digest. For "abc" with AES's
            // 16-byte block this gives 16+3+1+16 = 36 bytes, or 72 hex characters.
            byte[] msg = new byte[initVector.length + utf8.length + 1 + 16];
            System.arraycopy(initVector, 0, msg, 0, initVector.length);
            System.arraycopy(utf8, 0, msg, initVector.length, utf8.length);
            msg[initVector.length + utf8.length] = 0;

            // The digest covers the IV, the text and the terminator, and fills the reserved last
            // 16 bytes.
            byte[] digest = new Md5Digest().updateAndDigest(msg, 0, msg.length - 16);
            System.arraycopy(digest, 0, msg, initVector.length + utf8.length + 1, digest.length);

            try {
                encryptor.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(initVector));
                // Encrypts in place from the end of the IV onward. With CFB8 and no padding, the
                // output is the same length as the input.
                encryptor.doFinal(msg, initVector.length, msg.length - initVector.length, msg, initVector.length);
            } catch (Exception e) {
                throw new CryptoException(this, "Cannot init cipher", e);
            }

            raw = HexCodec.encode(msg, 0, msg.length);
        }
        return raw;
    }

    public String decrypt(String cipher) {
        // An empty string is returned as is, like every input when no cipher was initialized.
        if ((decryptor != null) && (!cipher.isEmpty())) {
            byte[] cipherBytes = HexCodec.decode(cipher);
            int blockSize = decryptor.getBlockSize();

            try {
                // The first block of the decoded bytes is the IV that encrypt prepended.
                decryptor.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(cipherBytes, 0, blockSize));
                decryptor.doFinal(cipherBytes, blockSize, cipherBytes.length - blockSize, cipherBytes, blockSize);
            } catch (Exception e) {
                throw new CryptoException(this, "Cannot init cipher", e);
            }

            // Recomputes the digest over the decrypted IV, text and terminator. Any mismatch with
            // the stored 16 bytes returns a fixed warning string instead of throwing.
            byte[] digest = new Md5Digest().updateAndDigest(cipherBytes, 0, cipherBytes.length - 16);
            for (int k = 0; k < digest.length; k++) {
                if (digest[k] != cipherBytes[cipherBytes.length - 16 + k]) {
                    Log2.debug("CryptoAdaptor: WARNING - dropped corrupt message");
                    return "WARNING - dropped corrupt message";
                }
            }

            // By default the text ends just before the terminator. When the text is at most 4
            // bytes, it is scanned for the first zero instead. For "abc", indexOfNull is 36-17 =
            // 19, so 19-16 = 3 triggers the scan, which stops at 19.
            int indexOfNull = cipherBytes.length - 16 - 1;
            if (indexOfNull - decryptor.getBlockSize() <= 4) {
                for (indexOfNull = decryptor.getBlockSize(); indexOfNull < cipherBytes.length - 16; indexOfNull ++) {
                    if (cipherBytes[indexOfNull] == 0) {
                        break;
                    }
                }
            }

            try {
                cipher = new String(cipherBytes, decryptor.getBlockSize(), indexOfNull - decryptor.getBlockSize(),
                        "UTF8");
            } catch (UnsupportedEncodingException e) {
                throw new CryptoException(this, "Cannot create string from decrypted utf8", e);
            }
        }
        return cipher;
    }

    /**
     * Round-trips a fixed sentence 1000 times and stops at the first mismatch.
     */
    public static void main(String[] args) {
        CryptoAdaptor ca = new CryptoAdaptor();
        ca.initialize("AES_CFB8", "1234567890123456");

        for (int i = 1; i <= 1000; i ++) {
            System.err.println("Time " + i + ":");
            System.err.println("===========");
            System.err.println("original: " + "The quick brown fox jumps over the lazy dog!@#$%^&*()_+{}|[]\\");
            String encrypt = ca.encrypt("The quick brown fox jumps over the lazy dog!@#$%^&*()_+{}|[]\\");
            System.err.println("cipher: " + encrypt);
            String decrypt = ca.decrypt(encrypt);
            System.err.println("plain: " + decrypt);

            if (!"The quick brown fox jumps over the lazy dog!@#$%^&*()_+{}|[]\\".equals(decrypt)){
                System.err.println("Encryption/Decryption failed!");
                return;
            }
            System.err.println();
        }
        
        try {
            Thread.sleep(50000);
        } catch (InterruptedException e) {
        }
    }
}
