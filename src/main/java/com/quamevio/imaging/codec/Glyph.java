/*
 * Holds a one-byte-per-pixel bitmap stored row by row. It is read from a one-byte width and height
 * plus width*height bytes, then copied into a wider strided image.
 */
package com.quamevio.imaging.codec;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class Glyph {
    private int width;
    private int height;
    private byte[] data;

    public Glyph(int width, int height, byte[] data) {
        this.width = width;
        this.height = height;
        this.data = data;
    }

    /**
     * Copies height rows of width bytes, advancing the destination by destStride per row. Overruns
     * throw from arraycopy.
     */
    public static void copyInto(Glyph glyph, byte[] destBuffer, int destOffset, int destStride) {
        int sourceOffset = 0;
        for (int line = 0; line < glyph.height; line++) {
            System.arraycopy(glyph.data, sourceOffset, destBuffer, destOffset, glyph.width);
            sourceOffset += glyph.width;
            destOffset += destStride;
        }
    }

    Glyph(InputStream stream) throws IOException {
        // read tile header
        width = stream.read();
        height = stream.read();
		if (width == -1 || height == -1)
			throw new IOException();
		data = new byte[width * height];
        int count;
		// read may return fewer bytes than requested, so it loops; a negative count means the tile
		// was truncated.
		for (int offset = 0; offset < width * height; offset += count) {
			count = stream.read(data, offset, width * height - offset);
			if (count < 0)
				throw new EOFException();
		}
    }

}
