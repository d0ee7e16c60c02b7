/*
 * Adds one boolean to a LayoutNode record, stored as a single byte after whatever the base class
 * reads and writes. Size, read, write and copy each call the base class first and then handle the
 * flag byte.
 */
package formula;

public final class BooleanFlagRecord extends LayoutNode {
	private boolean flag = false;

	@Override
	public final void onReleased() {}

	public BooleanFlagRecord(boolean flag) {
		super();
		this.flag = flag;
	}
	@Override
	public final LayoutNode newInstance() {
		return new BooleanFlagRecord(this.flag);
	}
	@Override
	public final void copyInto(LayoutNode recipient, ShapeOptions2 policy) {
		// The recipient must be a BooleanFlagRecord, or the cast on the next line throws.
		super.copyInto(recipient, policy);
		((BooleanFlagRecord)recipient).flag = this.flag;
	}
	@Override
	public final int serializedSize(SlideContext context) {
		int size = super.serializedSize(context);
		size += 1;

		return size;
	}

	@Override
	public final void readFrom(byte[] buffer, IntHolder2 pos, SlideContext context) {
		super.readFrom(buffer, pos, context);
		// Any nonzero byte reads as true, so 0x02 becomes true and is written back as 1.
		this.flag = buffer[pos.value] != 0;
		if (pos != null) pos.value += 1;
	}
	@Override
	public final void writeTo(byte[] buffer, IntHolder2 pos, SlideContext context) {
		super.writeTo(buffer, pos, context);
		buffer[pos.value] = (byte)(this.flag ? 1 : 0);
		if (pos != null) pos.value += 1;
	}
}
