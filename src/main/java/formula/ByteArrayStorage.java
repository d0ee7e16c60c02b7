package formula;

/// <summary>
/// Byte filter keyed by a stored byte array.
/// </summary>
final class ByteArrayStorage extends ByteFilter
{
	public ByteArrayStorage(byte[] source)
	{
		// Stores the caller's array itself, so later changes to it affect this filter.
		this.bytes = source;
	}
	@Override
	public final void transform(byte[] source, int offset, int length, byte[] source1, int offset1, byte[] destination, int offset2,int length2)
	{
		// length2 is not passed on; the output position comes from offset2 alone.
		CipherUtil.transform(source, offset, length, source1, offset1, destination, offset2);
	}
	/// <summary>
	/// Reads the bytes.
	/// </summary>
	/// <param name="reader">The reader.</param>
	/// <param name="maxBytes">The maximum bytes.</param>
	/// <returns>System.Byte[].</returns>
	@Override
	public final byte[] readBytes(StringValue reader, int maxBytes)
	{
		// The result depends on both the reader and the stored bytes.
		byte[] buffer = CurrencyData.deriveKey(reader, bytes, maxBytes);
		return buffer;
	}
	/// <summary>
	/// The bytes
	/// </summary>
	private byte[] bytes = null;
}
