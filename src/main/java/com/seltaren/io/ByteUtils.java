/*
 * Packs 32-bit ints into four big-endian bytes and back; readInt reverses writeInt at the same
 * start index.
 */
package com.seltaren.io;

public class ByteUtils {
    public final static void writeInt(byte buf[], int start, int value) {
        buf[start++] = (byte) (value >> 24 & 0xff);
        buf[start++] = (byte) (value >> 16 & 0xff);
        buf[start++] = (byte) (value >> 8  & 0xff);
        buf[start++] = (byte) (value >> 0  & 0xff);
    }

    public final static int readInt(byte buf[], int start) {
        int value = readByte(buf, start++) << 24;
        value |=    readByte(buf, start++) << 16;
        value |=    readByte(buf, start++) << 8;
        value |=    readByte(buf, start++) << 0;
        return value;
    }

    public final static void writeByte(byte buf[], int start, int value) {
        buf[start++] = (byte) value;
    }

    public final static int readByte(byte buf[], int start) {
        // Masking yields 0..255, so a byte such as 0xFF read into readInt does not spread sign
        // bits over the higher bytes.
        return buf[start++] & 0xff;
    }
}
