package com.seltaren.io;

/**
 * A class to encode and decode byte arrays into hexadecimal
 * strings.
 *
 */
public class HexCodec {
    /**
     * Uppercase digits, two per byte, no separator.
     */
    public static String toHex(byte[] buffer) {
        return Hex.toHex(buffer);
    }

    public static byte[] fromHex(String hex) {
        return Hex.fromHex(hex).getBuffer();
    }

    public static String encode(byte[] buffer, int offset, int length) {
        return Hex.toHex(buffer, offset, length, "");
    }

    public static byte[] decode(String hex) {
        return Hex.fromHex(hex).toByteArray();
    }
}
