/*
 * Stores two 32-bit integers as an 8-byte record, read and written first then second, and copied
 * field by field through attachTo. CompositeRecord9 holds one as its optional child under flag bit
 * 28.
 */
package formula;

final class IntPairRecord5
	extends TextNode
{
	private int first;
	private int second;
	
	public IntPairRecord5()
	{
		first = 0;
		second = 0;
	}
	
	@Override
	public final TextNode createCopy()
	{
		return new IntPairRecord5();
	}
	
	@Override
	public final void attachTo(TextNode dstSrc)
	{
		super.attachTo(dstSrc);
		IntPairRecord5 s2 = (IntPairRecord5)dstSrc;
		first = s2.first;
		second = s2.second;
	}
	
	public final boolean read(DataReader rd)
	{
		first = CurrencyData.readInt32(rd);
		second = CurrencyData.readInt32(rd);
		return true;
	}
	
	@Override
	public final int getByteLength()
	{
		return 8;
	}
	
	public final boolean write(BinaryOutput wd)
	{
		boolean ok = CurrencyData.writeInt32(wd, first);
		ok = ok && CurrencyData.writeInt32(wd, second);
		return ok;
	}
}
