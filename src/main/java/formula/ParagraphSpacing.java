/*
 * Keeps four paragraph spacing values, with a "set locally" bit for each one in the inherited
 * flags. A getter returns the local value when its bit is set. Otherwise it takes the value from
 * the style that ShapeStyleResolver resolves for a Paragraph2 child, and falls back to the local
 * field. Spacing and space-after may be percentages, scaled by the owning paragraph's size. The
 * record form is four little-endian doubles after the base fields; the percent booleans are not
 * part of it.
 */
package formula;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class ParagraphSpacing extends ChildWrapper {
	public boolean spaceAfterIsPercent;
	public boolean spacingIsPercent;
	public double spaceAfter;
	public double spacing;
	public double leftMargin;
	public double indent;

	public ParagraphSpacing(final DocumentLayoutHelper object) {
		super(object);
		indent = 0.0;
		leftMargin = 0.0;
		spacing = 0.0;
		spacingIsPercent = false;
		spaceAfter = 0.0;
		spaceAfterIsPercent = false;
	}

	@Override
	public final void onReleased() {}

	/**
	 * Each setter sets its local bit, so after this call every getter returns these values instead
	 * of inherited ones.
	 */
	public final void setDefaults() {
		setIndent(1.25);
		setLeftMargin(1.25);
		setSpacing(1.0, false);
		setSpaceAfter(1.0, false);
	}

	/**
	 * Returns null when child is not a Paragraph2 or no style resolves; the resolver is released
	 * before returning.
	 */
	private ParagraphSpacing parentSpacing() {
		if (child instanceof Paragraph2) {
			final ShapeStyleResolver resolver = new ShapeStyleResolver((Paragraph2) child, true);
			final Paragraph2 resolved = resolver.resolveStyle();
			resolver.release();
			if (resolved != null) return resolved.getIndent();
		}
		return null;
	}

	public final double getIndent() {
		double result = indent;
		// Bit 0 marks indent as set here; when clear, the parent's value wins, and with no parent
		// the local field (0.0 after clearIndent) is returned.
		if ((flags & 0b1) == 0) {
			final ParagraphSpacing parent = parentSpacing();
			if (parent != null) result = parent.getIndent();
		}
		return result;
	}

	public final void setIndent(final double value) {
		// Setting clears bit 4 and sets bit 0; clearIndent does the reverse.
		flags &= ~0b10000;
		flags |= 0b1;
		indent = value;
	}

	public final void clearIndent() {
		flags &= ~0b1;
		flags |= 0b10000;
		indent = 0.0;
	}

	public final double getLeftMargin() {
		double result = leftMargin;
		// Bit 1 plays the same role for the left margin.
		if ((flags & 0b10) == 0) {
			final ParagraphSpacing parent = parentSpacing();
			if (parent != null) result = parent.getLeftMargin();
		}
		return result;
	}

	public final void setLeftMargin(final double value) {
		flags |= 0b10;
		leftMargin = value;
	}

	public final void clearLeftMargin() {
		flags &= ~0b10;
		leftMargin = 0.0;
	}

	/**
	 * The owning Paragraph is found through the Paragraph2 child and handed down, so inherited
	 * percentages scale by this paragraph and not the parent's.
	 */
	public final double getSpacing() {
		Paragraph owner = null;
		if (child instanceof Paragraph2) {
			final DocumentLayoutHelper parent = ((Paragraph2) child).getChild();
			if (parent instanceof Paragraph) owner = (Paragraph) parent;
		}
		return resolveSpacing(owner);
	}

	/**
	 * Bit 2 marks spacing as set. Example: a percent value of 1.2 with max size 20 and a
	 * multiplier rule of 1.5 gives 20 × 1.2 × 1.5 = 36, and 36 / 72 = 0.5. With no paragraph, 11 ×
	 * 1.2 / 72 ≈ 0.183. When the bit is clear and there is no parent, the result is 0.0.
	 */
	private double resolveSpacing(Paragraph paragraph) {
		double result = 0.0;
		if ((flags & 0b100) != 0) {
			if (spacingIsPercent) {
				double size;
				if (paragraph == null) size = 11.0;
				else size = paragraph.getMaxSize();
				size *= spacing;
				if (paragraph != null) {
					final LineSpacingRecord lineSpacing = paragraph.getStyle().getSpacing();
					if (lineSpacing != null && lineSpacing.lineSpacingRule == LineSpacingRule._line_spacing_multiplier) size *= lineSpacing.getSpacing();
				}
				result = size / 72.0;
			} else result = spacing;
		} else {
			final ParagraphSpacing parent = parentSpacing();
			// The parent resolves with the original paragraph, not its own.
			if (parent != null) result = parent.resolveSpacing(paragraph);
		}
		return result;
	}

	public final void setSpacing(final double value, final boolean isPercent) {
		flags |= 0b100;
		spacing = value;
		spacingIsPercent = isPercent;
	}

	public final void clearSpacing() {
		flags &= ~0b100;
		spacing = 0.0;
	}

	public final double getSpaceAfter() {
		Paragraph owner = null;
		if (child instanceof Paragraph2) {
			final DocumentLayoutHelper parent = ((Paragraph2) child).getChild();
			if (parent instanceof Paragraph) owner = (Paragraph) parent;
		}
		return resolveSpaceAfter(owner);
	}

	/**
	 * Same rules as resolveSpacing, using bit 3 and the space-after fields.
	 */
	private double resolveSpaceAfter(Paragraph paragraph) {
		double result = 0.0;
		if ((flags & 0b1000) != 0) {
			if (spaceAfterIsPercent) {
				double size;
				if (paragraph == null) size = 11.0;
				else size = paragraph.getMaxSize();
				size *= spaceAfter;
				if (paragraph != null) {
					final LineSpacingRecord lineSpacing = paragraph.getStyle().getSpacing();
					if (lineSpacing != null && lineSpacing.lineSpacingRule == LineSpacingRule._line_spacing_multiplier) size *= lineSpacing.getSpacing();
				}
				result = size / 72.0;
			} else result = spaceAfter;
		} else {
			final ParagraphSpacing parent = parentSpacing();
			if (parent != null) result = parent.resolveSpaceAfter(paragraph);
		}
		return result;
	}

	public final void setSpaceAfter(final double value, final boolean isPercent) {
		flags |= 0b1000;
		spaceAfter = value;
		spaceAfterIsPercent = isPercent;
	}

	public final void clearSpaceAfter() {
		flags &= ~0b1000;
		spaceAfter = 0.0;
	}

	@Override
	public final ChildWrapper getOwner() {
		// The copy shares the same child, so it resolves inherited values from the same style.
		final ParagraphSpacing copy = new ParagraphSpacing(child);
		copyTo(copy);
		return copy;
	}

	@Override
	public final void copyTo(final ChildWrapper other) {
		super.copyTo(other);
		// The cast requires other to be a ParagraphSpacing; any other type throws
		// ClassCastException.
		final ParagraphSpacing spacing = (ParagraphSpacing) other;
		spacing.indent = indent;
		spacing.leftMargin = leftMargin;
		spacing.spacing = this.spacing;
		spacing.spacingIsPercent = spacingIsPercent;
		spacing.spaceAfter = spaceAfter;
		spacing.spaceAfterIsPercent = spaceAfterIsPercent;
	}

	@Override
	public final int getRecordSize(final SlideContext canvas) {
		// The four 8-byte doubles added to the base size.
		return super.getRecordSize(canvas) + 8 + 8 + 8 + 8;
	}

	@Override
	public final void readFrom(final byte[] data, final IntHolder2 state, final SlideContext canvas) {
		super.readFrom(data, state, canvas);
		// The order indent, leftMargin, spacing, spaceAfter must match writeTo; each read starts
		// at state.value, which then moves 8 bytes.
		indent = ByteBuffer.wrap(data, state.value, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
		if (state != null) state.value += 8;
		leftMargin = ByteBuffer.wrap(data, state.value, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
		if (state != null) state.value += 8;
		spacing = ByteBuffer.wrap(data, state.value, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
		if (state != null) state.value += 8;
		spaceAfter = ByteBuffer.wrap(data, state.value, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
		if (state != null) state.value += 8;
	}

	@Override
	public final void writeTo(final byte[] data, final IntHolder2 state, final SlideContext canvas) {
		super.writeTo(data, state, canvas);
		ByteBuffer.wrap(data, state.value, 8).order(ByteOrder.LITTLE_ENDIAN).putDouble(indent);
		if (state != null) state.value += 8;
		ByteBuffer.wrap(data, state.value, 8).order(ByteOrder.LITTLE_ENDIAN).putDouble(leftMargin);
		if (state != null) state.value += 8;
		ByteBuffer.wrap(data, state.value, 8).order(ByteOrder.LITTLE_ENDIAN).putDouble(spacing);
		if (state != null) state.value += 8;
		ByteBuffer.wrap(data, state.value, 8).order(ByteOrder.LITTLE_ENDIAN).putDouble(spaceAfter);
		if (state != null) state.value += 8;
	}
}
