package com.quamevio.viewer;

/**
 * The remote cursor's shape as the host sends it: size, hot spot, AND mask, XOR (icon) data, the
 * palette for palettized depths, and the bits per pixel of the icon data.
 */
public class CursorImage {
	private final int width;
	private final int height;
	private final int hotX;
	private final int hotY;
	private final byte[] andMask;
	private final byte[] xorData;
	private final byte[] reds;
	private final byte[] greens;
	private final byte[] blues;
	private final int bitsPerPixel;

	public CursorImage(int width, int height, int hotX, int hotY, byte[] andMask, byte[] xorData,
			byte[] reds, byte[] greens, byte[] blues, int bitsPerPixel) {
		this.width = width;
		this.height = height;
		this.hotX = hotX;
		this.hotY = hotY;
		this.andMask = andMask;
		this.xorData = xorData;
		this.reds = reds;
		this.greens = greens;
		this.blues = blues;
		this.bitsPerPixel = bitsPerPixel;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getHotX() {
		return hotX;
	}

	public int getHotY() {
		return hotY;
	}

	public byte[] getAndMask() {
		return andMask;
	}

	public byte[] getXorData() {
		return xorData;
	}

	public int getBitsPerPixel() {
		return bitsPerPixel;
	}

	public byte getRed(byte index) {
		return reds[index & 255];
	}

	public byte getGreen(byte index) {
		return greens[index & 255];
	}

	public byte getBlue(byte index) {
		return blues[index & 255];
	}
}
