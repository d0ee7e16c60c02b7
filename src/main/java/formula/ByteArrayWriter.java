package formula;

/**
 * Writes bytes into a growable buffer at a movable position. Bytes that land inside the current
 * buffer overwrite what is there, and the rest are appended through CurrencyData. writeFlag moves
 * the position back within the existing data, so later writes overwrite from that point. The
 * buffer is released in onReleased, or handed to the caller by detachBuffer.
 */
public final class ByteArrayWriter extends BinaryOutput
{
	private ByteBuffer2 buffer = null;
	public int position = 0;

	public ByteArrayWriter
		(
		int size_in
		)
	{
	super();
	this.buffer = new ByteBuffer2().resize(size_in);
	this.position = 0;
	}

	public ByteArrayWriter
		(
		ByteBuffer2 buffer_in,
		boolean retainBuffer_in
		)
	{
	super();

	// The passed buffer is retained to match the release in onReleased; retainBuffer_in does not
	// change this.
	this.buffer = buffer_in;

	if( null != this.buffer )
		this.buffer.retain();

	this.position = 0;
	}

	@Override
	public final void onReleased()
	{
	if( null != this.buffer )
		{
		this.buffer.release();
		this.buffer = null;
		}
	}

	@Override
	public final boolean isReady()
	{
	return true;
	}

	@Override
	public final int writeFrom
		( // returns bytes written
		byte[] data_in,
		int offset_in,
		int length_in
		)
	{
	int bufferSize = CurrencyData.bufferLength(this.buffer);
	int offset = offset_in;
	int length = length_in;

	// Overwrite phase: the bytes between position and the buffer end are replaced first, and only
	// what is left over reaches appendBytes.
	if( this.position < bufferSize )
		{
		int valuesToReplace = MathUtil.clampInt(bufferSize - this.position, length);
		ByteRange2 range = new ByteRange2(this.position, valuesToReplace);
		this.buffer.replaceRange(range, data_in, offset, valuesToReplace);
		offset += valuesToReplace;
		length -= valuesToReplace;
		}

	if( length > 0 )
		this.buffer = CurrencyData.appendBytes(this.buffer, (data_in), (offset), (length), (0));

	// Position advances by the whole request, and the whole count is reported, whichever phase
	// took the bytes.
	this.position += length_in;

	return length_in;
	}

	@Override
	public final boolean writeByte
		( // returns success flag
		byte value_in
		)
	{
	int length = CurrencyData.bufferLength(this.buffer);
	int remaining = 1;

	// The same overwrite-then-append split as writeFrom, for a single byte.
	if( this.position < length )
		{
		int valuesToReplace = MathUtil.clampInt(length - this.position, 1);
		this.buffer.setByte(this.position, value_in);
		remaining = 1 - valuesToReplace;
		}

	if( remaining > 0 )
		this.buffer = CurrencyData.appendByte(this.buffer, value_in, 0);

	this.position++;

	return true;
	}

	@Override
	public final int position()
	{
	return this.position;
	}

	@Override
	public final boolean writeFlag
		( // returns success flag; moves the position only if it is within the buffer
		int position_in
		)
	{
	boolean success = false;

	int length = CurrencyData.bufferLength(this.buffer);

	// Position may equal the buffer length, which makes the next write append.
	if( position_in <= length )
		{
		this.position = position_in;
		success = true;
		}

	return success;
	}

	public final byte[] toByteArray
		(
		IntHolder2 length_out
		)
	{
	byte[] data_out = null;

	int length = CurrencyData.bufferLength(this.buffer);

	// An empty buffer yields null, not an empty array; length_out still receives 0.
	if( length > 0 )
		data_out = (byte[])this.buffer.getData2();

	if( null != length_out )
		length_out.value = length;

	return data_out;
	}

	public final byte[] toTrimmedArray
		(
		IntHolder2 length_out
		)
	{
	// length_out must be non-null here, since its value sets the size of the new array, and the
	// copy holds exactly that many bytes.
	byte[] data_out = toByteArray(length_out);
	byte[] trimmedArray = new byte[length_out.value];
	ArrayUtils.copyBytes(trimmedArray, data_out, length_out.value);

	return trimmedArray;
	}

	public final ByteBuffer2 detachBuffer()
	{
	// Ownership passes to the caller without a release, and position resets to 0.
	ByteBuffer2 temp = this.buffer;
	this.buffer = null;
	this.position = 0;

	return temp;
	}
}
