/*
 * Holds the end-of-central-directory record of a ZIP archive: disk numbers, entry counts, central
 * directory size and offset, and an optional comment. read and write walk the fixed fields in the
 * same order, passing every 16-bit field through the readChar and writeChar pair. The comment
 * comes last and its size is taken from commentLength.
 */
package formula;

public final class EndOfCentralDirectory extends DocumentLayoutHelper
{
	/**
	 * Set to the end-record marker by the constructor and replaced by read; write emits the value
	 * currently held.
	 */
	private int signature = 0;
	public char diskNumber = (char)0;
	public char centralDirDisk = (char)0;
	public char entriesOnDisk = (char)0;
	public char totalEntries = (char)0;
	public int centralDirSize = 0;
	public int centralDirOffset = 0;
	/**
	 * commentLength drives both the allocation in read and the byte count in write, so comment
	 * must hold at least that many bytes before write is called.
	 */
	public char commentLength = (char)0;
	public byte [] comment = null;
	
	public EndOfCentralDirectory()
	{
		super();
		this.signature = 0x06054b50;//'PK',0x05,0x06
		this.diskNumber = 0;
		this.centralDirDisk = 0;
		this.entriesOnDisk = 0;
		this.totalEntries = 0;
		this.centralDirSize = 0;
		this.centralDirOffset = 0;
		this.commentLength = 0;
		this.comment = null;
	}
	
	@Override
	public final void onReleased()
	{
		this.comment = null;
	}
	
	public final boolean read(DataReader reader)
	{
		// read always returns true, since no helper result is inspected on this path.
		this.signature = CurrencyData.readInt32(reader);
		this.diskNumber = CurrencyData.readChar(reader);
		this.centralDirDisk = CurrencyData.readChar(reader);
		this.entriesOnDisk = CurrencyData.readChar(reader);
		this.totalEntries = CurrencyData.readChar(reader);
		this.centralDirSize = CurrencyData.readInt32(reader);
		this.centralDirOffset = CurrencyData.readInt32(reader);
		this.commentLength = CurrencyData.readChar(reader);
		if( this.commentLength > 0 )
		{
			// one extra byte for the terminating zero
			this.comment = new byte[(int)this.commentLength + 1];
			CurrencyData.readBytes(reader,this.comment,this.commentLength);
			// For commentLength 5, comment has 6 bytes: five from the stream and comment[5] set to
			// zero.
			this.comment[(int)this.commentLength] = (byte)0;
		}
		return true;
	}
	
	public final boolean write(BinaryOutput writer)
	{
		boolean success = true;
		success = success && CurrencyData.writeInt32(writer,this.signature);
		success = success && CurrencyData.writeChar(writer,this.diskNumber);
		success = success && CurrencyData.writeChar(writer,this.centralDirDisk);
		success = success && CurrencyData.writeChar(writer,this.entriesOnDisk);
		success = success && CurrencyData.writeChar(writer,this.totalEntries);
		success = success && CurrencyData.writeInt32(writer,this.centralDirSize);
		success = success && CurrencyData.writeInt32(writer,this.centralDirOffset);
		success = success && CurrencyData.writeChar(writer,this.commentLength);
		// Only commentLength bytes are written, so the terminating zero added by read stays in
		// memory.
		if( this.commentLength > 0 )
		{
			success = success && CurrencyData.writeBytes(writer,this.comment,0,this.commentLength);
		}
		return success;
	}
}
