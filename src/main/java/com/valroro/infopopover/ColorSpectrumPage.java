/*
 * Hosts a hue and lightness spectrum, an optional swatch and an optional transparency seek bar,
 * and keeps them in step with a colour shared through the event bus. Touches inside the child
 * spectrum view become a colour through pickColor. On release, a changed colour is sent with
 * ColourChangeEvent.changeColour for this page's target kind. While attached, the page takes
 * CHANGED colour events, and accept turns matching ones back into a marker position and a
 * transparency value. setTargetKind posts a REQUEST event for the new kind.
 */
package com.valroro.infopopover;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valroro.o2.api.R;

import formula.ColourChangeEvent;
import formula.ColourTarget;
import formula.EventBus;
import formula.EventKind;
import formula.ObjectHolder;
import formula.RecordVisitor;
import formula.TransparencySeekListener;

public class ColorSpectrumPage extends LinearLayout implements RecordVisitor {
	private boolean dragging;
	/**
	 * One bus instance shared by every page, fetched once when the class loads.
	 */
	private static EventBus eventBus;
	public static ColourTarget getTargetKind(final ColorSpectrumPage csp) {
		return csp.targetKind;
	}

	static {
		eventBus = EventBus.getInstance();
	}

	public ColorSpectrumPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registered on attach and unregistered on detach, so only pages that are on screen get
		// colour events.
		eventBus.register(this, ColourChangeEvent.class, EventKind.CHANGED);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		eventBus.unregister(this);
	}
	
	/**
	 * The quotient is truncated, so the result keeps the sign of n: floatModulo(-1, 6) is -1.
	 * rgbToHsv therefore adds 6 before calling it.
	 */
	private static float floatModulo(float n, float d) {
		return n - ((int)(n/d) * d);
	}
	
	private static float abs(float x) {
		return x < 0 ? -x : x;
	}
	
	private static float min(float x, float y) {
		return x < y ? x : y;
	}
	
	private float min3(float x, float y, float z) {
		return min(min(x,y), z);
	}

	private static float max(float x, float y) {
		return x > y ? x : y;
	}

	private float max3(float x, float y, float z) {
		return max(max(x,y), z);
	}
	
	private static float[] makeTriple(float f, float s, float t) {
		float[] r = {f,s,t};
		
		return r;
	}
	
	/**
	 * The third value is (max + min) / 2, a lightness, and hue is scaled to 0..1. Example: (1,
	 * 0.5, 0) gives c 1, v 0.5 and h (0.5 + 6) mod 6 / 6 ≈ 0.083. s divides by zero for pure black
	 * or white, but the shown caller reads only hue and lightness.
	 */
	private float[] rgbToHsv(float r, float g, float b) {
		float cMax = max3(r, g, b);
		float cMin = min3(r, g, b);
		float h, s, v;
		
		v = ( cMax + cMin ) / 2;
		float c = cMax - cMin;
		s = c / (1 - abs((2 * v) - 1));

		h = 0;
		if (c == 0)
			h = 0;
		else if (cMax == r)
			h = floatModulo((g - b) / c + 6, 6);
		else if (cMax == g)
			h = 2 + (b - r) / c;
		else if (cMax == b)
			h = 4 + (r - g) / c;
		
		h = h / 6;
		
		return makeTriple(h, s, v);
	}
	
	/**
	 * Chroma comes only from lightness, so s is not read and every result is fully saturated.
	 * Example: h 0.083 and v 0.5 give c 1, x 0.5 and X 0.5, so (1, 0.5, 0). A hue outside 0..1
	 * leaves all three at m, a grey.
	 */
	private float[] hsvToRgb(float h, float s, float v) {
		float c = 1 - abs((2 * v) - 1);
		float x = 6 * h;
		float X = c * (1 - abs(floatModulo(x, 2.0f) - 1));
		float[] preResult = {0, 0, 0};
		if (x >= 0 && x < 1)
			preResult = makeTriple(c, X, 0);
		else if (x >= 1 && x < 2)
			preResult = makeTriple(X, c, 0);
		else if (x >= 2 && x < 3)
			preResult = makeTriple(0, c, X);
		else if (x >= 3 && x < 4)
			preResult = makeTriple(0, X, c);
		else if (x >= 4 && x < 5)
			preResult = makeTriple(X, 0, c);
		else if (x >= 5 && x < 6)
			preResult = makeTriple(c, 0, X);
		
		float m = v - 0.5f * c;
		float nr = preResult[0] + m;
		float ng = preResult[1] + m;
		float nb = preResult[2] + m;
		
		return makeTriple(nr, ng, nb);
	}
	
	private int pickedColor = 0;

	private SeekBar transparencySeekBar;
	public TextView transparencyLabel;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Bounds are the spectrum view's edges in this page's coordinates; touches outside are
		// consumed and ignored.
		ColorSpectrumView csv = (ColorSpectrumView) findViewById(R.id.o2__color_spectrum_view);
		float x = event.getX();
		float y = event.getY();
		float l = csv.getLeft();
		float t = csv.getTop();
		float r = csv.getRight();
		float b = csv.getBottom();
		
		if (x < l || x > r || y < t || y > b) {
			return true;
		}
		
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			dragging = true;
		
		// The horizontal fraction is the hue; the vertical fraction is flipped, so the top gives
		// lightness 1 and the bottom 0.
		if (dragging)
			pickedColor = pickColor((x-l)/(r-l), 1 - ((y-t)/(b-t)));
		
		if (event.getAction() == MotionEvent.ACTION_UP) {
			dragging = false;
			
			// The current alpha is kept, except that it becomes 255 when there is no seek bar or
			// when the colour is 0x00FFFFFF. Example: 0x80FF0000 with a seek bar and picked
			// 0xFF00FF00 gives 0x8000FF00.
			if (color != pickedColor) {
				int alpha = Color.alpha(color);
				if (transparencySeekBar == null || color == 0x00FFFFFF)
					alpha = 255;
				
				csv.notifySelected(pickedColor);
				color = (pickedColor & 0x00FFFFFF) | ((0xFF & alpha) << 24);
				ColourChangeEvent.changeColour(getTargetKind(this), color);
			}
		}
			
		return true;
	}

	/**
	 * Holds the full ARGB value, while pickedColor is always opaque because it comes from
	 * Color.rgb.
	 */
	public int color = 0xFFFFFFFF;
	private ColourTarget targetKind = ColourTarget.UNKNOWN;

	@Override
	public final void accept(ObjectHolder record) {
		if (record instanceof ColourChangeEvent)
			handleColorChange((ColourChangeEvent) record);
	}

	private void handleColorChange(ColourChangeEvent modification) {
		if (modification.value != EventKind.CHANGED) {
			return;
		}
		// A TEXT_SHAPE page also takes TEXT events, a HIGHLIGHT_SHAPE page also takes HIGHLIGHT
		// events, and every page takes events for its own kind.
		if ((getTargetKind(this) == ColourTarget.TEXT_SHAPE && modification.target == ColourTarget.TEXT) ||
			(getTargetKind(this) == ColourTarget.HIGHLIGHT_SHAPE && modification.target == ColourTarget.HIGHLIGHT) ||
			(getTargetKind(this) == modification.target)) {
			int alpha = Color.alpha(modification.colour);
			color = modification.colour;
	
			float r = Color.red(modification.colour) / 255f;
			float g = Color.green(modification.colour) / 255f;
			float b = Color.blue(modification.colour) / 255f;
			
			float[] hsv = rgbToHsv(r, g, b);
			
			// Here only the marker and swatch move; the returned colour is discarded and
			// pickedColor stays as it was.
			pickColor(hsv[0],hsv[2]);
	
			if (transparencySeekBar != null) {
				// Shows transparency as a percent: alpha 255 gives 0 and alpha 128 gives 100 −
				// round(50.2) = 50. transparencyLabel must be set whenever a seek bar is.
				int thing = 100 - Math.round(alpha * 100f /255f); 
				transparencySeekBar.setProgress(thing);
				transparencyLabel.setText(getResources().getString(R.string.o2__color_transparency, thing));
			}
		}
	}

	/**
	 * Uses full saturation, updates the swatch if the layout has one, and places the marker at hue
	 * × width and (1 − lightness) × height. The spectrum view must exist.
	 */
	private int pickColor(float h1, float v1) {
		float[] rgb = hsvToRgb(h1, 1, v1);
		
		int result = Color.rgb((int)(rgb[0]*255f), (int)(rgb[1]*255f), (int)(rgb[2]*255f));
		ColorSwatchView csw = (ColorSwatchView) findViewById(R.id.colour_spectrum_swatch);
		
		if (csw != null) {
			csw.showComponents = true;
			csw.setColor(result);
		}
		
		ColorSpectrumView csv = (ColorSpectrumView) findViewById(R.id.o2__color_spectrum_view);
		
		csv.markerX = csv.getWidth() * h1;
		csv.markerY = csv.getHeight() * (1 - v1);
		csv.invalidate();
		return result;
	}

	public final void setTargetKind (ColourTarget kind) {
		targetKind = kind;
		eventBus.post(new ColourChangeEvent(EventKind.REQUEST, kind, 0 ,null));
	}

	public final void setTransparencySeekBar(SeekBar transparencySeekBar) {
		this.transparencySeekBar = transparencySeekBar;
		// The seek bar must be non-null, since the listener is attached at once.
		this.transparencySeekBar.setOnSeekBarChangeListener(new TransparencySeekListener(this));
	}
}
