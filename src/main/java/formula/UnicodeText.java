package formula;

/**
 * Keeps a UTF-16 string as bytes, two per character, with a two-byte zero ending and a separate
 * character count; CStringAtom uses it as its record body.
 */
final class UnicodeText extends DocumentLayoutHelper
{
	public byte[] bytes;
	public int length;

	public UnicodeText()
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
		// For example, 5 characters allocate 12 bytes: 10 for the text and 2 for the zero ending,
		// which writeTo never writes.
		bytes = new byte[(length << 1) + 2];
		boolean result = CurrencyData.readBytes(inputStream, bytes, 0, length << 1, true);
		bytes[length << 1] = 0;
		bytes[(length << 1) + 1] = 0;
		return result;
	}

	public final boolean writeTo(ByteArrayWriter outputStream)
	{
		boolean result = false;
		int nSrcCount = length << 1;
		result = CurrencyData.writeBytes(outputStream, bytes, 0, nSrcCount);
		return result;
	}

	public final void setText(StringValue sText)
	{
		length = CurrencyData.lengthOrZero(sText);

		if (length > 0)
		{
			// (length + 1) << 1 gives the same 2·length + 2 size that readFrom allocates.
			bytes = new byte[(length + 1) << 1];

			for (int i = 0; i < length; i++)
			{
				char ch = CurrencyData.charAtOrNul(sText, i);
				// The low byte comes first, then the high byte. For example, 'A' (0x0041) becomes
				// 0x41, 0x00.
				bytes[i << 1] = (byte) ch;
				bytes[(i << 1) + 1] = (byte) (ch >>> 8 & 0xff);
			}

			bytes[length << 1] = 0;
			bytes[(length << 1) + 1] = 0;
		}

	}

}
