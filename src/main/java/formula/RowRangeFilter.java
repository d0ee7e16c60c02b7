/*
 * Appends reader bytes to a buffer up to an end position less an offset, which is 0 here, and
 * accepts every reader and output by default.
 */
package formula;

class RowRangeFilter extends DocumentLayoutHelper
{
	public RowRangeFilter() {
	}
	
	public final void readRange(DataReader reader, int end, ByteBuffer2 buffer)
	{
		// For example, end 12 and offset 0 read a 12-byte block; a zero or negative count reads
		// nothing.
		int iter = end - this.getOffset();
		if (iter > 0)
		{
			ByteBlock2 data__ = CurrencyData.readBlock(reader, iter, true);
			buffer.appendAll(data__);
			if (data__ != null)
				data__.release();
		}
	}
	public int getOffset()
	{
		return (int)(0);
	}
	public boolean acceptsInput(DataReader reader)
	{
		return true;
	}
	public boolean acceptsRecord(BinaryOutput output)
	{
		return true;
	}

}
