package com.seltaren.crypto;

import com.seltaren.error.CryptoException;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * An MD5 message digest. This implementation is a wrapper to the Java MD5
 * transform.
 * 
 */
public class Md5Digest implements Digest {
    private MessageDigest digest;

    public Md5Digest() {
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException ex) {
            throw new CryptoException(this, "Cannot create md5 message digest",
                    ex);
        }
    }

    /**
     * @return the digest length that will be returned for this algorithm.
     *         For example:
     *         MD5 returns 16 bytes
     */
    public int getDigestLength() {
        return digest.getDigestLength();
    }

    public void reset() {
        digest.reset();
    }

    /**
     * Update the digest with the entire buffer specified.
     *
     * @param input
     *            is the 8 bit octets to include in the update (no encoding)
     */
    public void update(byte[] input) {
        digest.update(input);
    }

    /**
     * Update the digest with the portion of the buffer specified.
     *
     * @param input
     *            is the 8 bit octets to include in the update (no encoding)
     * @param offset
     *            indicates which sections of input to digest
     * @param length
     *            indicates the number of bytes to digest
     */
    public void update(byte[] input, int offset, int length) {
        digest.update(input, offset, length);
    }

    /**
     * @return the complete digest of all input fed into this algorithm.
     *         This method resets the algorithm after the digest completes.
     */
    public byte[] digest() {
        return digest.digest();
    }

    /**
     * Create a digest and reset the underlying system. The processing should
     * be equivalent to the following:
     * <pre>
     * alg.update(key);
     * digest() // key 8 bit octets as-is (no encoding)
     * </pre>
     *
     * @param key
     *            is used as a key for this digest
     * @return the resulting digest representing the key
     */
    public byte[] digestOf(byte[] key) {
        return digest.digest(key);
    }

    /**
     * Create a digest and reset the underlying system. The processing should
     * be equivalent to the following:
     * <pre>
     *   alg.update(array, offset, length);
     *   alg.digest() // key 8 bit octets as-is (no encoding)
     * </pre>
     *
     * @param input
     *            is the input to digest
     * @param offset
     *            is the offset in which to digest
     * @param length
     *            is the upper bound to digest
     * @return the resulting digest representing the key
     */
    public byte[] updateAndDigest(byte[] input, int offset, int length) {
        digest.update(input, offset, length);
        return digest.digest();
    }

    /**
     * Utility method that converts a String to UTF8 and calculates
     * md5(utf8(text)).
     */
    public byte[] digestString(String text) {
        try {
            return digestOf(text.getBytes("UTF8"));
        } catch (UnsupportedEncodingException ex) {
            throw new CryptoException(this, "Cannot create utf8 for md5 message" +
                    " digest", ex);
        }
    }
}
