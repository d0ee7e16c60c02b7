package com.quamevio.viewer;

/**
 * Told when screen tiles change and when a redraw is wanted.
 */
public interface TileUpdateListener {
	void tileChanged(int flags, int width, int height);

	void redrawRequested();
}
