package formula;

final class Descriptor
	extends TextNode
{
	private char marker = '\000';
	private int valueA;
	private int valueB;
	private int valueC;
	
	public Descriptor()
	{
		marker = '\000';
	}
	
	@Override
	public final boolean readFrom(
		CharCode usrCode,
		DataReader rd,
		int len)
	{
		// The trailing int32 is discarded, and writeTo puts the current item count in its place.
		marker = RecordIO.readChar2(rd);
		valueA = RecordIO.readInt32(rd);
		valueB = RecordIO.readInt32(rd);
		valueC = RecordIO.readUnsignedShort(rd);
		RecordIO.readInt32(rd);
		return true;
	}
	
	@Override
	public final int getLength(CharCode usrCode)
	{
		// The size is fixed and does not depend on content.
		return 18;
	}
	
	@Override
	public final boolean writeTo(
		CharCode usrCode,
		BinaryOutput wd)
	{
		int itemCount = itemCount();
		boolean ok = RecordIO.writeCharAlias(wd, marker);
		ok = ok && RecordIO.writeInt32(wd, valueA);
		ok = ok && RecordIO.writeInt32(wd, valueB);
		ok = ok && RecordIO.writeIntValue(wd, valueC);
		ok = ok && RecordIO.writeInt32(wd, itemCount);
		return ok;
	}
	
	@Override
	public final boolean acceptsChar(char c)
	{
		// Only this one character is accepted.
		return c == '\u01be';
	}
	
	@Override
	public final boolean applyVisitor(CellRangeMover visitor)
	{
		// Returns true only when items remain after pruning.
		this.pruneWith(visitor);
		return itemCount() > 0;
	}
}
