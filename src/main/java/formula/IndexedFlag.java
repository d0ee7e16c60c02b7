package formula;

/**
 * Pairs an enabled flag with an int index that defaults to 255, and exposes the index through
 * ColorUtil.toArgb and ColorUtil.fromArgb. readFrom and writeTo use the same five bytes: one flag
 * byte, then the index as a 32-bit little-endian value, with the shared cursor moved past all
 * five.
 */
public final class IndexedFlag extends DocumentLayoutHelper
{
	public int       index = 255;
	public boolean    enabled = false;

	public IndexedFlag()
	{
	this.index = 255;
	this.enabled = false;
	}

	@Override
	public final void onReleased()
	{
	;
	}

	public final int getValue()
	{
	return ColorUtil.toArgb(this.index);
	}

	public final void setValue
		(
		int value_in
		)
	{
	this.index = ColorUtil.fromArgb(value_in);
	}

	public final IndexedFlag copy()
	{
	IndexedFlag copy_out = new IndexedFlag();
	this.copyTo(copy_out);

	return copy_out;
	}

	public final void copyTo
		(
		IndexedFlag copy_out
		)
	{
	copy_out.index = this.index;
	copy_out.enabled = this.enabled;
	}

	public final boolean matches
		(
		IndexedFlag cf_in
		)
	{
	// Two enabled flags match whatever their indices are; two disabled flags match only when their
	// indices are equal; flags that differ never match.
	return ( (cf_in.enabled == this.enabled) && (this.enabled? true : cf_in.index == this.index) );
	}

	public final boolean readFrom
		(
		byte[] data_in,
		IntHolder2 at_io
		)
	{
	boolean success = true;

	// Any non-zero byte reads as enabled, and the cursor moves past it before the index is read.
	this.enabled = (data_in[at_io.value++] != 0);
	// 32-bit value stored little-endian
	this.index = (data_in[at_io.value] & 0xFF) + ((data_in[at_io.value + 1] & 0xFF) << 8)
		+ ((data_in[at_io.value + 2] & 0xFF) << 16) + ((data_in[at_io.value + 3] & 0xFF) << 24);
	at_io.value += 4;

	// success is never set false in this method.
	return success;
	}

	public final boolean writeTo
		(
		byte[] data_in,
		IntHolder2 at_io
		)
	{
	boolean success = true;

	data_in[at_io.value++] = (byte)((this.enabled? 1 : 0));
	// Example: index 300 is written as 44, 1, 0, 0, since 300 = 1 * 256 + 44.
	data_in[at_io.value + 0] = (byte)(this.index);
	data_in[at_io.value + 1] = (byte)(this.index >>> 8 & 0xFF);
	data_in[at_io.value + 2] = (byte)(this.index >>> 16 & 0xFF);
	data_in[at_io.value + 3] = (byte)((this.index & 0xFF000000) >> 24);
	at_io.value += 4;

	return success;
	}
}
