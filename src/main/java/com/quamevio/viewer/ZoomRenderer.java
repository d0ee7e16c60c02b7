/*
 * Draws pictures onto a DrawContext either directly or, when the scale is not 1.0, through a child
 * context scaled by that factor with a grow or shrink scaling hint. When a RegionListener is
 * given, a RegionCallback carrying the drawn region in scaled coordinates is passed along. The
 * listener is notified at most once: right away if drawPicture returns true, or later when the
 * context dispatches with flag bit 0x20 set.
 */
package com.quamevio.viewer;

import app.graphics.DrawContext;
import app.graphics.DrawHints;
import app.graphics.Picture;
import app.graphics.ScaledDrawContext;
import app.graphics.dispatch.KeyHandler;
import com.quamevio.support.TraceLog;

public class ZoomRenderer {
	public static final int MODE_NORMAL = -1;
	public static final int MODE_SHRUNK = -2;
	public static final int MODE_HIDDEN = -3;

	double scale = 1.0;
	/**
	 * Replaced in the constructor, because setScale(1.0) selects the grow hint.
	 */
	Object drawStyle = DrawHints.SCALING_SHRINK;

	protected ZoomRenderer() {
		setScale(1.0);
	}

	void setScale(double value) {
		scale = value;
		applyScaleMode();
	}

	void applyScaleMode() {
		// A scale of 1.0 or more selects the grow hint, and anything below 1.0 selects the shrink
		// hint. For example, 0.5 gives shrink.
		setDrawMode(scale >= 1.0 ? MODE_NORMAL : MODE_SHRUNK);
	}

	public double getScale() {
		return scale;
	}

	protected void setDrawMode(int mode) {
		// Other modes, such as MODE_HIDDEN, leave drawStyle unchanged.
		switch (mode) {
		case MODE_NORMAL:
			drawStyle = DrawHints.SCALING_GROW;
			break;
		case MODE_SHRUNK:
			drawStyle = DrawHints.SCALING_SHRINK;
			break;
		}
	}

	public boolean isScaled() {
		return scale != 1.0;
	}

	public int scaleValue(int value) {
		// Rounds half up for positive values. For example, scale 1.5 and value 7 give 10.5 + 0.5,
		// which becomes 11.
		return isScaled() ? (int) (value * scale + 0.5) : value;
	}

	public void drawTile(DrawContext source, Picture tile, int x, int y,
			RegionListener listener) {
		RegionCallback region;
		if (listener == null) {
			region = null;
		} else {
			region = new RegionCallback(x, y, tile.getWidth(null), tile.getHeight(null),
					listener);
		}
		finishRegion(source.drawPicture(tile, x, y, region), region);
	}

	public void drawAdaptive(DrawContext source, Picture tile, int x, int y,
			RegionListener listener) {
		if (scale == 1.0) {
			drawTile(source, tile, x, y, listener);
		} else {
			drawScaled(source, tile, x, y, listener);
		}
	}

	public void drawScaled(DrawContext source, Picture tile, int x, int y,
			RegionListener listener) {
		try {
			// If the context is not a ScaledDrawContext, or any other throwable occurs while
			// drawing, it is logged and the draw is skipped.
			ScaledDrawContext drawer = (ScaledDrawContext) source.createContext();
			drawer.setHint(DrawHints.SCALING_KEY, drawStyle);
			// x and y are passed unscaled because the context applies the scale. Only the
			// callback's region is pre-scaled, so at scale 2 a tile at x 10 reports left 20.
			drawer.scale(scale, scale);
			RegionCallback region;
			if (listener == null) {
				region = null;
			} else {
				region = new RegionCallback(
						scaleValue(x),
						scaleValue(y),
						scaleValue(tile.getWidth(null)),
						scaleValue(tile.getHeight(null)),
						listener);
			}
			finishRegion(drawer.drawPicture(tile, x, y, region), region);
			drawer.dispose();
		} catch (Throwable err) {
			TraceLog.logException(err);
		}
	}

	void finishRegion(boolean flag, RegionCallback region) {
		if (flag && region != null && region.takePending()) {
			region.notifyListener();
		}
	}

	public interface RegionListener {
		void onRegionReady(int left, int top, int width, int height);
	}

	class RegionCallback implements KeyHandler {
		boolean pending = true;
		int left, top, width, height;
		RegionListener listener;

		public RegionCallback(int left, int top, int width, int height,
				RegionListener listener) {
			this.left = left;
			this.top = top;
			this.width = width;
			this.height = height;
			this.listener = listener;
		}

		// Returns whether the listener is still to be notified, and clears that state.
		public boolean takePending() {
			// The check-and-clear is atomic, so whichever of finishRegion and dispatch gets true
			// sends the single notification.
			synchronized (this) {
				boolean was = this.pending;
				this.pending = false;
				return was;
			}
		}

		@Override
		public boolean dispatch(Picture tile, int flags, int x, int y, int width,
				int height) {
			boolean result;
			if ((flags & 0x20) == 0x20) {
				if (takePending()) {
					notifyListener();
				}
				// Returns false after the flagged dispatch and true for every other one.
				result = false;
			} else {
				result = true;
			}
			return result;
		}

		public void notifyListener() {
			if (listener != null) {
				listener.onRegionReady(left, top, width, height);
			}
		}
	}
}
