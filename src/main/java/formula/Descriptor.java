/*
 * Reads and writes a fixed 18-byte record of a 2-byte marker and four 32-bit integers. The last
 * integer is not kept on read; on write it is replaced by the node's current itemCount().
 */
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
		marker = CurrencyData.readChar2(rd);
		valueA = CurrencyData.readInt32(rd);
		valueB = CurrencyData.readInt32(rd);
		valueC = CurrencyData.readInt32(rd);
		// The stored count is skipped; writeTo supplies the live count instead.
		CurrencyData.readInt32(rd);
		return true;
	}
	
	@Override
	public final int getLength(CharCode usrCode)
	{
		return 18;
	}
	
	@Override
	public final boolean writeTo(
		CharCode usrCode,
		BinaryOutput wd)
	{
		int itemCount = itemCount();
		boolean ok = CurrencyData.writeCharAlias(wd, marker);
		ok = ok && CurrencyData.writeInt32(wd, valueA);
		ok = ok && CurrencyData.writeInt32(wd, valueB);
		ok = ok && CurrencyData.writeIntValue(wd, valueC);
		ok = ok && CurrencyData.writeInt32(wd, itemCount);
		return ok;
	}
	
	@Override
	public final boolean acceptsChar(char c)
	{
		return c == '\u01be';
	}
	
	@Override
	public final boolean applyVisitor(CellRangeMover visitor)
	{
		this.pruneWith(visitor);
		// True only when items remain after pruning.
		return itemCount() > 0;
	}
}
