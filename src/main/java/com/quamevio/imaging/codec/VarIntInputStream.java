/*
 * Extends DataInputStream with readVarInt. A first byte below 0x80 is the value itself. 0x80-0xBF
 * adds one byte to its low six bits, and 0xC0-0xFE adds two bytes. 0xFF negates the following
 * varint.
 */
package com.quamevio.imaging.codec;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Helper class to read a special variable length encoding of ints
 */
public class VarIntInputStream extends DataInputStream {
	public VarIntInputStream(InputStream in) {
		super(in);
	}

	public final int readVarInt() throws IOException {
		int val = in.read();
		if (val < 0) throw new EOFException();

		if (val == 0xff) {
			val = -readVarInt();
		}
		else if (val >= 0x80) {
			if (val < 0xC0) {
				int val2 = in.read();
				if (val2 < 0) throw new EOFException();
				// For example, 0x81 0x02 gives (1<<8)|2 = 258.
				val = ((val & 0x3f) << 8) | val2;
			}
			else {
				int val2 = in.read();
				int val3 = in.read();
				if (val2 < 0 || val3 < 0) throw new EOFException();
				val = ((val & 0x3f) << 16) | (val2 << 8) | val3;
			}
		}
		return val;
	}
}
