/*
 * Declares three static native methods whose parameters describe rectangles in byte-array frame
 * buffers; the calls go straight to native code.
 */
package com.seltaren.airtop.utils;

public class JNIUtils {
	public native static void copy(byte[] src, int srcX, int srcY, int width, int height, int dstX, int dstY, byte[] dst);
	public native static void clearColor(int x, int y, int width, int height, byte[] fb);
	public native static void movePixels(int src_x, int src_y, int dst_x, int dst_y, int w, int h, int frameW, int frameH, byte[] pFramebufferData);
}
