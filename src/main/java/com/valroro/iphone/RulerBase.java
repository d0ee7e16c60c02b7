/*
 * Draws a ruler beside a target view: a two-part gradient background with a centred band, then
 * tick marks and numeric labels spread over the target's extent. onDraw runs drawBackground and
 * then drawTicks, so ticks and labels sit on top, and both passes place the band with
 * computeBandRect. Tick positions come from getTargetRect and getTargetPosition, so the public
 * target field must be set before the first draw. The public range, tick and label fields are read
 * again on every draw. show and hide switch visibility and play animations from overridable hooks.
 */
package com.valroro.iphone;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.valroro.o2.api.R;

import formula.ImageUtils;

public class RulerBase extends ViewGroup {

	/**
	 * text color
	 */
	private int textColor;

	/**
	 * color of active band
	 */
	private int activeBandColor;

	/**
	 * Gradient colors
	 */
	private int startColor;

	/**
	 * Middle gradient color; drawBackground blends start to mid over the first half of the cross
	 * axis and mid to end over the second.
	 */
	private int midColor;

	private int endColor;

	/**
	 * ruler orientation
	 */
	public boolean vertical = false;

	/**
	 * target control
	 */
	public View target = null;

	/**
	 * include half steps
	 */
	public boolean showHalfTicks;

	/**
	 * shadow text
	 */
	public boolean showShadowText;

	/**
	 * reversed mode
	 */
	public boolean reversed;

	/**
	 * text font size;
	 */
	private float fontSize;

	/**
	 * Paint for the labels
	 */
	private Paint textPaint;

	/**
	 * label scale
	 */
	public int labelScale;

	/**
	 * minimum ruler value
	 */
	public double minValue;

	/**
	 * maximum ruler value
	 */
	public double maxValue;

	/**
	 * you get this many tick marks per unit
	 */
	public int ticksPerUnit;

	public RulerBase(Context context) {
		this(context, null);
	}

	/**
	 * Later assignments override earlier ones, so the effective defaults are a horizontal,
	 * non-reversed range of -5 to 5 with 10 ticks per unit, labels scaled by 10, half ticks on and
	 * shadow text off.
	 */
	public RulerBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setBackgroundColor(Color.TRANSPARENT);
		vertical = false;
		target = null;
		minValue = -1;
		maxValue = -1;
		reversed = true;
		minValue = -5.f;
		maxValue = 5.f;
		ticksPerUnit = 10;
		labelScale = 10;
		showHalfTicks = true;
		showShadowText = false;
		reversed = false;

		// Font size and all five colors are read from resources once here and kept for every later
		// draw.
		fontSize = getResources().getDimensionPixelSize(R.dimen.o2__ruler_font_size);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG | Paint.LINEAR_TEXT_FLAG);
		textPaint.setTextSize(fontSize);
		textColor = getResources().getColor(R.color.o2__ruler_text);
		activeBandColor = getResources().getColor(R.color.o2__ruler_active_band);
		startColor = getResources().getColor(R.color.o2__ruler_start);
		midColor = getResources().getColor(R.color.o2__ruler_mid);
		endColor = getResources().getColor(R.color.o2__ruler_end);
		
		// A ViewGroup skips onDraw unless this flag is cleared, so without it neither the
		// background nor the ticks would be painted.
		this.setWillNotDraw(false);
		ImageUtils.useSoftwareLayer(this);
	}

	public final void setVertical(boolean vertical) {
		this.vertical = vertical;
	}

	public final void setReversed(boolean reversed) {
		this.reversed = reversed;
	}

	/**
	 * get the position of the target's bounds in the parent's coordinates
	 */
	public PointF getTargetPosition() {
		// top left point
		PointF tl = new PointF(0.f, 0.f);

		// When the target's direct parent is a FullScrollView, the start point is the negated
		// scroll offset, so the ticks move with the scrolled content; for any other parent it
		// stays at the origin.
		if (this.target.getParent() instanceof FullScrollView) {
			FullScrollView fsv = (FullScrollView) this.target.getParent();
			tl = new PointF(-fsv.getScrollX(), -fsv.getScrollY());
		}

		return ImageUtils.offsetByView(tl, this.target);
	}

	public RectF getTargetRect() {
		Rect rect = new Rect();
		RectF rectF = null;
		// Returns null when no target is set; drawTicks reads this result without a check, so a
		// target is required before the ruler is drawn.
		if (target != null) {
			target.getHitRect(rect);
			rectF = new RectF(rect.left, rect.top, rect.right, rect.bottom);
		}

		return rectF;
	}

	public final RectF computeBandRect(Rect bounds) {
		// The band takes 44% of the cross-axis size and is centred: for a horizontal ruler 50 px
		// tall, inner is 22 and offset 14, giving a band from y 14 to 36 along the whole length.
		float thickness = 0.44f;

		float size = vertical ? bounds.width() : bounds.height();

		float inner = thickness * size;
		float offset = (size - inner) / 2;

		RectF bandRectF = new RectF(vertical ? offset : 0, vertical ? 0 : offset, vertical ? offset + inner
				: bounds.right, vertical ? bounds.bottom : offset + inner);

		return bandRectF;
	}

	/**
	 * get the band frame that is active.
	 */
	public RectF getBandRect(Rect bounds) {
		return computeBandRect(bounds);
	}

	private void drawBackground(Canvas canvas, Rect bounds) {
		Paint strokePaint = ImageUtils.obtainColorPaint(startColor);

		// With all three gradient colors equal a single flat fill is enough; otherwise the cross
		// axis is split in two and each half gets its own clamped linear gradient.
		if (startColor == midColor && midColor == endColor) {
			canvas.drawRect(0, 0, bounds.width(), bounds.height(), strokePaint);
		} else {
			strokePaint.setShader(new LinearGradient(0, 0, vertical ? bounds.width() / 2 : 0, vertical ? 0 : bounds
					.height() / 2, startColor, midColor, Shader.TileMode.CLAMP));

			canvas.drawRect(0, 0, vertical ? bounds.width() / 2 : bounds.width(),
					vertical ? bounds.height() : bounds.height() / 2, strokePaint);

			strokePaint.setShader(new LinearGradient(vertical ? bounds.width() / 2 : 0, vertical ? 0 : bounds.height() / 2,
					vertical ? bounds.width() : 0, vertical ? 0 : bounds.height(), midColor, endColor, Shader.TileMode.CLAMP));

			canvas.drawRect(vertical ? bounds.width() / 2 : 0, vertical ? 0 : bounds.height() / 2, bounds.width(),
					bounds.height(), strokePaint);

			// The shader is cleared so that the band below is filled in solid activeBandColor
			// rather than with the last gradient.
			strokePaint.setShader(null);
		}
		// This test is true unless the band color equals all three gradient colors, so the band is
		// skipped only when it would match the background exactly.
		if (activeBandColor != startColor || activeBandColor != midColor || activeBandColor != endColor) {
			RectF activeBandRectF = getBandRect(bounds);
			strokePaint.setColor(activeBandColor);
			canvas.drawRect(activeBandRectF, strokePaint);
		}

		// A stroke width of zero draws Android's one-pixel hairline; these two black lines edge
		// the top and bottom of the bounds in both orientations.
		strokePaint = ImageUtils.obtainStrokePaint(Color.BLACK, 0.f);
		canvas.drawLine(0, 0, bounds.width(), 0, strokePaint);
		canvas.drawLine(0, bounds.height(), bounds.width() - 1, bounds.height(), strokePaint);
	}

	private void drawTicks(Canvas canvas, Rect bounds) {
		RectF targetRect = getTargetRect();
		RectF actualBandRect = computeBandRect(bounds);

		// paint ticks
		int tickColor = textColor;
		Paint tickPaint = ImageUtils.obtainTextPaint();
		tickPaint.setColor(tickColor);
		tickPaint.setStyle(Paint.Style.STROKE);

		// This evaluates to zero, which Android also draws as a one-pixel hairline.
		tickPaint.setStrokeWidth(1.f - 1.f);

		float textDelta = textPaint.ascent();
		float textHeight = textPaint.descent() - textDelta;

		// With the defaults, (5 - -5) * 10 gives 100, and each loop runs q from 0 to 100
		// inclusive, drawing 101 ticks.
		int totalTicks = (int) ((maxValue - minValue) * ticksPerUnit);

		if (vertical) {
			float ctop = targetRect.height();
			PointF offset = getTargetPosition();

			for (int q = 0; q <= totalTicks; q++) {
				// Reversed mode flips only the position index; labels are still computed from q,
				// so the first label lands at the far end.
				int i = reversed ? totalTicks - q : q;

				// ticksPerUnit must not be zero or this modulo throws; unit ticks span the full
				// width, while other ticks start at 85% of it when half ticks are on and q is odd,
				// and at 78% otherwise.
				boolean isUnit = (q % ticksPerUnit) == 0;
				boolean isHalf = showHalfTicks && ((q % 2) == 1);
				// Ticks are spread evenly across the target's height and shifted by its position,
				// so tick 50 of 100 on a 400 px tall target lands 200 px below the offset.
				float pxltop = offset.y + (i / (float) totalTicks) * ctop;
				double rpxlleft = 0;
				float pxlleft = 0;
				float pxlright = (float) (getWidth() - 1);
				if (!isUnit) {
					rpxlleft = isHalf ? 0.85 : 0.78;
					pxlleft = (float) (rpxlleft * getWidth());
				}

				// Each tick is drawn twice, in black and then in the text color one pixel lower,
				// giving an etched line.
				tickPaint.setColor(0xff000000);
				canvas.drawLine(pxlleft, pxltop, pxlright, pxltop, tickPaint);
				tickPaint.setColor(tickColor);
				canvas.drawLine(pxlleft, pxltop + 1.f, pxlright, pxltop + 1.f, tickPaint);

				if (isUnit) {
					// q is a multiple of ticksPerUnit here, so the integer division is exact: with
					// the defaults, q 20 gives 2 + -5 = -3, its absolute value 3, and label 30.
					double whole = Math.abs(q / ticksPerUnit + minValue);
					int value = (int) (labelScale * whole);
					String s = Integer.toString(value);

					float actualPxlTop = actualBandRect.top + pxltop;
					// ascent is negative, so subtracting it moves the baseline down by the ascent
					// and puts the top of the label level with the tick.
					float textPaintxlTop = actualPxlTop - textDelta;
					if (showShadowText) {
						textPaint.setColor(0xff000000);
						canvas.drawText(s, 0, textPaintxlTop + 1, textPaint);
					}
					textPaint.setColor(textColor);
					canvas.drawText(s, 1, textPaintxlTop, textPaint);
				}
			}
		} else {
			float ctop = actualBandRect.top;
			// Centres the text box inside the band; the baseline then sits at that centred top
			// minus the negative ascent.
			float ctopp = ctop + (actualBandRect.height() - textHeight) / 2f;
			float textTop = ctopp - textDelta;
			float ctoppp = targetRect.width();
			PointF offsett = getTargetPosition();
			for (int q = 0; q <= totalTicks; q++) {
				int i = this.reversed ? (totalTicks - q) : q;
				boolean isUnit = (q % ticksPerUnit) == 0;
				boolean isHalf = showHalfTicks && ((q % 2) == 1);
				// Horizontal ticks are spread over the target's width and shifted by its x
				// position, while tick length is measured along the ruler's height.
				float pxltop = offsett.x + (i / (float) totalTicks) * ctoppp;
				double rpxlleft = 0;
				float pxlleft = 0;
				float pxlright = (float) (getHeight() - 1);
				if (!isUnit) {
					rpxlleft = isHalf ? 0.85 : 0.78;
					pxlleft = (float) (rpxlleft * getHeight());
				}

				tickPaint.setColor(0xff000000);
				canvas.drawLine(pxltop, pxlleft, pxltop, pxlright, tickPaint);

				tickPaint.setColor(tickColor);
				canvas.drawLine(pxltop + 1.f, pxlleft, pxltop + 1.f, pxlright, tickPaint);

				if (isUnit) {
					double whole = Math.abs(q / ticksPerUnit + minValue);
					int value = (int) (labelScale * whole);
					String s = Integer.toString(value);

					// A third of the negative ascent, so subtracting it shifts each label slightly
					// to the right of its tick.
					float xpxl = textDelta / 3.f;
					float tptxl = pxltop + actualBandRect.left;
					float xxpxl = tptxl - xpxl;
					if (showShadowText) {
						textPaint.setColor(0xff000000);
						canvas.drawText(s, xxpxl - 1, textTop + 1, textPaint);
					}
					textPaint.setColor(textColor);
					canvas.drawText(s, xxpxl, textTop, textPaint);
				}
			}
		}
	}

	/**
	 * paint background and ticks
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The same bounds feed both passes, and the ticks are painted second so they sit above the
		// background and band.
		Rect bounds = new Rect(this.getLeft(), this.getTop(), this.getRight(), this.getBottom());

		drawBackground(canvas, bounds);

		drawTicks(canvas, bounds);
	}

	/**
	 * Places nothing; the ruler paints its content itself rather than through child views.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

	}

	// ----------------------------------------------------------------------------------
	// show / hide code
	// ----------------------------------------------------------------------------------

	/**
	 * get the show animation for this ruler
	 */
	public Animation getShowAnimation() {
		// subclass me for an animation
		return null;
	}

	/**
	 * get the hide animation for this ruler
	 */
	public Animation getHideAnimation() {
		// subclass me for an animation
		return null;
	}

	/**
	 * show the ruler with an animation
	 */
	final public void show(boolean animated) {
		// start from hidden
		if (this.getVisibility() == View.INVISIBLE) {

			// Only an INVISIBLE ruler is shown, so a GONE one stays gone; visibility changes
			// first, and an animation plays only when one is requested and the hook supplies one.
			this.setVisibility(VISIBLE);
			// get animation
			Animation animation = getShowAnimation();
			// check
			if (animated == true && animation != null) {
				// start it from hidden
				this.startAnimation(getShowAnimation());
			}
		}
	}

	final public void hide(boolean animated) {
		// start from visible
		if (this.getVisibility() == View.VISIBLE) {

			// Only a VISIBLE ruler is hidden; it is made invisible before any animation from
			// getHideAnimation is started.
			this.setVisibility(INVISIBLE);
			// get animation
			Animation animation = getHideAnimation();
			// check
			if (animated == true && animation != null) {
				// start it from visible
				this.startAnimation(animation);
			}
		}
	}

}
