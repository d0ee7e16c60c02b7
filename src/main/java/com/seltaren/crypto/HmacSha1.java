package com.seltaren.crypto;

import com.seltaren.error.CryptoException;
import com.seltaren.io.LineBuffer;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * An implementation of HMAC-SHA1 using the Java libraries.  The HmacSha1
 * class provides a generic bulk calculation of an HMAC-SHA1.
 */
public class HmacSha1 {
  private Mac mac;
  
  /**
   * Create the HMAC-SHA1 provider. The provider needs to have previously
   * been initialized via calling init(key) before computations can occur.
   */
  public HmacSha1() {
    this(null);
  }

  /**
   * Create an HMAC-SHA1 provider with the given key.
   * @param key the key to use with the HMAC (or null to set it later)
   */
  public HmacSha1(byte[] key) {
    try {
      mac = Mac.getInstance("HmacSHA1");
    } catch (NoSuchAlgorithmException ex) {
      throw new CryptoException(this, "Cannot create message authentication"
          + " code", ex);
    }
    if (key != null) {
      init(key);
    }
  }

  /**
   * Initialize the key used for the message authentication code.
   * @param key is a byte array specifying the key
   */
  public void init(byte[] key) {
    try {
      SecretKey skey = new SecretKeySpec(key, "AES");
      mac.init(skey);
    } catch (InvalidKeyException ex) {
      throw new CryptoException(this, "Cannot initialize the key", ex);
    }
  }

  /**
   * Compute an HMAC-SHA1 over the concatenation of the given inputs, using
   * the key set in the init() method.  Each LineBuffer specified can be null
   * or empty and will be ignored; otherwise its remaining bytes from the
   * current position are hashed.
   * @param input are a list of zero or more inputs to the HMAC
   * @return the HMAC result
   */
  public byte[] computeMac(LineBuffer[] input) {
    // Hash the specified buffers in order without having to allocate
    // a separate buffer and copy to it
    mac.reset();
    for (int i = 0; i < input.length; i++) {
      LineBuffer buf = input[i];
      if (buf != null && buf.getRemaining() != 0) {
        mac.update(buf.getBuffer(), buf.getPosition(), buf.getRemaining());
      }
    }
    return mac.doFinal();
  }
}
