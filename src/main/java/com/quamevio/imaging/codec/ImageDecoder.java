/*
 * Inflates zlib data into a reusable buffer and walks length-prefixed sections. These are a
 * run-coded raster for RunDecoder, tiles stored by symbol id, stamps naming symbols, and varint
 * spacings that position them. Symbols persist across calls, so later images can stamp tiles
 * defined earlier. With cachedOnly set, only the raster is drawn. Most errors log and return,
 * leaving the image partly written.
 */
package com.quamevio.imaging.codec;

import graphics.base.Dimensions;
import graphics.base.Origin;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class ImageDecoder {
	/**
	 * Big-endian 32-bit read of four bytes.
	 */
	protected static int readInt(byte[] input, int offset) {
		return ((input[offset] & 0xff) << 24) | ((input[offset + 1] & 0xff) << 16) | ((input[offset + 2] & 0xff) << 8) | (input[offset + 3] & 0xff);
	}

	/**
	 * Checks length <= limit - offset so offset+length cannot overflow; offset 4, length 10, limit
	 * 12 fails because 10 > 8.
	 */
	private static boolean inRange(int offset, int length, int limit) {
		return offset >= 0 && length >= 0 && offset <= limit && length <= limit - offset;
	}

	public static final int SYMBOL_TABLE_SIZE = 521;

    /**
     * 2 MiB buffer reused by every call.
     */
    private byte[] inflateBuffer = new byte[2097152];
	private Glyph[] symbols;
    private boolean cachedOnly;

    public ImageDecoder() {
        symbols = new Glyph[SYMBOL_TABLE_SIZE];
        cachedOnly = false;
    }

    public ImageDecoder(int size, boolean isCache) {

        // Sizes of zero or less fall back to 521 entries.
        symbols = new Glyph[size > 0 ? size : SYMBOL_TABLE_SIZE];
        cachedOnly = isCache;
    }

	public void decodeImage(byte[] compressedBuffer, int compressedBufferOffset, int compressedLength, byte[] uncompressedBuffer, int uncompressedBufferOffset, int uncompressedStride) {
		//
		// Inflate Image Data
		//

		// Create the decompressor
		Inflater decompressor = new Inflater();

		// Setup the decompressor and inflate the compressed data
		decompressor.setInput(compressedBuffer, compressedBufferOffset, compressedLength);
		int decompressedBufferLength = 0;
        try {
			decompressedBufferLength = decompressor.inflate(inflateBuffer, 0, inflateBuffer.length);
        } catch (DataFormatException e) {
            System.err.println(e);
            return;
        } finally {
            decompressor.end();
        }
        // Output that fills the buffer exactly is treated as overflow, since more data could have
        // remained.
        if (decompressedBufferLength == inflateBuffer.length) {
            System.err.println("Error: uncompressed buffer too small");
            return;
        }
		DebugLog.log(decompressedBufferLength + " bytes inflated");

		//
		// begin processing image
		//

		Dimensions imageSize = null;

		// Read raster size
		int offset = 0;
		int rasterSize = readInt(inflateBuffer, offset);
		offset += 4;
		if (!inRange(offset, rasterSize, decompressedBufferLength)) {
			DebugLog.log("Invalid raster size " + rasterSize);
			return;
		}
		// Raster errors are swallowed and imageSize stays null, which skips every later section.
		try {
			// Create a stream to read the raster
			ByteArrayInputStream rasterBytes = new ByteArrayInputStream(inflateBuffer, offset, rasterSize);
			VarIntInputStream rasterStream = new VarIntInputStream(rasterBytes);

			// Decode raster into result image buffer
			imageSize = RunDecoder.decodeRaster(rasterStream, uncompressedBuffer, uncompressedBufferOffset, uncompressedStride);
		} catch (Exception e) {}

        if (!cachedOnly && imageSize != null) {
		    offset += rasterSize;

		    // Read tiles section
		    if (!inRange(offset, 4, decompressedBufferLength)) {
			    DebugLog.log("Missing tiles section");
			    return;
		    }
		    int tilesSize = readInt(inflateBuffer, offset);
		    offset += 4;
		    if (!inRange(offset, tilesSize, decompressedBufferLength)) {
			    DebugLog.log("Invalid tiles size " + tilesSize);
			    return;
		    }
		    int entries = 0;
		    try {
			    // Read all tile entries into cache
			    ByteArrayInputStream tilesBytes = new ByteArrayInputStream(inflateBuffer, offset, tilesSize);
			    DataInputStream tiles = new DataInputStream(tilesBytes);
			    // This loop ends only through IOException, normally EOF at the section end. Ids
			    // outside the table are read, counted and discarded.
			    while (true) {
				    // read tile entry
				    short symbol = tiles.readShort();
				    Glyph glyph = new Glyph(tiles);
				    if (symbol >= 0 && symbol < symbols.length) {
					    symbols[symbol] = glyph;
				    }
				    ++entries;
			    }
		    } catch (IOException e) {
			    DebugLog.log(entries + " new library symbols found");
		    }

		    int marks = 0;

		    // Track offset while laying glyphs
		    int pos = imageSize.width * imageSize.height - 1;

		    offset += tilesSize;

		    // Read the layout information
		    try {
			    if (!inRange(offset, 4, decompressedBufferLength)) throw new IOException("Missing stamp section");
			    int stampSize = readInt(inflateBuffer, offset);
			    offset += 4;
			    if (!inRange(offset, stampSize, decompressedBufferLength)) throw new IOException("Invalid stamp size");
			    ByteArrayInputStream stampBytes = new ByteArrayInputStream(inflateBuffer, offset, stampSize);
			    DataInputStream stamps = new DataInputStream(stampBytes);
			    offset += stampSize;

			    if (!inRange(offset, 4, decompressedBufferLength)) throw new IOException("Missing spacing section");
			    int spacingSize = readInt(inflateBuffer, offset);
			    offset += 4;
			    if (!inRange(offset, spacingSize, decompressedBufferLength)) throw new IOException("Invalid spacing size");
			    ByteArrayInputStream spacingBytes = new ByteArrayInputStream(inflateBuffer, offset, spacingSize);
			    VarIntInputStream spacing = new VarIntInputStream(spacingBytes);

			    // Pull out the x, y offset
			    int x = uncompressedBufferOffset % uncompressedStride;
			    int y = uncompressedBufferOffset / uncompressedStride;
			    Origin destination = new Origin(x, y);

			    // Read the layout entries
			    while (true) {
				    short symbol = stamps.readShort();

				    // Spacing is consumed before the null check, so unknown symbols still keep
				    // positions in step.
				    pos -= spacing.readVarInt();

				    Glyph glyph = (symbol >= 0 && symbol < symbols.length) ? symbols[symbol] : null;
				    if (glyph == null) {
					    continue;
				    }

				    Glyph.copyInto(glyph, uncompressedBuffer, destination.x + pos % imageSize.width + (destination.y + pos / imageSize.width) * uncompressedStride, uncompressedStride);
				    ++marks;
			    }
		    } catch (IOException e) {
			    // we hit the end of the layout info
		    }
			catch (ArrayIndexOutOfBoundsException e) {
				System.err.println(e.toString());
			}
            DebugLog.log(marks + " marks drawn");
        }

		//
		// end processing image
		//
	}
}
