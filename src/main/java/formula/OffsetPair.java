package formula;

/**
 * Holds a start offset and an end offset, and moves them to and from streams as two consecutive
 * ints through CurrencyData.
 */
final class OffsetPair extends DocumentLayoutHelper
{
	private int startOffset = 0;
	private int endOffset = 0;

	public OffsetPair()
	{
	this.startOffset = 0;
	this.endOffset = 0;
	}

	public final boolean readBoth
		(
		DataReader inStream
		)
	{
	IntHolder2 soi = new IntHolder2(0);
	IntHolder2 eoi = new IntHolder2(0);

	// The && stops after a failed first read, leaving the end offset at 0; both fields are
	// assigned from the holders either way.
	boolean read = (CurrencyData.readIntIntoHolder(inStream, soi))
		&& (CurrencyData.readIntIntoHolder(inStream, eoi));

	this.startOffset = soi.value;
	this.endOffset = eoi.value;

	return read;
	}

	public final boolean seekBoth
		(
		BinaryOutput outStream
		)
	{
	// The end offset is written only if writing the start offset succeeded.
	boolean seeked = (CurrencyData.writeInt32(outStream, this.startOffset))
	&& (CurrencyData.writeInt32(outStream, this.endOffset));

	return seeked;
	}
}
