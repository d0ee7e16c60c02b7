package formula;

/**
 * Mutable start and length pair that describes a span of bytes, as passed to replaceRange by
 * ByteArrayWriter.
 */
public final class ByteRange2 // struct
{
	public int start;
	public int length;

	public ByteRange2(int start_in, int length_in)
	{
	this.start = start_in;
	this.length = length_in;
	}
}
