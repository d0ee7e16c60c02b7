package com.seltaren.crypto;

import com.seltaren.io.LineBuffer;

/**
 * The Stream Cipher interface provides a common means to en/decode
 * functionality that is performed on a Stream Cipher. The cipher engine is
 * meant to be used as follows:<ol>
 * <li>Construct the Encryption/Decryption engine</li>
 * <li>Setup IV by calling setIv()</li>
 * <li>Invoke one of the crypt methods</li>
 * </ol>
 * 
 */
public interface StreamCipher {
  /**
   * XOR an entire buffer (of any length) with the stream of encrypted counter
   * blocks. This code is safe to re-invoke to changing lengths and has no
   * dependencies on the settings prior to the invocation. If you wish to
   * change the IV you may invoke setIv() in-between calls.
   * @param buf The buffer to en/decode
   */
  public void crypt(LineBuffer buf);

  /**
   * Set the Initialization Vector, one cipher block long. Must be set before
   * any crypt method is called and may be set again between calls.
   * @param iv The new IV (or null to reset it to zeros)
   */
  public void setIv(byte[] iv);

  /**
   * XOR an entire buffer (of any length) with the stream of encrypted counter
   * blocks. This code is safe to re-invoke to changing lengths and has no
   * dependencies on the settings prior to the invocation. If you wish to
   * change the IV you may invoke setIv() in-between calls.
   * @param buf The buffer to en/decrypt
   * @param len The number of bytes in the buffer
   * @param off The offset in the buffer to en/decrypt
   */
  public void cryptUpdate2(byte[] buf, int len, int off);

  /**
   * XOR an entire buffer (of any length) with the stream of encrypted counter
   * blocks. This code is safe to re-invoke to changing lengths and has no
   * dependencies on the settings prior to the invocation. If you wish to
   * change the IV you may invoke setIv() in-between calls.
   * @param buf The buffer to en/decrypt
   */
  public void cryptAll2(byte[] buf);
}
