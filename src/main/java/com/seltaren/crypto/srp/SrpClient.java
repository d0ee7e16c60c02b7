package com.seltaren.crypto.srp;

import com.seltaren.crypto.Digest;
import com.seltaren.crypto.SecureRng;

import java.math.BigInteger;

/**
 * This class provides a simple client class for use in performing Secure
 * Remote Password (SRP-6) requests to and from a remote server. It is up to
 * the client to specify the requisite prime number modulus (N), generator (g)
 * and other values required in the peer handshaking. The format of the big
 * numbers is unsigned, big-endian encoding into an 8-bit format (1 byte).
 * The defaults are appropriate for a two-member operation with no need
 * for custom tweaking.
 */
public class SrpClient extends SrpBase {
  protected BigInteger passwordValue;

  // a - client's secret; A = g^a % N is the public client value
  protected BigInteger secretA;

  /**
   * Create a client from a user password and salt.
   * @param password
   * @param salt
   */
  public SrpClient(String password, byte[] salt) {
    this(SrpBase.digestCredentials(password,salt));
  }

  public SrpClient(byte[] passwordValue) {
    this(passwordValue, SrpBase.defaultGenerator, SrpBase.defaultModulus,
         SrpBase.getSecureRandom(), SrpBase.newSha1Digest());
  }

  /**
   * Constructor with <b>no</b> password.  Set the credentials later via
   * setCredentials().  Uses the shared random number generator, the
   * default SHA-1 digest and the default modulus and generator values.
   */
  public SrpClient() {
    this(null, SrpBase.defaultGenerator, SrpBase.defaultModulus,
         SrpBase.getSecureRandom(), SrpBase.newSha1Digest());
  }

  /**
   * Constructor with a hashed password. You should utilize the digestCredentials
   * method and pass the byte[] result as the password.<pre>
   * byte[] pw = SrpBase.digestCredentials(password, salt);
   * </pre>
   * @param passwordValue is a byte array representing the pre-verified password digest
   * @param g is the generator for this dialog. If this is
   *        wrong, then the numbers will not match and the auth will fail.
   * @param N is the modulus for this dialog. If this is
   *        wrong, then the numbers will not match and the auth will fail.
   * @param pseudoRandom is a reference to a random number generator from which
   *        the client secret is drawn.
   * @param digest is the digest algorithm to use.
   */
  public SrpClient(byte[] passwordValue, BigInteger g, BigInteger N,
      SecureRng pseudoRandom, Digest digest) {
    this (passwordValue, g, N, pseudoRandom, digest, N.bitLength());
  }

  /**
   * Constructor with a hashed password. You should utilize the digestCredentials
   * method and pass the byte[] result as the password.<pre>
   * byte[] pw = SrpBase.digestCredentials(password, salt);
   * </pre>
   * @param passwordValue is a byte array representing the pre-verified password digest
   * @param g is the generator for this dialog. If this is
   *        wrong, then the numbers will not match and the auth will fail.
   * @param N is the modulus for this dialog. If this is
   *        wrong, then the numbers will not match and the auth will fail.
   * @param pseudoRandom is a reference to a random number generator from which
   *        the client secret is drawn.
   * @param digest is the digest algorithm to use.
   * @param length is the bit length for secrets
   */
  public SrpClient(byte[] passwordValue, BigInteger g, BigInteger N,
      SecureRng pseudoRandom, Digest digest, int length) {
    super(g, N, pseudoRandom, digest, length);

    if (passwordValue != null) {
      this.passwordValue = new BigInteger(1, passwordValue);
    }

    // 'a' is a random value of at most twice the secret length (bounded by N)
    int size = Math.min(N.bitLength(), length * 2);
    do {
      secretA = new BigInteger(size, random);
    } while (secretA.compareTo(BigInteger.ONE) <= 0);

    // Compute A = g^a % N
    clientPublic = this.generator.modPow(secretA, N);
  }

  /**
   * Set the client credential from the salt and password.  The user name is
   * not part of the calculation.
   * @param user is the name to use with this password
   * @param salt is the random salt to use as known by the server
   * @param password is the password for the specified user
   */
  public void setCredentials(String user, byte[] salt, String password) {
    byte[] credential = SrpBase.digestCredentials(password, salt);
    this.passwordValue = new BigInteger(1, credential);
  }

  /**
   * Get the client public key of this dialog.
   * @return A (g^a % N)
   */
  public BigInteger getClientPublic() { 
    return clientPublic; 
  }

  /**
   * Pass the server public into the dialog and calculate the shared secret
   * and the proofs.
   */
  public void setServerPublic(BigInteger B) {
    serverPublic = B; 
    
    if (serverPublic.compareTo(BigInteger.ONE) <= 0 ||
        serverPublic.mod(modulus).equals(BigInteger.ZERO)) {
      throw new IllegalArgumentException("Illegal value of B");
    }

    // u = Hash(client-pub-value, server-pub-value)
    //   - Values are extended (padded) to the number of bytes
    //     needed to represent the modulus N.
    byte[] Abuf = toFixedBytes(clientPublic, (modulus.bitLength()+7)/8);
    byte[] Bbuf = toFixedBytes(B           , (modulus.bitLength()+7)/8);
    BigInteger u;
    hash.reset();

    byte[] digest;
    hash.update(Abuf, 0, Abuf.length);
    hash.update(Bbuf, 0, Bbuf.length);
    digest = hash.digest();

    u = new BigInteger(1, digest);
    // the u value must not be zero (though the likelihood is miniscule).
    if (u.equals(BigInteger.ZERO)) {
      throw new IllegalArgumentException("Illegal value of u");
    }

    // Generate the new secret S = (B - 3v) ^ (a + ux) % (N)
    BigInteger gx = generator.modPow(passwordValue, modulus).multiply(
        BigInteger.valueOf(3));
    BigInteger base = serverPublic.subtract(gx);
    BigInteger ux = u.multiply(passwordValue);
    sharedSecret = base.modPow(secretA.add(ux), modulus);

    computeProofs();
  }

  /**
   * Return a proof of the client to the server
   * @return the client's implicit proof
   */
  public byte[] getClientProof() {
    return clientProof;
  }

  /**
   * Verify a server proof matches the expected value.
   * @param serverProof is the proof from the server
   * @return true if the server proof matches (and therefore the shared
   *         secret is confirmed), otherwise false.
   */
  public boolean verifyServerProof(byte[] serverProof) {
    boolean result = false;
    if (serverProof != null && expectedServerProof != null) {
      if (serverProof.length == expectedServerProof.length) {
        boolean match = true;
        for (int i = 0; i < expectedServerProof.length; i++) {
          if (serverProof[i] != expectedServerProof[i]) {
            match = false;
            break;
          }
        }
        result = match;
      }
    }
    return result;
  }
}
