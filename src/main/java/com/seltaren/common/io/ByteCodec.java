package com.seltaren.common.io;

import java.util.Base64;

/**
 * Encodes bytes as Base64 text and back.
 */
public class ByteCodec {
    public static String encode(byte[] buffer, int offset, int length) {
        byte[] part = new byte[length];
        System.arraycopy(buffer, offset, part, 0, length);
        return Base64.getEncoder().encodeToString(part);
    }

    public static byte[] decode(String text) {
        return Base64.getMimeDecoder().decode(text);
    }
}
