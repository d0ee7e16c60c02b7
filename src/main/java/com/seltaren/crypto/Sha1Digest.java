package com.seltaren.crypto;

import com.seltaren.error.CryptoException;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A SHA-1 message digest. This implementation is a wrapper to the Java SHA-1
 * transform.
 * 
 */
public class Sha1Digest implements Digest {
    private MessageDigest digest;

    public Sha1Digest() {
        try {
            digest = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException ex) {
            throw new CryptoException(this, "Cannot create sha1 message digest",
                    ex);
        }
    }

    /**
     * @return the digest length that will be returned for this algorithm.
     * For example:<ul>
     * <li>MD5 returns 16 bytes</li>
     * <li>SHA1 returns 20 bytes</li>
     * </ul>
     */
    public int getDigestLength() {
        return digest.getDigestLength();
    }

    /**
     * Create a digest and reset the underlying system. The processing should
     * be equivalent to the following:<pre>
     *   alg.update(key);
     *   digest() // key 8 bit octets as-is (no encoding)
     * </pre>
     * @param key is used as a key for this digest
     * @return the resulting digest representing the key
     */
    public byte[] digestOf(byte[] key) {
        return digest.digest(key);
    }

    /**
     * Reset, then create a digest of the given range and reset the underlying
     * system. The processing should be equivalent to the following:<pre>
     *   alg.reset();
     *   alg.update(array, offset, length);
     *   alg.digest() // key 8 bit octets as-is (no encoding)
     * </pre>
     * @param input is the input to digest
     * @param offset is the offset in which to digest
     * @param length is the upper bound to digest
     * @return the resulting digest of the given input.
     */
    public byte[] updateAndDigest(byte[] input, int offset, int length) {
        digest.reset();
        digest.update(input, offset, length);
        return digest.digest();
    }

    /**
     * Reset the state of the digest.
     */
    public void reset() {
        digest.reset();
    }

    /**
     * Update the digest with the entire buffer specified.
     * @param input is the 8 bit octets to include in the update (no encoding)
     */
    public void update(byte[] input) {
        digest.update(input);
    }

    /**
     * Update the digest with the portion of the buffer specified.
     * @param input is the 8 bit octets to include in the update (no encoding)
     * @param offset indicates which sections of input to digest
     * @param length indicates the number of bytes to digest
     */
    public void update(byte[] input, int offset, int length) {
        digest.update(input, offset, length);
    }

    /**
     * @return the complete digest of all input fed into this algorithm. This
     *         method resets the algorithm after the digest completes.
     */
    public byte[] digest() {
        return digest.digest();
    }
}
