/*
 * Reads bytes in sequence from a window of a caller's array that begins at offset and spans length
 * bytes; position counts the bytes consumed from the start of the window. readInto and readByte
 * advance position, and seek sets it directly. The array is held by reference, and every
 * constructor leaves ownsData false, so onReleased keeps the array.
 */
package formula;

public final class ByteArraySource extends DataReader
{
	public byte[] data = null;
	public int length = 0;
	public int offset = 0;
	public int position = 0;
	private boolean ownsData = false;

	public ByteArraySource
		(
		byte[] data_in,
		int length_in
		)
	{
	this.data = data_in;
	this.offset = 0;
	this.length = length_in;
	this.position = 0;
	this.ownsData = false;
	}

	public ByteArraySource
		(
		byte[] data_in,
		int offset_in,
		int length_in
		)
	{
	this.data = data_in;
	this.offset = offset_in;
	this.length = length_in;
	this.position = 0;
	this.ownsData = false;
	}

	public ByteArraySource
		(
		byte[] data_in,
		int offset_in,
		int length_in,
		boolean owns_in // currently ignored
		)
	{
	this.data = data_in;
	this.offset = offset_in;
	this.length = length_in;
	this.position = 0;
	this.ownsData = false;
	}

	@Override
	public final void onReleased()
	{
	if( this.ownsData )
		this.data = null;
	}

	@Override
	public final boolean readChunk
		(
		FlagHolder done_out
		)
	{
	// Never reports completion through done_out; the return value says whether unread bytes
	// remain.
	done_out.enabled = false;

	return ((this.position < this.length)? true : false);
	}

	@Override
	public final int readInto
		(
		byte[] data_out,
		int start_in,
		int length_in
		)
	{
	int sizeToTransfer = MathUtil.clampInt(this.length - this.position, (length_in));
	// The source index adds offset, so position stays relative to the window; position then moves
	// by the count actually copied.
	ArrayUtils.copyBytesRange((data_out), (start_in), (this.data), (this.offset + this.position), (sizeToTransfer));
	this.position += sizeToTransfer;

	return sizeToTransfer;
	}

	@Override
	public final byte readByte()
	{
	// Reading past the end of the window throws instead of returning a marker value.
	if( this.position >= this.length )
		throw new RuntimeException("Read Error");

	byte byte_value = this.data[this.offset + this.position];
	this.position++;

	return byte_value;
	}

	@Override
	public final int available()
	{
	// Returns the window length no matter how far reading has got.
	return this.length;
	}

	@Override
	public final int position()
	{
	return this.position;
	}

	@Override
	public final boolean seek
		(
		long position_in
		)
	{
	// Any value is stored as it is, narrowed to int, and true is returned.
	this.position = (int)position_in;
	return true;
	}
}
