/*
 * Adds two doubles and a boolean to a child wrapper. They are serialized after the base fields as
 * 17 bytes: the start value, the end value (both little-endian), then one flag byte.
 * getRecordSize, readFrom and writeTo must keep the same field order and sizes. Each one advances
 * the shared offset holder past every field, so the next record starts where this one ends.
 */
package formula;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class DoubleFlagRecord extends ChildWrapper {

	public double startValue = 0.0;
	public double endValue = 0.0;
	public boolean enabled = false;

	public DoubleFlagRecord(final DocumentLayoutHelper child) {
		super(child);
		enabled = true;
		startValue = 0.0;
		endValue = 0.0;
	}

	@Override
	public final void onReleased() {
		
	}

	@Override
	public final ChildWrapper getOwner() {
		// Returns a new record wrapping the same child, with every field copied over through
		// copyTo.
		final DoubleFlagRecord other = new DoubleFlagRecord(child);
		copyTo(other);
		return other;
	}

	@Override
	public final void copyTo(final ChildWrapper duplicate) {
		super.copyTo(duplicate);
		final DoubleFlagRecord elem = (DoubleFlagRecord) duplicate;
		elem.startValue = startValue;
		elem.endValue = endValue;
		elem.enabled = enabled;
	}

	@Override
	public final int getRecordSize(final SlideContext context) {
		// The size is the base size plus 8 + 8 + 1. For example, a base of 10 bytes gives 27.
		int size = super.getRecordSize(context);
		size += 8; // double
		size += 8; // double
		size += 1; // bool
		return size;
	}

	@Override
	public final void readFrom(final byte[] buffer, final IntHolder2 offset, final SlideContext context) {
		super.readFrom(buffer, offset, context);
		startValue = ByteBuffer.wrap(buffer, offset.value, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
		if (offset != null) {
			offset.value += 8;
		}
		endValue = ByteBuffer.wrap(buffer, offset.value, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble();
		if (offset != null) {
			offset.value += 8;
		}
		// Any nonzero byte reads as true, while writeTo stores true as 1, so a byte of 5 reads
		// back as true and is written out as 1.
		enabled = buffer[offset.value] != 0 ? true : false;
		if (offset != null) {
			offset.value++;
		}
	}

	@Override
	public final void writeTo(final byte[] dataStorage, final IntHolder2 pos, final SlideContext context) {
		super.writeTo(dataStorage, pos, context);
		ByteBuffer.wrap(dataStorage, pos.value, 8).order(ByteOrder.LITTLE_ENDIAN).putDouble(startValue);
		if (pos != null) {
			pos.value += 8;
		}
		ByteBuffer.wrap(dataStorage, pos.value, 8).order(ByteOrder.LITTLE_ENDIAN).putDouble(endValue);
		if (pos != null) {
			pos.value += 8;
		}
		dataStorage[pos.value] = (byte) (enabled ? 1 : 0);
		if (pos != null) {
			pos.value++;
		}
	}

}
