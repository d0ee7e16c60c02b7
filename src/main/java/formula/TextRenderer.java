/*
 * Draws and measures text runs on an Android Canvas through one reused Paint. Callers pick a font
 * with setStyledRun, drawRun or drawRunPlain, which go through selectFont to fetch FontMetrics2
 * from FontManager and then setFontScale to size the paint and compute ascent, descent and
 * leading. The draw and measure methods rely on that selected state. Outside printing,
 * drawTextPath renders glyph outlines as a path built at 128 times size and scaled back, and masks
 * a gradient bitmap for GradientShader text. measureTextRange uses a TextWidthCache that
 * releaseCache demotes to a soft reference.
 */
package formula;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.PathEffect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextPaint;

import com.valroro.iphone.CGRect;
import com.valroro.wordprocessor.CoreTextScrollView;

import java.lang.ref.SoftReference;

public final class TextRenderer {

	/**
	 * color mirrors the paint's initial color so setTextColor can skip redundant paint updates.
	 */
	@SuppressWarnings("deprecation")
	public TextRenderer() {
		paint = new Paint(Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
		color = paint.getColor();
	}

	public final void setTextColor(int color) {
		if (color != this.color) {
			this.color = color;
			paint.setColor(color);
		}
	}

	public final void setShader(Shader shader) {
		paint.setShader(shader);
	}

	/**
	 * Reapplies size and metrics when the scale changes or selectFont set dirty; e.g. font size 12
	 * at scale 2 gives text size 24 with ascent, descent and leading doubled.
	 */
	public final void setFontScale(float fontScale) {
		if (fontScale != this.fontScale || this.dirty) {
			this.dirty = false;
			this.fontScale = fontScale;
			FontMetrics2 fontInfo = this.fontInfo;
			if (fontInfo != null) {
						paint.setTextSize(fontInfo.size * fontScale);
						this.ascent = fontInfo.ascent * fontScale;
						this.descent = fontInfo.descent * fontScale;
						this.leading = fontInfo.height * fontScale;
					}
		}
	}

	public final void setStyledRun(String font, boolean bold, boolean italic, float fontScale) {
		selectFont(FontManager.getStyleId(font, bold, italic), fontScale);
	}

	/**
	 * The reductions multiply, so a superscript small-caps run at scale 1 ends at 0.65 * 0.8 =
	 * 0.52.
	 */
	public final void drawRun(RunStyle style, float fontScale) {
		if (style.scriptStyle != ScriptPosition._dsss_normal) {
			fontScale *= 0.65f; // Smaller size for sub/superscript
		}
		if (style.smallCaps) {
			fontScale *= 0.8f; // Smaller size for small caps
		}
		selectFont(style.flags, fontScale);
	}

	public final void drawRunPlain(RunStyle style, float fontScale) {
		selectFont(style.flags, fontScale);
	}

	/**
	 * Skips lookup for an unchanged id; otherwise updates typeface, fake bold (bit 0x1) and -0.25
	 * skew (bit 0x2) only where they differ, and sets dirty so setFontScale reapplies the size
	 * even at the same scale.
	 */
	private void selectFont(int styleId, float fontScale) {
		if (fontKey != styleId) {
			fontKey = styleId;
			FontMetrics2 info = FontManager.getFont(styleId);
			if (info != fontInfo) {
				fontInfo = info;
				dirty = true;

				Typeface typeface = fontInfo.typeface;
				if (typeface != currentTypeface) {
					currentTypeface = typeface;
					paint.setTypeface(typeface);
				}

				int style = info.style;
				if (styleBits != style) {
					styleBits = style;
					paint.setFakeBoldText((style & 0x1) != 0);
					paint.setTextSkewX((style & 0x2) != 0 ? -0.25f : 0f);
				}
			}
		}
		// Runs even when the font is unchanged, so a new scale still takes effect.
		setFontScale(fontScale);
	}

	private Path glyphPath;
	private Matrix pathScale;
	/**
	 * These two must stay reciprocal: outlines are built at 128x and pathScale shrinks them by
	 * 1/128.
	 */
	private static final float PATH_PRECISION = 1 / 128f;
	private static final float PATH_PRECISION_INVERSE = 128f;

	public final void drawTextPath(String text, int start, int end, float x, float y, Canvas canvas) {
		if (CoreTextScrollView.isPrinting()) {
			canvas.drawText(text, start, end, x, y, paint);
		}
		else {
			Path glyphPath = this.glyphPath;
			// The shared path and its 1/128 scale matrix are created together on first use.
			if (this.glyphPath == null) {
				this.glyphPath = glyphPath = new Path();
				(pathScale = new Matrix()).setScale(PATH_PRECISION, PATH_PRECISION);
			}
			// On API level 19 only, a U+200C found from start onward causes the start..end range
			// to be copied with every U+200C removed, and the indices are rebased to that copy.
			if (Build.VERSION.SDK_INT == 19) {
				int zwnjIndex = text.indexOf('\u200C', start);
				if (zwnjIndex >= 0) {
					text = text.substring(start, end).replace("\u200C", "");
					end = text.length();
					start = 0; // The substring now starts at index 0
				}
			}
			// Glyph outlines are built at 128x size, then scaled back down
			paint.setTextSize(this.fontScale * fontInfo.size * PATH_PRECISION_INVERSE);
			paint.getTextPath(text, start, end, x * PATH_PRECISION_INVERSE, y * PATH_PRECISION_INVERSE, glyphPath);
			// Restores the regular size so later calls see unscaled text.
			paint.setTextSize(this.fontScale * fontInfo.size);

			// With x of 10, getTextPath placed glyphs at 1280; the 1/128 transform brings them
			// back to 10.
			glyphPath.close();
			glyphPath.transform(pathScale);

			// Glyphs are painted opaque black into a mask bitmap sized to the shader bounds, the
			// gradient is filled into a second bitmap, and the mask is drawn over it with
			// XferModes.srcIn before the result is drawn at the bounds origin.
			if (paint.getShader() instanceof GradientShader) {
				GradientShader shader = (GradientShader)paint.getShader();
				CGRect bounds = shader.bounds;
				int w = (int)bounds.width();
				int h = (int)bounds.height();

				if (scratchCanvas == null) {
					scratchCanvas = new Canvas();
				}
				scratchCanvas.translate(-bounds.left, -bounds.top); // Offset the scratch canvas to the shader bounds
				Bitmap maskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				scratchCanvas.setBitmap(maskBitmap);
				if (this.maskPaint == null) {
					(this.maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG))
							.setColor(0xFF000000);
				}
				// maskPaint is reused and left in srcIn mode below, so the mode is cleared before
				// painting the mask.
				this.maskPaint.setXfermode(null);
				scratchCanvas.drawPath(glyphPath, this.maskPaint);

				Bitmap gradientBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				scratchCanvas.setBitmap(gradientBitmap);
				DocumentLayoutHelper.drawGradientFill(scratchCanvas, shader.spec, bounds, 0);
				this.maskPaint.setXfermode(XferModes.srcIn);
				scratchCanvas.drawBitmap(maskBitmap, bounds.left, bounds.top, this.maskPaint);
				scratchCanvas.setBitmap(null);
				canvas.drawBitmap(gradientBitmap, bounds.left, bounds.top, null);

				maskBitmap.recycle();
				gradientBitmap.recycle();
			}
			else {
				canvas.drawPath(glyphPath, paint);
			}
			// Rewinds the shared path so the next call starts empty.
			glyphPath.rewind();
		}
	}

	private Canvas scratchCanvas;
	private Paint maskPaint;

	/**
	 * Prepends U+200F to the start..end substring and rebases indices; e.g. start 3, end 7 gives a
	 * 5-char string drawn from 0 to 5.
	 */
	public final void drawRtl(String text, int start, int end, float x, float y, Canvas canvas) {
		text = "\u200F" + text.substring(start, end);
		end = 1 + end - start;
		start = 0;
		drawTextPath(text, start, end, x, y, canvas);
	}

	/**
	 * Bit 0x1 strokes outlines at width 1; bit 0x2 draws a half-alpha copy shifted right and down
	 * by leading/20, then raises the main text by the same amount, e.g. leading 20 gives 1.
	 */
	public final void drawWithEffects(String text, int start, int end, float x, float y, Canvas canvas, int effect) {
		boolean outline = (effect & 0x1) != 0;
		if (outline) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(1);
		}

		boolean shadow = (effect & 0x2) != 0;
		if (shadow) {
			int tmp = color; 
			// Keeps the RGB bits and halves alpha, e.g. 0xFF102030 becomes 0x7F102030.
			setTextColor(tmp & 0x00FFFFFF | ((Color.alpha(tmp) / 2) << 24));
			final float SHADOW_THICKNESS = 1 / 20f;
			final float w = leading * SHADOW_THICKNESS;
			drawTextPath(text, start, end, x + w, y + w, canvas);
			y -= w;
			setTextColor(tmp);
		}
		drawTextPath(text, start, end, x, y, canvas);

		if (outline) {
			paint.setStyle(Paint.Style.FILL);
		}
	}

	public final float measureText(String text) {
		return measureTextRange(text, 0, text.length());
	}

	/**
	 * Empty ranges and a trailing carriage return measure nothing; the cached width, keyed with
	 * fontKey, is multiplied by fontScale.
	 */
	public final float measureTextRange(String text, int start, int end) {
		if (end <= start) {
			return 0f;
		}
		if (Character.valueOf(text.charAt(end - 1)) == '\r') {
			--end;
			if (end <= start) {
				return 0f;
			}
		}
		TextWidthCache cache = measurer;
		// Uses the strong cache, else one recovered from the soft reference (used for this call
		// only, not stored back), else a new one.
		if (cache == null) {
			if (measurerRef == null || (cache = measurerRef.get()) == null) {
				measurer = cache = new TextWidthCache();
			}
		}
		return cache.getWidth(text, start, end, fontKey, this) * this.fontScale;
	}

	/**
	 * Measures at a fixed scale of 14400, temporarily resizing the paint and restoring the current
	 * scale's size afterwards.
	 */
	final float measureTextWide(String text, int start, int end, float fontScale) {
		float f = 14400f;
		if (f == this.fontScale) {
			return this.paint.measureText(text, start, end);
		}
		paint.setTextSize(this.fontInfo.size * f);
		f = this.paint.measureText(text, start, end);
		paint.setTextSize(this.fontInfo.size * this.fontScale);
		return f;
	}

	/**
	 * Demotes the cache to a soft reference so the garbage collector may reclaim it.
	 */
	public final void releaseCache() {
		if (measurer != null) {
			measurerRef = new SoftReference<TextWidthCache>(measurer);
			measurer = null;
		}
	}

	private Typeface currentTypeface;

	private Paint underlinePaint;

	/**
	 * Starts at -1 so the first selectFont with any other id loads a font.
	 */
	private int fontKey = -1;

	/**
	 * Set when a new font is selected so setFontScale reapplies size even if the scale is
	 * unchanged.
	 */
	private boolean dirty = true;

	public float fontScale = -1f;

	public int color;

	private TextWidthCache measurer;

	private SoftReference<TextWidthCache> measurerRef;

	private FontMetrics2 fontInfo;

	private Paint paint;

	public final TextPaint copyPaint() {
		return new TextPaint(paint);
	}

	/**
	 * Last style bits applied to the paint, compared in selectFont.
	 */
	private int styleBits = 0;

	/**
	 * Places the line at y + 0.6 * metricsHeight, e.g. metricsHeight 30 gives y + 18; base
	 * thickness t comes from ImageUtils.min of 1 and (metricsHeight - lineDescent) / 20.
	 */
	public final void drawUnderline(String str, UnderlineType underline, float width, float lineDescent, float metricsHeight, float x, float y, Canvas canvas) {
		float underlineY = y + metricsHeight * 0.6f;
		final float DEFAULT_THICKNESS_FACTOR = 1 / 20f;
		float t = ImageUtils.min(1, (metricsHeight - lineDescent) * DEFAULT_THICKNESS_FACTOR);
		if (underlinePaint == null) {
			underlinePaint = new Paint();
			underlinePaint.setStyle(Paint.Style.STROKE);
			underlinePaint.setAntiAlias(true);
		}
		underlinePaint.setColor(color);
		float stroke = t;
		// Double and wave halve t, thick and heavy dashed kinds double it, heavy wave uses 1.2x
		// and double wave 0.4x; others keep t.
		switch (underline) {
			case _dus_double:
				stroke = t * 0.5f;
				break;
			case _dus_thick:
			case _dus_dashdotdotheavy:
			case _dus_dashdotheavy:
			case _dus_dashedheavy:
			case _dus_dashlongheavy:
			case _dus_dottedheavy:
				stroke = t * 2.0f;
				break;
			case _dus_wave:
				stroke = t * 0.5f;
				break;
			case _dus_wavyheavy:
				stroke = t * 1.2f;
				break;
			case _dus_wavydouble:
				stroke = t * 0.4f;
				break;
		}
		underlinePaint.setStrokeWidth(stroke);
		float dash = t * 2.5f; // Base length for dash and wave patterns

		// Dash intervals are multiples of dash; e.g. t of 1 gives dash 2.5, so dashed uses 10 on,
		// 5 off.
		PathEffect e = null;
		switch (underline) {
			case _dus_dot_dot_dash:
			case _dus_dashdotdotheavy:
				e = new DashPathEffect(new float[] { 3 * dash, dash, dash, dash, dash, dash }, 0);
				break;
			case _dus_dot_dash:
			case _dus_dashdotheavy:
				e = new DashPathEffect(new float[] { 4 * dash, 1.5f * dash, 1.5f * dash, 1.5f * dash }, 0);
				break;
			case _dus_dotted:
			case _dus_dottedheavy:
				e = new DashPathEffect(new float[] { dash, dash }, 0);
				break;
			case _dus_dashed:
			case _dus_dashedheavy:
				e = new DashPathEffect(new float[] { 4 * dash, 2 * dash }, 0);
				break;
			case _dus_dashlong:
			case _dus_dashlongheavy:
				e = new DashPathEffect(new float[] { 8 * dash, 4 * dash }, 0);
				break;
			case _dus_wave:
			case _dus_wavyheavy:
			case _dus_wavydouble:
				// Stamps a closed band of thickness 2 * stroke and length 4a along the line; MORPH
				// bends it with the path, and the double wave uses 0.6 of the amplitude.
				Path path = new Path();
				float a = dash / 2;
				float scale = underline == UnderlineType._dus_wavydouble ? 0.6f : 1;
				float b = dash * scale;
				path.moveTo(a * 0, stroke);
				path.quadTo(a * 1, b - stroke, a * 2, stroke);
				path.quadTo(a * 3, -b + stroke, a * 4, stroke);

				path.lineTo(a * 4, -stroke);
				path.quadTo(a * 3, -b + stroke, a * 2, -stroke);
				path.quadTo(a * 1, b - stroke, a * 0, -stroke);

				path.close();
				e = new PathDashPathEffect(path, a * 4, 0, PathDashPathEffect.Style.MORPH);
				break;
		}
		underlinePaint.setPathEffect(e);

		Path line = ImageUtils.obtainPath();
		switch (underline) {
			case _dus_double:
			case _dus_wavydouble:
				float doubleT = t * 0.9f;
				ImageUtils.moveTo(line, x, underlineY - doubleT);
				ImageUtils.lineTo(line, x + width, underlineY - doubleT);
				ImageUtils.moveTo(line, x, underlineY + doubleT);
				ImageUtils.lineTo(line, x + width, underlineY + doubleT);
				break;
			case _dus_words:
				// Each whitespace char only advances x by its width; each non-whitespace run is
				// measured and underlined, leaving gaps bare.
				int spaceStart, wordStart, wordEnd = 0;
				while (wordEnd < str.length()) {
					spaceStart = wordEnd;
					wordEnd++;
					float advance;
					if (Character.isWhitespace(str.charAt(spaceStart))) {
						advance = measureTextRange(str, spaceStart, wordEnd);
					}
					else {
						wordStart = spaceStart;
						while (wordEnd < str.length() && !Character.isWhitespace(str.charAt(wordEnd))) {
							wordEnd++;
						}
						advance = measureTextRange(str, wordStart, wordEnd);
						ImageUtils.moveTo(line, x, underlineY);
						ImageUtils.lineTo(line, x + advance, underlineY);
					}
					x += advance;
				}
				break;
			default:
				ImageUtils.moveTo(line, x, underlineY);
				ImageUtils.lineTo(line, x + width, underlineY);
				break;
		}
		// Words mode over all-whitespace text leaves the path empty, so nothing is drawn.
		if (!line.isEmpty()) {
			canvas.drawPath(line, underlinePaint);
		}
	}

	/**
	 * Set by setFontScale from font metrics times scale; leading sets the shadow offset.
	 */
	public float ascent, descent, leading;

}
