package com.seltaren.crypto;

import com.seltaren.error.CryptoException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.SecretKeySpec;

/**
 * Counter mode using AES as the block cipher. Call setIv(iv) on it first,
 * then cryptAll() or cryptStream().
 *
 */
public class AesBlockCipher extends CounterMode {
    private Cipher cipher;

    /**
     * Construct a new block cipher with the given AES encryption key.
     * @param key The AES key.
     */
    public AesBlockCipher(byte[] key) {
        try {
            cipher = Cipher.getInstance("AES/ECB/NoPadding");

            SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
        } catch (Exception ex) {
            throw new CryptoException(this,
                    "Cannot create cipher", ex);
        }

        blockSize = cipher.getBlockSize(); // Should be 16
    }

    @Override
    protected byte[] encryptBlock(byte[] block, @SuppressWarnings("unused")
    byte[] result) throws BadPaddingException, IllegalBlockSizeException {
        return cipher.doFinal(block);
    }

    /**
     * Construct an AES cipher given the key and initialization vector (IV).
     * @param key The AES key.
     * @param iv The Initialization vector is 16 bytes in length.
     */
    public AesBlockCipher(byte[] key, byte[] iv) {
        this(key); // Construct with new key...
        setIv(iv); // Set the initialization vector
    }
}
