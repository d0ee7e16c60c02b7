package com.pelvaro.mdx.lib;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Hash functions of the MDX layer. */
public final class MDXCryptoFunctions {
    private MDXCryptoFunctions() {
    }

    /** The SHA-1/-256/-384/-512 digest (by bit size; 1 means SHA-1) of data, or null for another size. */
    public static byte[] performHash(int bits, byte[] data) {
        String algorithm;
        switch (bits) {
            case 1:
            case 160:
                algorithm = "SHA-1";
                break;
            case 256:
                algorithm = "SHA-256";
                break;
            case 384:
                algorithm = "SHA-384";
                break;
            case 512:
                algorithm = "SHA-512";
                break;
            default:
                return null;
        }
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
