/*
 * Divides the screen into a grid of tiles whose size comes from the shared InsessionConfigureInfo.
 * It reads each tile's pixels from a ViewerBase, gzip-compresses them into a TileCache, and can
 * inflate stored bytes back. recalculateTiles builds the grid once both the screen size and the
 * tile size are known, then resizes the cache to match. The right-hand and bottom tiles may be
 * smaller, and getColumnWidth and getRowHeight return those edge sizes.
 */
package com.quamevio.viewer;

import com.seltaren.airtop.model.InsessionConfigureInfo;
import com.quamevio.support.TraceLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class TileManager {
	int tilesAcross;
	int tilesDown;
	int lastColumnWidth;
	int lastRowHeight;
	TileCache tileStore = new TileCache();
	/**
	 * A value of -1 means the screen size has not been set yet.
	 */
	int screenWidth = -1;
	int screenHeight = -1;
	private static final boolean COMPRESS_TILES = true;

	public void setScreenSize(int width, int height) {
		this.screenWidth = width;
		this.screenHeight = height;
		if (getTileWidth() != -1) {
			recalculateTiles();
		}
	}

	public void updateScreenSize(int width, int height) {
		// The arguments become the shared tile dimensions, not the screen size. The grid is
		// rebuilt only if a screen size already exists.
		InsessionConfigureInfo.getInstance().setTileDimensions(width, height);
		if (this.screenWidth != -1) {
			recalculateTiles();
		}
	}

	public void recalculateTiles() {
		int tileWidth = getTileWidth();
		int tileHeight = getTileHeight();
		if (this.screenWidth == -1) {
			throw new IllegalStateException("_screenWidthInPixels not initialized");
		}
		if (tileWidth == -1) {
			throw new IllegalStateException("_tileWidth not initialized");
		}
		// Example: a 1000x700 screen with 256x256 tiles gives 3 columns with remainder 232, so 4
		// columns with a 232-pixel last one, and 3 rows with a 188-pixel last row. A 1024-wide
		// screen gives exactly 4 columns of 256.
		this.tilesAcross = this.screenWidth / tileWidth;
		this.tilesDown = this.screenHeight / tileHeight;
		this.lastColumnWidth = this.screenWidth % tileWidth;
		if (this.lastColumnWidth == 0) {
			this.lastColumnWidth = tileWidth;
		} else {
			this.tilesAcross++;
		}
		this.lastRowHeight = this.screenHeight % tileHeight;
		if (this.lastRowHeight == 0) {
			this.lastRowHeight = tileHeight;
		} else {
			this.tilesDown++;
		}
		this.tileStore.resize(this.tilesAcross, this.tilesDown);
	}

	public void captureTile(ViewerBase client, boolean flag, int index, int x, int col, int row) {
		int width = getColumnWidth(col);
		int height = getRowHeight(row);
		int tileWidth = getTileWidth();
		int tileHeight = getTileHeight();
		byte[] data = null;
		// With flag set, an entry without pixel data is stored. Otherwise the tile at col and row
		// is read at its edge-aware size.
		if (!flag) {
			byte[] pixels = client.readTile(tileWidth * col, tileHeight * row, width, height);
			int capacity = width * height * 3;
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream(capacity);
			try {
				GZIPOutputStream gzipStream = new GZIPOutputStream(outputStream, capacity);
				gzipStream.write(pixels, 0, pixels.length);
				// close finishes the gzip stream, so the output is complete before its size is
				// read.
				gzipStream.close();
			} catch (IOException e) {
				TraceLog.logException(e);
				// On failure nothing is stored for this tile.
				return;
			}
			int size = outputStream.size();
			data = new byte[size];
			System.arraycopy(outputStream.toByteArray(), 0, data, 0, size);
		}
		this.tileStore.store(col, row, index, flag, x, data);
	}

	public byte[] decompressTile(byte[] pixels, int expectedSize) {
		byte[] image = null;
		if (pixels != null) {
			try {
				image = new byte[expectedSize];
				GZIPInputStream gzipStream = new GZIPInputStream(new ByteArrayInputStream(pixels));
				int totalRead = 0;
				// read may return fewer bytes than requested, so it loops until expectedSize is
				// reached or the stream ends. A short stream is logged, and the array is returned
				// with its tail left at zero.
				while (totalRead < expectedSize) {
					int read = gzipStream.read(image, totalRead, expectedSize - totalRead);
					if (read == -1) {
						break;
					}
					totalRead += read;
				}
				gzipStream.close();
				if (totalRead != expectedSize) {
					TraceLog.logError("store: GZIP didn't decompress to right size- got " + totalRead + " should be " + expectedSize);
				}
			} catch (IOException e) {
				TraceLog.logException(e);
				// Null input or a read error yields null.
				image = null;
			}
		}
		return image;
	}

	public int getColumnWidth(int index) {
		// Only the last index gets the remainder width. Any other index, in range or not, gets the
		// full tile width.
		return index == this.tilesAcross - 1 ? this.lastColumnWidth : getTileWidth();
	}

	public int getRowHeight(int index) {
		return index == this.tilesDown - 1 ? this.lastRowHeight : getTileHeight();
	}

	public int getTileWidth() {
		return InsessionConfigureInfo.getInstance().getTileWidth();
	}

	public int getTileHeight() {
		return InsessionConfigureInfo.getInstance().getTileHeight();
	}

	public byte[] getTile(int tileNum, int imageId, int screenId, boolean usePreload, int preloadSize) {
		return this.tileStore.load(tileNum, imageId, screenId, usePreload, preloadSize);
	}
}
