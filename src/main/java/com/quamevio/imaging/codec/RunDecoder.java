package com.quamevio.imaging.codec;

import graphics.base.Dimensions;

import java.io.IOException;

public class RunDecoder {

    private static int fillValue;

	private static void drawBorder(byte[] buffer, int bufferOffset, int stride, Span span) {
		int rectOffset = bufferOffset + span.top * stride + span.left;
		for (int i = 0; i < span.width; ++i, ++rectOffset) {
			buffer[rectOffset] = (byte) fillValue;
		}
		rectOffset += stride - span.width;
		for (int i = 1; i < span.height - 1; ++i, rectOffset += stride) {
			buffer[rectOffset] = (byte) fillValue;
			buffer[rectOffset + span.width - 1] = (byte) fillValue;
		}

		if (span.height > 1) {
			for (int i = 0; i < span.width; ++i, ++rectOffset) {
				buffer[rectOffset] = (byte) fillValue;
			}
		}
        fillValue = ++fillValue % 256;
	}

	public static Dimensions decodeRaster(VarIntInputStream rasterBytes, byte[] imageBuffer, int entryIndex, int entryStride) throws IOException {
		// Read the size of the buffer
		int w = rasterBytes.readVarInt();
		int h = rasterBytes.readVarInt();
		DebugLog.log(w + "x" + h);
		if (w < 0 || h < 0 || w > entryStride || entryIndex < 0
				|| (h > 0 && (long) (h - 1) * entryStride + entryIndex + w > imageBuffer.length)) {
			throw new IOException("Raster size " + w + "x" + h + " exceeds image buffer");
		}

		// Read the pixels
		int rawPixelsCount = rasterBytes.readVarInt();
		if (rawPixelsCount < 0 || rawPixelsCount > rasterBytes.available()) {
			throw new IOException("Invalid raw pixel count " + rawPixelsCount);
		}
		byte[] rawPixels = new byte[rawPixelsCount];
		rasterBytes.readFully(rawPixels);
		DebugLog.log(rawPixelsCount + " raw pixels read");

		// Read the runs
		Span[] spans = null;
		int runLength = rawPixelsCount;
		int rectangleCount = rasterBytes.readVarInt();
		if (rectangleCount > rasterBytes.available()) {
			throw new IOException("Invalid rectangle count " + rectangleCount);
		}
		if (rectangleCount > 0) {
			spans = new Span[rectangleCount];

			for (int i = 0; i < rectangleCount; ++i) {
				spans[i] = new Span();
				spans[i].rawCount = rasterBytes.readVarInt();
				spans[i].width = rasterBytes.readVarInt();
				spans[i].height = rasterBytes.readVarInt();
				spans[i].fill = rasterBytes.read();
				if (spans[i].rawCount < 0 || spans[i].width < 0 || spans[i].height < 0
						|| spans[i].width > w || spans[i].height > h) {
					throw new IOException("Invalid rectangle " + i);
				}
			}
		}
		DebugLog.log(rectangleCount + " rectangles read");

		// Create the sentinel node at the top of the chain
		Span head = new Span();
		Span rasterChain = new Span();
		head.next = rasterChain;

		head.left = 0;
		head.top = -1;
		head.right = -1;
		
		rasterChain.prev = head;

		int rawIndex = 0;
		int runIndex = 0;

		// Initialize run decoding state
		Span run = null;
		if (spans != null) {
			// Initialize the first run
			run = spans[0];
			runLength = run.rawCount;
		}
		int pixelsRemaining = w * h;

		// Set up pixel decoding state
		Span chain;

		// Calculate the destination index of the last pixel
		int bufferOffset = (h - 1) * entryStride + entryIndex + w - 1;

		for (int row = h - 1; row >= 0; --row) {
			chain = rasterChain.prev;

			int count = w - 1;
			while (count >= 0) {
				// Unlink rectangles that ended above this row, drawing a border around them if debugging enabled
				while (chain.top > row) {
					if (DebugLog.verbose) drawBorder(imageBuffer, entryIndex, entryStride, chain);
					chain.prev.next = chain.next;
					chain.next.prev = chain.prev;

					chain = chain.prev;
				}

				// Copy raw pixels up to the next rectangle
				int runEnd;
				if (runLength > 0) {
					int maximumRun = count - chain.right;
					int rawRun = Math.min(maximumRun, runLength);
					runEnd = count - rawRun;
					while (count > runEnd) {
						imageBuffer[bufferOffset--] = rawPixels[rawIndex++];
						--count;
					}
					runLength -= rawRun;
					pixelsRemaining -= rawRun;
				}
				else {
					runEnd = count;
				}

				// Check to see if it's time to place the next rectangle
				if (runLength == 0 && run != null) {
					// Fill the rectangles that directly follow
					while (runEnd >= 0 && chain.right == runEnd) {
						int right = chain.right;
						while (right >= chain.left) {
							imageBuffer[bufferOffset--] = (byte) chain.fill;
							--right;
						}

						runEnd -= chain.right - chain.left + 1;

						chain = chain.prev;
						while (chain.top > row) {
							// Draw a border around if debugging enabled
							if (DebugLog.verbose) drawBorder(imageBuffer, entryIndex, entryStride, chain);
							chain.prev.next = chain.next;
							chain.next.prev = chain.prev;

							chain = chain.prev;
						}
					}

					// Row is complete
					if (runEnd == -1) {
						count = runEnd;
						continue;
					}

					// Init this rectangle
					run.right = runEnd;
					run.bottom = row;
					run.left = run.right - run.width + 1;
					run.top = run.bottom - run.height + 1;

					// Link run into chain
					run.next = chain.next;
					chain.next.prev = run;
					run.prev = chain;
					chain.next = run;

					// Decrement pixel count
					pixelsRemaining -= run.width * run.height;
					
					// Advance index before fetching run
					runIndex++;

					// Advance to any more runs
					if (runIndex < rectangleCount) {
						// Load the next run
						chain = run;
						run = spans[runIndex];
						runLength = run.rawCount;
					}
					else {
						// Done loading runs
						chain = run;
						run = null;
						runLength = pixelsRemaining;
					}
				}

				int right = chain.right;
				while (right >= chain.left) {
					imageBuffer[bufferOffset--] = (byte) chain.fill;
					--right;
				}

				// Advance to next rectangle in the chain
				count = runEnd - (chain.right - chain.left + 1); // fix up count
				chain = chain.prev; // move count to next rectangle
			}

			bufferOffset -= entryStride - w; // fix-up offset
		}

		// Draw a border around the remaining rectangles
		if (DebugLog.verbose) {
			chain = rasterChain.prev;
			for (; chain != head; chain = chain.prev) {
				drawBorder(imageBuffer, entryIndex, entryStride, chain);
			}
		}

        return new Dimensions(w, h);
	}


}
