package com.pelvaro.mdx.lib;

/** Byte-array helpers of the MDX encryption code. */
final class ByteArray {
    private ByteArray() {
    }

    /** The int as 4 bytes, most significant first. */
    static byte[] fromInt(int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    /** The arrays one after another. */
    static byte[] combine(byte[]... parts) {
        int length = 0;
        for (byte[] p : parts) {
            length += p.length;
        }
        byte[] result = new byte[length];
        int offset = 0;
        for (byte[] p : parts) {
            System.arraycopy(p, 0, result, offset, p.length);
            offset += p.length;
        }
        return result;
    }
}
