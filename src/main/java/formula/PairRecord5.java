/*
 * Stores two 32-bit integers, index then count, as an 8-byte record. CompositeRecord9 uses one as
 * its optional child under flag bit 27.
 */
package formula;

final class PairRecord5
	extends TextNode
{
	private int index;
	private int count;
	
	public PairRecord5()
	{
		index = 0;
		count = 0;
	}
	
	@Override
	public final TextNode createCopy()
	{
		return new PairRecord5();
	}
	
	@Override
	public final void attachTo(TextNode dstSrc)
	{
		super.attachTo(dstSrc);
		PairRecord5 source = (PairRecord5)dstSrc;
		count = source.count;
		index = source.index;
	}
	
	public final boolean read(DataReader rd)
	{
		index = CurrencyData.readInt32(rd);
		count = CurrencyData.readInt32(rd);
		return true;
	}
	
	@Override
	public final int getByteLength()
	{
		return 8;
	}
	
	/**
	 * Writes in the same order read consumes them: index, then count.
	 */
	public final boolean write(BinaryOutput wd)
	{
		boolean ok = CurrencyData.writeInt32(wd, index);
		ok = ok && CurrencyData.writeIntValue(wd, count);
		return ok;
	}
}
