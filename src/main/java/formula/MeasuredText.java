/*
 * Measures one run of text once, at construction, and exposes the saved values through the
 * PageMetrics getters, with the result marked transient.
 */
package formula;

public final class MeasuredText extends PageMetrics {
	private String label;
	private float lineWidth;
	private float lineHeight;
	private float advance;

	public MeasuredText(final RunStyle style, String text) {
		super();
		this.label = text;
		// Ascent and descent are saved after the plain draw; the styled draw for subscript,
		// superscript or small caps happens after that, so only the text width measured below sees
		// it.
		TextRenderer renderer = ImageUtils.obtainBuffer();
		renderer.drawRunPlain(style, style.fontSize);
		lineWidth = renderer.ascent;
		lineHeight = renderer.descent;
		if (style.isSubscript() || style.isSuperscript() || style.smallCaps) {
			renderer.drawRun(style, style.fontSize);
		}
		advance = renderer.measureText(text);
	}

	@Override
	public final boolean isTransient() {
		return true;
	}

	@Override
	public final String getDescription() {
		return label;
	}

	/**
	 * Returns the saved ascent, while getMinHeight returns the descent and getPadding the measured
	 * text width.
	 */
	@Override
	public final float getMinWidth() {
		return lineWidth;
	}

	@Override
	public final float getMinHeight() {
		return lineHeight;
	}

	@Override
	public final float getPadding() {
		return advance;
	}
}
