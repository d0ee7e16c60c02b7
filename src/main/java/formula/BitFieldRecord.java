/*
 * Reads and writes a record made of a 16-byte header of four 32-bit integers (flags, first bit,
 * last bit and one unused field) followed by a run of 32-bit words whose count follows from the
 * bit range. readFrom fills the three fields and skips whatever follows the header. writeTo emits
 * the same header and then zeros for the words. getLength reports that size. The two static
 * helpers move the output to a fixed offset inside a record already written, write integers there,
 * and move back.
 */
package formula;

final class BitFieldRecord
	extends TextNode
{
	private int firstBit = 0;
	private int lastBit = 0;
	private int flags = 0;

	public final void setFirstBit(final int value)
	{
		this.firstBit = value;
	}
	public final void setLastBit(final int value)
	{
		this.lastBit = value;
	}

	public BitFieldRecord()
	{
	}

	@Override
	public final void onReleased()
	{
	}

	public final void createHandler()
	{
		this.flags = 0;
		this.firstBit = 0;
		this.lastBit = 0;
	}

	/**
	 * Rounds the span from firstBit to lastBit up to whole 32-bit words, for example firstBit 0
	 * and lastBit 40 give (40 + 31) / 32 = 2; a lastBit of zero or less gives 0.
	 */
	private int bitWords()
	{
		int start = this.firstBit;
		int end = this.lastBit;
		return (end > 0
			? (end - start + Integer.SIZE - 1) / Integer.SIZE
			: 0
		);
	}

	@Override
	public final boolean readFrom(final CharCode bit_range, final DataReader file, final int size)
	{
		this.flags = CurrencyData.readInt32(file);
		this.firstBit = CurrencyData.readInt32(file);
		this.lastBit = CurrencyData.readInt32(file);

		CurrencyData.readInt32(file);	// unused

		// Skip the remaining 4-byte words after the 16-byte header
		int words = (size - 16) / 4;
		// The trailing word count comes from the stated size, not from the bit range; size 24
		// skips 8 bytes, and a size of 16 or less skips nothing.
		if (words > 0)
			file.skip(words << 2);

		return true;
	}

	@Override
	public final int getLength(final CharCode bit_range)
	{
		int n = bitWords();
		// Four header words plus the bit words, in bytes; two bit words give (2 + 4) * 4 = 24.
		return ((n + 4) << 2);
	}

	@Override
	public final boolean writeTo(final CharCode bit_range, final BinaryOutput stream)
	{
		boolean result =
			(CurrencyData.writeInt32(stream, this.flags)
			&& CurrencyData.writeInt32(stream, this.firstBit)
			&& CurrencyData.writeInt32(stream, this.lastBit)
			&& CurrencyData.writeInt32(stream, 0x00/*unused 4th field*/)
			);

		if (result)
		{
			int word_count = bitWords();
			if (word_count > 0)
			{
				// The loop stops at the first failed write, so false means the output may be
				// partly written.
				for (int i = 0; result && i < word_count; ++i)
				{
					// Write only zeros - we read but don't store these values
					result = CurrencyData.writeInt32(stream, 0);
				}
			}
		}

		return result;
	}

	// Writes a value 12 bytes after 'offset', then restores the output position.
	public static boolean checkFlag(BinaryOutput output, final int offset, final int msb)
	{
		int fallback_ip = output.position();
		boolean result = (output.writeFlag(offset + 12)
			&& CurrencyData.writeInt32(output, msb)
			);
		output.writeFlag(fallback_ip);
		return result;
	}

	// Writes 'count' values starting 16 bytes after 'offset', then restores the output position.
	public static boolean checkFlags(BinaryOutput stream, final int offset, final int[] msbs, final int count)
	{
		int fallback_ip = stream.position();
		boolean result =
			stream.writeFlag(offset + 16)
			;

		// Only the first 'count' entries of msbs are used, and once a write fails the
		// short-circuit skips the remaining writes.
		for (int i = 0; i < count; ++i)
		{
			int msb = msbs[i];
			result =
				(result
				&& CurrencyData.writeInt32(stream, msb)
				);
		}

		// The position is restored even when a write failed.
		stream.writeFlag(fallback_ip);
		return result;
	}

}
