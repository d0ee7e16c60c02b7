package com.seltaren.crypto;

import com.seltaren.error.CryptoException;
import com.seltaren.io.LineBuffer;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

/**
 * A base class for performing symmetric crypto in counter (CTR) mode.
 * Call setIv(iv) on it first, then cryptAll() or cryptStream(). The counter
 * is incremented for each block, encrypted as a complete block and XORed with
 * the data.
 *
 */
public abstract class CounterMode implements StreamCipher, Transform {

    protected int blockSize = 16; // Default for AES
    protected byte[] counter = null; // Counter's current state
    protected int offset = 0; // Offset in bytes in encrypted counter

    /**
     * @return the encryption block size in bytes, which is the size of the IV,
     *         the IV counter and the key count encrypted.
     */
    public int getBlockSize() {
        return blockSize;
    }

    public void encrypt(LineBuffer buf, LineBuffer iv) {
        transform(buf, iv);
    }

    public void decrypt(LineBuffer buf, LineBuffer iv) {
        transform(buf, iv);
    }

    protected void transform(LineBuffer buf, LineBuffer iv) {
        if (iv.getLength() != blockSize) {
            throw new CryptoException(this, "invalid IV length");
        }
        buf.setPosition(0);  // Start at beginning
        int len = buf.getLength();  // Count of bytes in buf

        byte[] data = buf.getBuffer();

        int ivlen = iv.getLength();
        byte[] temp = iv.getBytes();

        /*
         * The cipher text is the encrypted counter XOR data where the counter
         * increases over each block.
         */
        byte[] pn1 = null;
        for (int i = 0; i < len; i += ivlen) {
            int j; // Have to increment counter so we do it byte-by-byte
            for (j = ivlen - 1; j >= 0; --j) {
                ++temp[j];
                if (temp[j] != 0) {
                    break; // no carry, we're done!
                }
            }

            // Encrypt the IV (always completely a single block)
            try {
                pn1 = encryptBlock(temp, pn1);
            } catch (Exception e) {
                throw new CryptoException(this, "Could not encrypt/decrypt buffer", e);
            }

            // XOR pn1 with data
            j = Math.min(len - i, ivlen);
            for (int k = 0; k < j; ++k) {
                data[i + k] ^= pn1[k];
            }
        }
    }

    @Override
    public void setIv(byte[] iv) {
        offset = 0;
        counter = new byte[blockSize];
        if (iv != null) {
            if (iv.length != counter.length) {
                throw new CryptoException(this, "Bad initialization vector");
            }
            System.arraycopy(iv, 0, counter, 0, iv.length);
        }
    }

    /**
     * XOR an entire buffer (of any length) with the stream of encrypted counter
     * blocks. This code is safe to re-invoke to changing lengths and has no
     * dependencies on the settings prior to the invocation. If you wish to
     * change the IV you may invoke setIv() in-between calls.
     *
     * @param buf
     *            The buffer to en/decrypt
     */
    @Override
    public void crypt(LineBuffer buf) {
        cryptStream(buf);
    }

    @Override
    public void cryptAll(byte[] buf) {
        cryptRange(buf, buf.length, 0);
    }

    @Override
    public void cryptAll2(byte[] buf) {
        cryptRange(buf, buf.length, 0);
    }

    @Override
    public void cryptUpdate2(byte[] buf, int len, int off) {
        cryptRange(buf, len, off);
    }

    @Override
    public void cryptStream(LineBuffer buf) {
        cryptRange(buf.getBuffer(), buf.getLength(), 0);
    }

    @Override
    public void cryptUpdate(byte[] buf, int len, int off) {
        cryptRange(buf, len, off);
    }

    @SuppressWarnings("fallthrough")
    protected void cryptRange(byte[] buffer, int len, int off) {
        int bufend = off + len, ilen = counter.length;
        byte[] pn1 = null;

        for (;;) {
            while (off < bufend) {
                switch (offset) {

                case 0: // Start of block, increment counter
                    for (int j = ilen - 1; j >= 0; --j) {
                        ++counter[j];
                        if (counter[j] != 0) {
                            break;
                        }
                    }

                    // Fall through to initial block phase
                default: // Middle of block
                    try { // Encrypt the IV (always completely a single block)
                        pn1 = encryptBlock(counter, pn1);
                    } catch (Exception ex) {
                        throw new CryptoException(this, "Could not encrypt/decrypt buffer", ex);
                    }

                    // XOR the active portion of pn1 into the buffer
                    int k = Math.min(bufend - off, ilen - offset);

                    for (int j = 0; j < k; ++j) {
                        buffer[off++] ^= pn1[offset++];
                    }

                    if (offset == ilen) {
                        offset = 0;
                    }

                    continue;
                }
            }
            break;
        }
    }

    /**
     * Force an underlying block encryption to occur. It is assumed the buffer
     * is exactly one block length.
     *
     * @param block
     *            The block to encrypt
     * @param result
     *            A previous encryption result (may be null)
     * @return the encryption block
     * @throws BadPaddingException
     *             if the underlying cipher reports bad padding
     * @throws IllegalBlockSizeException
     *             if the block has an illegal size
     */
    protected abstract byte[] encryptBlock(byte[] block, byte[] result)
            throws BadPaddingException, IllegalBlockSizeException;
}
