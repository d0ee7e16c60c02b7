package com.quamevio.imaging.codec;

/**
 * One filled rectangle of a run-coded raster: the raw pixel count before it, its size and fill,
 * its place once decoded, and its links in the chain of open rectangles.
 */
class Span {
	int rawCount;
	int width;
	int height;
	int fill;

	int left;
	int top;
	int right;
	int bottom;

	Span next;
	Span prev;
}
