package com.seltaren.crypto.srp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.seltaren.crypto.Digest;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The access-code sign-in: the host holds only the verifier of the code; the viewer's proofs pass
 * with the right code and fail with another one, both ways.
 */
@RunWith(RobolectricTestRunner.class)
public class SrpClientTest {
    private static final byte[] SALT = "A1B2C3D4".getBytes(StandardCharsets.US_ASCII);
    private static final BigInteger N = SrpBase.defaultModulus;
    private static final int LEN = N.bitLength() / 8;

    private static byte[] hash(byte[]... parts) {
        Digest d = SrpBase.newSha1Digest();
        d.reset();
        for (byte[] p : parts) {
            d.update(p, 0, p.length);
        }
        return d.digest();
    }

    /** Runs the exchange against a host holding the verifier of "493817"; true when both proofs pass. */
    private static boolean signIn(String typed, byte[][] keys) {
        BigInteger v = new BigInteger(1, SrpBase.computeVerifier("493817", SALT));
        BigInteger b = new BigInteger(N.bitLength() - 1, new SecureRandom()).add(BigInteger.ONE);
        BigInteger bigB = v.multiply(BigInteger.valueOf(3)).add(SrpBase.defaultGenerator.modPow(b, N)).mod(N);

        SrpClient client = new SrpClient();
        BigInteger bigA = client.getClientPublic();
        client.setCredentials("", SALT, typed);
        client.setServerPublic(bigB);

        byte[] a = SrpBase.toFixedBytes(bigA, LEN);
        byte[] bb = SrpBase.toFixedBytes(bigB, LEN);
        BigInteger u = new BigInteger(1, hash(a, bb));
        byte[] s = SrpBase.toFixedBytes(bigA.multiply(v.modPow(u, N)).modPow(b, N), LEN);
        byte[] hostExpects = hash(a, bb, s);
        boolean hostAccepts = Arrays.equals(hostExpects, client.getClientProof());
        boolean viewerAccepts = client.verifyServerProof(hash(a, client.getClientProof(), s));
        keys[0] = client.deriveKey(16);
        keys[1] = SrpBase.mgf1(s, 16, SrpBase.newSha1Digest());
        return hostAccepts && viewerAccepts;
    }

    @Test
    public void theRightCodeSignsInWithTheSameSessionKeyOnBothSides() {
        byte[][] keys = new byte[2][];
        assertTrue(signIn("493817", keys));
        assertArrayEquals(keys[1], keys[0]);
    }

    @Test
    public void aWrongCodeIsRefused() {
        byte[][] keys = new byte[2][];
        assertFalse(signIn("493818", keys));
        assertFalse(Arrays.equals(keys[1], keys[0]));
    }
}
