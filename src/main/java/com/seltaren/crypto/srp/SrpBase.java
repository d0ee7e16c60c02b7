package com.seltaren.crypto.srp;

import com.seltaren.crypto.Digest;
import com.seltaren.crypto.Sha1Digest;
import com.seltaren.crypto.SecureRng;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;

/**
 * This class provides a simple base class for use in performing Secure
 * Remote Password (SRP-6) requests to and from a remote server or client.
 * It is up to the caller to specify the requisite prime number modulus (N),
 * generator (g) and other values required in the peer handshaking. The
 * defaults are appropriate for a two-member operation with no need for
 * custom tweaking.
 *
 */
public class SrpBase {
  // Get a secure random once (even if wasteful, start it)
  private final static SecureRng secureRandom = new SecureRng();

  static public final BigInteger defaultGenerator = new BigInteger("2", 16);
  static public final BigInteger defaultModulus = 
      new BigInteger("EEAF0AB9ADB38DD69C33F80AFA8FC5E86072618775FF3C0B9EA2314C9C256576D674DF"
      	+ "7496EA81D3383B4813D692C6E0E0D5D8E250B98BE48E495C1D6089DAD15DC7D7B46154D6B6CE8EF4AD6"
      	+ "9B15D4982559B297BCF1885C529F566660E57EC68EDBC3C05726CC02FD4CBF4976EAA9AFD5138FE83764"
      	+ "35B9FC61D2FC0EB06E3",
      16);

  protected BigInteger generator;
  protected BigInteger modulus;

  protected SecureRng random; // the pseudo-random number generator
  protected Digest hash;
  protected int secretBits; // the preferred length in bits used to size the
                            // client secret a. The default is the bit length
                            // of N.
  // The following variables are created at authentication time.  All BigInteger
  // values are presented in big-endian byte arrays.  The following algorithm
  // will always represent the value in the same number of bytes as the length
  // of the modulus.
  // a                  - client's secret
  // b                  - server's secret
  // A = (g^a % N)      - client's public secret (sent to server)
  // B = (3 * v + g^b % N) - server's public secret (sent to client)
  // S_client = (B - 3g^x) ^ (a + ux) % N - calculated at client
  // S_server = (Av^u % N)^b % N          - calculated at server
  // x - password value derived from the password and salt
  // v - verifier g^x % N
  // u - hash of A and B

  protected BigInteger clientPublic; // The client public value (A in protocol)
  protected BigInteger serverPublic; // The server public value (B in protocol)
  protected BigInteger sharedSecret; // The calculated shared secret (S in protocol)
  protected byte[] clientProof;  // Proof returned to server of shared secret
  protected byte[] expectedServerProof;  //Expected proof from server

  /**
   * Return a shared secure random (pseudo) number generator.
   * @return A shared random (pseudo) number generator.
   */
  static public SecureRng getSecureRandom() {
    return secureRandom;
  }

  /**
   * Return a new default digest implementation.
   * @return a new SHA-1 message digest.
   */
  static public Digest newSha1Digest() {
    return new Sha1Digest();
  }

  /**
   * Returns an array of bytes containing the bytes of this BigInteger. The
   * array is in big-endian byte-order: the most significant byte is in the
   * zeroth element. This method is similar to the toByteArray method, except
   * that it drops the sign byte or pads with leading zeros as needed to
   * represent the integer in exactly the specified number of bytes.
   * @param value is the BigInteger to convert to a fixed-length byte[].
   * @param length is the resized number of bytes to reserve (0 for the
   *        minimum number of bytes)
   * @return A byte array containing the representation of this BigInteger fit
   *         to the given length.
   * @throws IllegalArgumentException if the value does not fit in length bytes
   */
  public static byte[] toFixedBytes(BigInteger value, int length) {
    // numLength is the minimum number of bytes to hold the integer, which
    // may end up being bigger than the length specified...
    int numLength = (value.bitLength() + 7) / 8;
    if (length == 0) {
      length = numLength;
    } else if (numLength > length) {
      throw new IllegalArgumentException("Integer too large");
    }
    // Get the number of bytes needed to represent this signed BigInteger
    byte[] res = value.toByteArray();
    if (res.length != length) { // see if a resize needs to occur
      byte[] tmp = new byte[length];
      if ((value.bitLength() / 8) == length && (value.bitLength() & 0x7) == 0) {
        // The bitlength is a factor of 8; drop the sign byte
        System.arraycopy(res, 1, tmp, 0, length);
      } else {
        // Make room for the original result... Perhaps leaving room at the
        // beginning if the original is smaller than our range to represent.
        System.arraycopy(res, 0, tmp, (length - res.length), res.length);
      }
      res = tmp;
    }
    return res;
  }

  /**
   * Create a octet string as a hash of the given octet byte array.
   * @param seed is the bits to use to seed the hash
   * @param length is the length of the mask to generate
   * @param digest is the underlying digest implementation
   * @return an array of byte[length] containing the mask
   */
  protected static byte[] mgf1(byte[] seed, int length, Digest digest) {
    int hashLen = digest.getDigestLength();
    int maxCount = length / hashLen;
    byte[] count = new byte[4];
    byte[] mask = new byte[length];
    digest.reset();
    for (int i = 0; i <= maxCount; i++) {
      count[3] = (byte) (i & 0xff);
      count[2] = (byte) ((i >> 8) & 0xff);
      count[1] = (byte) ((i >> 16) & 0xff);
      count[0] = (byte) ((i >> 24) & 0xff);
      digest.update(seed, 0, seed.length);
      digest.update(count, 0, count.length);
      byte[] next = digest.digest();
      if (i < maxCount) {
        System.arraycopy(next, 0, mask, i * hashLen, hashLen);
      } else {
        System.arraycopy(next, 0, mask, i * hashLen, length - i * hashLen);
      }
    }
    return mask;
  }

  /**
   * Create a set of random bytes.
   * @param length is the number of random bytes to generate
   * @param rng is the pseudo-random number generator
   * @return a random number of length bytes.
   */
  public static byte[] randomBytes(int length, SecureRng rng) {
    byte[] result = new byte[length];
    rng.nextBytes(result);
    return result;
  }

  /**
   * Generate a client credential given the password and salt.
   * @param password is the password for the user
   * @param salt is the non-secret value
   * @return the digest of salt and password
   */
  public static byte[] digestCredentials(String password, byte[] salt) {
    return digestCredentialsWith(password, salt, SrpBase.newSha1Digest());
  }

  /**
   * Generate a client credential given the password and salt.
   * This allows you to specify the Digest rather than using the default mechanism.
   * @param password is the password for the user
   * @param salt is the non-secret value
   * @param digest is the transform to digest
   * @return the digest of salt and password
   */
  public static byte[] digestCredentialsWith(String password, byte[] salt,
      Digest digest) {
    byte[] result;
    try {
      result = digestPairWith(password.getBytes("UTF-8"), salt, digest);
    } catch (UnsupportedEncodingException e) {
      result = digestPairWith(password.getBytes(), salt, digest);
    }
    return result;
  }

  /**
   * Generate a token based on a password value and a salt value:<pre>
   *   SHA-1( salt . passwordValue )
   * </pre>
   * @param passwordValue is a representation of the password
   * @param salt is a random array of bytes used as a salt
   * @return the digest of salt and password value
   */
  public static byte[] digestPair(byte[] passwordValue, byte[] salt) {
    return digestPairWith(passwordValue, salt, newSha1Digest());
  }

  /**
   * Generate a token based on a password value and a salt value:<pre>
   *   H( salt . passwordValue )
   * </pre> This allows you to specify the Digest rather than using the
   * default mechanism.
   * @param passwordValue is a representation of the password
   * @param salt is a non-secret value
   * @param digest is the transform to digest
   * @return the digest of salt and password value
   */
  public static byte[] digestPairWith(byte[] passwordValue, byte[] salt,
                                      Digest digest) {
    // Don't allow an empty password
    if (passwordValue.length == 0) {
      throw new IllegalArgumentException("Illegal password, must be non-empty");
    }
    // Digest the pairs together without the need for a large buffer
    digest.reset();
    digest.update(salt, 0, salt.length);
    digest.update(passwordValue, 0, passwordValue.length);
    return digest.digest();
  }

  /**
   * Computes the 'v' value from the given cleartext password and salt
   * and using the default SRP 'N' and 'g' values.  The credential should
   * be cleared from memory by the caller after use.
   * @param password
   * @param salt
   * @return verifier
   */
  public static byte[] computeVerifier(String password, byte[] salt) {
    return computeVerifierWith(password, salt, SrpBase.defaultGenerator,
        SrpBase.defaultModulus, SrpBase.newSha1Digest());
  }

  /**
   * Computes the 'v' value from the given cleartext password and salt.
   * The credential should be cleared from memory by the caller after use.
   * This variant allows specifying the generator, modulus and digest to use.
   * @param password
   * @param salt
   * @param generator
   * @param modulus
   * @param digest
   * @return v
   */
  public static byte[] computeVerifierWith(String password,
      byte[] salt, BigInteger generator, BigInteger modulus, Digest digest) {
    byte[] result;
    try {
      result = computeVerifierWith(password.getBytes("UTF-8"), salt, generator,
          modulus, digest);
    } catch (UnsupportedEncodingException e) {
      result = computeVerifierWith(password.getBytes(), salt, generator,
          modulus, digest);
    }
    return result;
  }

  /**
   * Computes the 'v' value from the given password value and salt
   * and using the default SRP 'N' and 'g' values.  The caller should clear
   * passwordValue when it is no longer needed.
   * @param passwordValue
   * @param salt
   * @return verifier
   */
  public static byte[] computeVerifier(byte[] passwordValue,
      byte[] salt) {
    return computeVerifierWith(passwordValue, salt, SrpBase.defaultGenerator,
        SrpBase.defaultModulus, SrpBase.newSha1Digest());
  }

  /**
   * Computes the 'v' value from the given password value and salt.
   * The credential should be cleared from memory by the caller after use.
   * This variant allows specifying the generator, modulus and digest to use.
   * @param passwordValue
   * @param salt
   * @param generator
   * @param modulus
   * @param digest
   * @return v
   */
  public static byte[] computeVerifierWith(byte[] passwordValue,
      byte[] salt, BigInteger generator, BigInteger modulus, Digest digest) {
    if (passwordValue.length == 0) {
      throw new IllegalArgumentException("Illegal password, must be non-empty");
    }
    // x = H(salt | password value)
    byte[] xBytes = digestPairWith(passwordValue, salt, digest);
    // v = g^x % N in the fixed length of the modulus
    return toFixedBytes(generator.modPow(new BigInteger(1, xBytes), modulus),
        (modulus.bitLength() + 7) / 8);
  }

  protected SrpBase(BigInteger g, BigInteger N, SecureRng random, Digest hash,
      int secretBits) {
    generator = g;
    modulus = N;
    this.random = random;
    this.hash = hash;
    this.secretBits = secretBits;
  }

  protected void computeProofs() {
    // Client generates a proof of the shared secret for the server...
    // This proof is based on the agreed fixed-length size.
    //    M1 = H(A | B | S)
    byte[] Abuf = toFixedBytes(clientPublic, (modulus.bitLength() + 7) / 8);
    byte[] Bbuf = toFixedBytes(serverPublic, (modulus.bitLength() + 7) / 8);
    byte[] Sbuf = getSharedSecret();

    hash.reset();
    hash.update(Abuf, 0, Abuf.length);
    hash.update(Bbuf, 0, Bbuf.length);
    hash.update(Sbuf, 0, Sbuf.length);
    clientProof = hash.digest();

    // Server provides a proof of the shared secret
    //    M2 = H(A | M1 | S)
    // Expected server proof is based on the agreed fixed-length size.
    hash.reset();
    hash.update(Abuf, 0, Abuf.length);
    hash.update(clientProof, 0, clientProof.length);
    hash.update(Sbuf, 0, Sbuf.length);
    expectedServerProof = hash.digest();
  }

  /**
   * The shared secret value, in the fixed length of the modulus.
   * @return the shared secret in encoded as a big-endian byte array (octets)
   */
  public byte[] getSharedSecret() { 
    return toFixedBytes(sharedSecret, (modulus.bitLength() + 7) / 8); 
  }

  /**
   * Derive a secret key with the given length using MGF1 over the shared
   * secret.
   * @param length is the size of the mask (key) in bytes
   * @return an array of byte[length] filled with the mask.
   */
  public byte[] deriveKey(int length) {
    return mgf1(getSharedSecret(), length, hash);
  }
}
