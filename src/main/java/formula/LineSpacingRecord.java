/*
 * Holds a paragraph line-spacing setting: a rule, a spacing value and an offset. They are
 * serialized after the base ChildWrapper data as a 4-byte little-endian rule and two 8-byte
 * little-endian doubles. The setters switch the rule, and getOwner makes a copy through copyTo.
 * getRecordSize, readFrom and writeTo cover the same 20 bytes in the same order.
 */
package formula;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class LineSpacingRecord extends ChildWrapper {
	public LineSpacingRule lineSpacingRule = LineSpacingRule._line_spacing_multiplier;
	public double spacing = 0;
	public double spacingOffset = 0;

	@Override
	public final void onReleased() {}

	public final double getSpacing() {
		// Scales spacing down by the offset fraction: spacing 1.5 with offset 0.2 gives 1.5 × 0.8
		// = 1.2.
		return this.spacing * ((double)1 - this.spacingOffset);
	}
	public final void setLineSpacing(double spacingPercent, double offsetPercent) {
		this.lineSpacingRule = LineSpacingRule._line_spacing_multiplier;
		this.spacing = spacingPercent;
		this.spacingOffset = offsetPercent;
	}
	public final void setSpacingRule(double value, boolean exact) {
		// spacingOffset is left as it was, so getSpacing still applies it.
		this.lineSpacingRule = exact ? LineSpacingRule._line_spacing_exact : LineSpacingRule._line_spacing_at_least;
		this.spacing = value;
	}

	/**
	 * The defaults are the multiplier rule, spacing 1.0 and offset 0, so getSpacing returns 1.0.
	 */
	public LineSpacingRecord(DocumentLayoutHelper parent) {
		super(parent);
		this.lineSpacingRule = LineSpacingRule._line_spacing_multiplier;
		this.spacing = 1.0;
		this.spacingOffset = 0.0;
	}

	@Override
	public final ChildWrapper getOwner() {
		// The copy shares this record's child and gets the rule, spacing and offset through
		// copyTo.
		LineSpacingRecord copy = new LineSpacingRecord(this.child);
		this.copyTo(copy);

		return copy;
	}

	@Override
	public final void copyTo(ChildWrapper dest) {
		super.copyTo(dest);
		LineSpacingRecord copy = (LineSpacingRecord)dest;
		copy.lineSpacingRule = this.lineSpacingRule;
		copy.spacing = this.spacing;
		copy.spacingOffset = this.spacingOffset;
	}

	@Override
	public final int getRecordSize(SlideContext context) {
		int size = super.getRecordSize(context);
		size += 4;
		size += 8;
		size += 8;

		return size;
	}

	@Override
	public final void readFrom(byte[] buffer, IntHolder2 pos, SlideContext context) {
		super.readFrom(buffer, pos, context);
		double spacing;
		double offset;

		// The bytes are read little-endian: 01 00 00 00 gives rule value 1.
		int value = (buffer[pos.value] & 0x000000FF) + ((buffer[pos.value + 1] & 0x000000FF) << 8) + ((buffer[pos.value + 2] & 0x000000FF) << 16) + ((buffer[pos.value + 3] & 0x000000FF) << 24);
		if (pos != null) pos.value += 4;
		this.lineSpacingRule = LineSpacingRule.fromValue(value);
		spacing = ByteBuffer.wrap(buffer, pos.value, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
		if (pos != null) pos.value += 8;
		this.spacing = spacing;
		offset = ByteBuffer.wrap(buffer, pos.value, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
		if (pos != null) pos.value += 8;
		this.spacingOffset = offset;
	}

	@Override
	public final void writeTo(byte[] buffer, IntHolder2 pos, SlideContext context) {
		super.writeTo(buffer, pos, context);

		buffer[pos.value] = (byte)(this.lineSpacingRule.value);
		buffer[pos.value + 1] = (byte)((this.lineSpacingRule.value >>> 8) & 0x000000FF);
		buffer[pos.value + 2] = (byte)((this.lineSpacingRule.value >>> 16) & 0x000000FF);
		buffer[pos.value + 3] = (byte)((this.lineSpacingRule.value & 0xFF000000) >> 24);
		if (pos != null) pos.value += 4;
		ByteBuffer.wrap(buffer, pos.value, 8).order(ByteOrder.LITTLE_ENDIAN).putDouble(this.spacing);
		if (pos != null) pos.value += 8;
		ByteBuffer.wrap(buffer, pos.value, 8).order(ByteOrder.LITTLE_ENDIAN).putDouble(this.spacingOffset);
		if (pos != null) pos.value += 8;
	}
}
