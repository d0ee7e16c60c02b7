/*
 * Maps the low three bits of a 16-bit char onto three booleans and packs them back. Any higher
 * bits are dropped on read and written as zero.
 */
package formula;

final class VisibilityFlags extends DocumentLayoutHelper {
	public boolean publicFlag = false;
	public boolean privateFlag = false;
	public boolean protectedFlag = false;

	public VisibilityFlags() {
		publicFlag = false;
		privateFlag = false;
		protectedFlag = false;
	}

	@Override
	public final void onReleased() {
	}

	/**
	 * Always returns true and overwrites all three fields.
	 */
	public final boolean readFlags(ByteArraySource stream) {
		char flags = CurrencyData.readCharFrom(stream);
		this.publicFlag = (flags & 1) != 0;
		this.privateFlag = (flags & 2) != 0;
		this.protectedFlag = (flags & 4) != 0;
		return true;
	}

	/**
	 * For example, privateFlag and protectedFlag set give 2 | 4 = 6.
	 */
	public final boolean writeFlags(ByteArrayWriter out) {
		int r = 0;
		r |= this.publicFlag ? 1 : 0;
		r |= this.privateFlag ? 2 : 0;
		r |= this.protectedFlag ? 4 : 0;
		return CurrencyData.writeCharField(out, (char) r);
	}
}
