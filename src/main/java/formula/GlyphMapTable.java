/*
 * Keeps a table record as raw little-endian bytes and reads and edits its entries in place.
 * readFrom or initEmpty must fill the buffer before any accessor runs, since each accessor indexes
 * data directly. Bytes 0 and 1 hold the entry count, and each entry sits at offset 2 + idx*6. The
 * two find methods scan for a matching entry and, when asked, grow the buffer by one entry and
 * raise the count, so getLength and writeTo see the new size.
 */
package formula;

/**
 * Table of 6-byte entries (a char label and two shorts, little-endian),
 * preceded by a 2-byte entry count.
 */
final class GlyphMapTable extends TextNode 
{
	/**
	 * Raw record bytes; an append replaces the array with a larger copy.
	 */
	private byte[] data = null;
	/**
	 * Byte length of data, which getLength reports and writeTo writes out.
	 */
	private int size = 0;
	
	public GlyphMapTable() 
	{ 
		this.data = null; 
		this.size = 0; 
	}

	@Override
	public final void onReleased() {
		this.data = null;
	}

	public final void initEmpty() 
	{
		// Two zero bytes give a count of 0 with no entries, so size is 2.
		data = new byte[2];
		size = 2;
		data[0] = 0x00; data[1] = 0x00;
	}

	@Override
	public final boolean readFrom(final CharCode aRec, final DataReader reader, final int aLen) 
	{
		data = new byte[aLen];
		size = aLen;
		boolean bResult = CurrencyData.readFully(reader, data, 0, aLen, true);
		// CLAMP the entry count to what the record length can hold
		int se2 = ((char)((data[0] & 0xFF) + ((data[1] & 0xFF) << 8)) * (3 * 2)) + (2);
		// Example: a count of 3 needs 3*6+2 = 20 bytes; with aLen 14 the count drops to (14-2)/6 =
		// 2, which is written back into the header.
		if (se2 > aLen) {
			se2 = (short)((aLen - 2) / (3 * 2));
			data[0] = (byte)(0xFF & se2);
			data[1] = (byte)(0xFF & (se2 >>> 8));
		}
		return bResult;
	}

	@Override
	public final int getLength(final CharCode rec) { return size; }

	@Override
	public final boolean writeTo(final CharCode rec, final BinaryOutput h) 
	{
		return CurrencyData.writeBytes(h, data, 0, size);
	}

	public final char createHandler() 
	{
		return (char)((data[0] & 0xFF) + ((data[1] & 0xFF) << 8));
	}

	public final boolean getEntry(final char idx, final CharValue retLabel, final ShortHolder retFlags1, final ShortHolder retFlags2) 
	{
		boolean nResult = false;
		// An index at or past the count leaves the holders unchanged and returns false.
		if (idx < createHandler()) 
		{
			final char label = (char)((data[(idx * (3 * 2)) + (2) + 0] & 0xFF) + ((data[(idx * (3 * 2)) + (2) + 1] & 0xFF) << 8));
			final short flags1 = (short)((data[(idx * (3 * 2)) + (2) + 2] & 0xFF) + ((data[(idx * (3 * 2)) + (2) + 3] & 0xFF) << 8));
			final short flags2 = (short)((data[(idx * (3 * 2)) + (2) + 4] & 0xFF) + ((data[(idx * (3 * 2)) + (2) + 5] & 0xFF) << 8));
			retLabel.value = label;
			retFlags1.value = flags1;
			retFlags2.value = flags2;
			nResult = true;
		}
		return nResult;
	}

	public final void setEntry(final char idx, final char label, final short flags1, final short flags2) 
	{
		// The index is not checked against the count, so it must already lie inside the buffer.
		data[(idx * (3 * 2)) + (2) + 0] = (byte)(0xFF & label);
		data[(idx * (3 * 2)) + (2) + 1] = (byte)(0xFF & (label >>> 8));
		data[(idx * (3 * 2)) + (2) + 2] = (byte)(0xFF & flags1);
		data[(idx * (3 * 2)) + (2) + 3] = (byte)(0xFF & (flags1 >>> 8));
		data[(idx * (3 * 2)) + (2) + 4] = (byte)(0xFF & flags2);
		data[(idx * (3 * 2)) + (2) + 5] = (byte)(0xFF & (flags2 >>> 8));
	}

	public final void clearEntry(final char idx) 
	{
		setEntry(idx, (char)0x0000, (short)0xFFFF, (short)0xFFFF);
	}

	public final char findMatch(final int sheetIndex, final char bookIndex, final boolean nAdd) 
	{
		final char nCount = createHandler();
		char result = 0xFFFF;
		boolean found = false;
		// The scan stops at the first match, so among duplicates the lowest index wins.
		for (char i = 0; !found && (i < nCount); ++i) 
		{
			CharValue label = new CharValue((char)0x0000);
			ShortHolder flags1 = new ShortHolder((short)0);
			ShortHolder flags2 = new ShortHolder((short)0);
			
			getEntry(i, label, flags1, flags2);
			
			// Flags come back as signed shorts, so sheetIndex matches only within -32768..32767.
			if (label.value == bookIndex && ((int)flags1.value) == sheetIndex && ((int)flags2.value) == sheetIndex) 
			{
				result = i; found = true;
			}
		}
		if (!found && nAdd) 
		{
			// Example: with count 2 and size 14, the new buffer is 20 bytes and the new entry
			// starts at offset 14.
			byte[] temp = new byte[size + (3 * 2)];

			temp[0] = (byte)(0xFF & (nCount + 1));
			temp[1] = (byte)(0xFF & ((nCount + 1) >>> 8));
			if (nCount > 0) ArrayUtils.copyBytesRange(temp, 2, data, 2, nCount * (3 * 2));
			// APPEND new entry after the old ones
			int end = (nCount * (3 * 2)) + (2);
			temp[end + 0] = (byte)(0xFF & bookIndex);
			temp[end + 1] = (byte)(0xFF & (bookIndex >>> 8));
			temp[end + 2] = (byte)(0xFF & sheetIndex);
			temp[end + 3] = (byte)(0xFF & (sheetIndex >>> 8));
			temp[end + 4] = (byte)(0xFF & sheetIndex);
			temp[end + 5] = (byte)(0xFF & (sheetIndex >>> 8));

			data = null;
			data = temp;
			size += (3 * 2);
			// The new entry's index equals the old count; 0xFFFF comes back when nothing matches
			// and nAdd is false.
			result = nCount;
		}
		return result;
	}

	public final char findOrAddEmpty(final char bookIndex, final boolean nAdd) 
	{
		final char nCount = createHandler();
		char result = 0xFFFF;
		
		boolean found = false;
		// A match needs this label with 0xFFFE in both flag shorts, the same marker an append
		// writes.
		for (char i = 0; !found && (i < nCount); ++i) 
		{
			CharValue label = new CharValue((char)0x0000);
			ShortHolder flags1 = new ShortHolder((short)0);
			ShortHolder flags2 = new ShortHolder((short)0);
			
			getEntry(i, label, flags1, flags2);
			
			// IF entry matches
			if (label.value == bookIndex && flags1.value == (short)0xFFFE && flags2.value == (short)0xFFFE) 
			{
				// SET search result
				result = i; found = true;
			}
		}
		// IF not-found and adding is asked for
		if (!found && nAdd) 
		{
			final byte[] temp = new byte[size + (3 * 2)];

			temp[0] = (byte)(0xFF & (nCount + 1));
			temp[1] = (byte)(0xFF & ((nCount + 1) >>> 8));
			if (nCount > 0) ArrayUtils.copyBytesRange(temp, 2, data, 2, nCount * (3 * 2));
			// APPEND new entry
			temp[(size) + 0] = (byte)(0xFF & bookIndex);
			temp[(size) + 1] = (byte)(0xFF & (bookIndex >>> 8));
			// Both flag shorts are stored as 0xFFFE, low byte first.
			temp[(size) + 2] = (byte)(0xFFFE);
			temp[(size) + 3] = (byte)(0xFFFE >>> 8);
			temp[(size) + 4] = (byte)(0xFFFE);
			temp[(size) + 5] = (byte)(0xFFFE >>> 8);

			data = null;
			data = temp;
			size += (3 * 2);
			result = nCount;
		}
		return result;
	}
}
