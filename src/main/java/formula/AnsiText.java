/*
 * Keeps a single-byte character string as a byte buffer with a trailing zero and a separate
 * length, and reads and writes it through CurrencyData stream helpers.
 */
package formula;

final class AnsiText extends DocumentLayoutHelper
{
	private byte[] bytes;
	public int length;

	public AnsiText()
	{
		bytes = null;
		length = 0;
	}

	@Override
	public final void onReleased()
	{
		bytes = null;
	}

	public final boolean readFrom(ByteArraySource inputStream, char nCount)
	{
		length = nCount;
		// One extra byte holds the trailing zero. Only length bytes are read here, and writeTo
		// writes only length bytes, so the zero never reaches the stream.
		bytes = new byte[length + 1];
		boolean result = CurrencyData.readBytes(inputStream, bytes, 0, length, true);
		bytes[length] = 0;
		return result;
	}

	public final boolean writeTo(ByteArrayWriter outputStream)
	{
		boolean result = false;
		int nSrcCount = length;
		result = CurrencyData.writeBytes(outputStream, bytes, 0, nSrcCount);
		return result;
	}

	public final void setText(StringValue sText)
	{
		length = CurrencyData.lengthOrZero(sText);

		if (length > 0)
		{
			bytes = new byte[length + 1];

			for (int i = 0; i < length; i++)
			{
				char ch = CurrencyData.charAtOrNul(sText, i);
				// The cast keeps only the low 8 bits of each char. For example, 'A' (0x0041) is
				// stored as 0x41.
				bytes[i] = (byte) ch;
			}

			bytes[length] = 0;
		}

	}

}
