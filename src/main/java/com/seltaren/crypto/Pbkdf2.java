package com.seltaren.crypto;

import com.seltaren.error.CryptoException;
import com.seltaren.io.LineBuffer;

/**
 * Derives a key from a password and a salt. Each block of the derivation is
 * the SHA-1 digest of the password, a 32 bit block counter (starting at 1)
 * and the salt; the blocks are concatenated up to the requested length.
 * 
 */
public class Pbkdf2
{
    public Pbkdf2()
    {
    }

    /**
     * @param password
     *            a byte stream containing the password. No check is made
     *            that it is non-empty.
     * @param salt
     *            a byte stream containing the salt. No check is made that it
     *            is non-empty.
     * @param derivationLen
     *            the number of bytes in the derivation.
     * @param d
     *            The digest used to compute each block
     * @return a new line buffer of length derivationLen which contains the
     *         derivation.
     */
    public LineBuffer derive(byte[] password, byte[] salt, int derivationLen, Sha1Digest d)
    {
        LineBuffer derivation = new LineBuffer();
        // A work buffer in which the block is constructed
        LineBuffer buf = new LineBuffer();
        int len; // Number of bytes in the digest

        len = d.getDigestLength();

        // Build each block...
        int block = 1;
        while (derivationLen > 0)
        {
            try
            {
                // Construct the block...
                buf.reset();
                buf.write(password);

                buf.writeInt(block);

                // Digest password | block | salt...
                buf.write(salt);
                byte[] blockData = d.updateAndDigest(buf.getBuffer(), 0, buf.getLength());
                derivation.write(blockData, 0, (len < derivationLen ? len : derivationLen));
                // We're getting closer...
                derivationLen -= len;
                block++;
            }
            catch (Exception e)
            {
                throw new CryptoException(this, "Cannot derive", e);
            }
        }
        return derivation;
    }
}
