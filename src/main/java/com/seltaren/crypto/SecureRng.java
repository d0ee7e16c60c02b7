package com.seltaren.crypto;

import java.security.SecureRandom;

/**
 * A cryptographically secure source of random bits. This implementation is
 * the same as java.security.SecureRandom.
 * <p>
 * The syntax is:
 * <pre>
 *   byte[] rnd = new byte[20];
 *   new SecureRng().nextBytes(rnd);
 * </pre>
 */
public class SecureRng extends SecureRandom {
  private final static long serialVersionUID = 0;
}
