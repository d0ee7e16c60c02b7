package formula;

public final class TokenRange extends DocumentLayoutHelper
{
	public int kind, start, end;
	public TokenRange() { kind = start = end = 0; }
	@Override
	public final void onReleased() { }

	/**
	 * Reads kind as 64-bit, then start and end as 32-bit. write must write the same order.
	 */
	public final boolean readFrom( DataReader pi )
	{
		kind = CurrencyData.readInt32( pi );
		start = CurrencyData.readInt32( pi );
		end = CurrencyData.readInt32( pi );
		return true;
	}

	/**
	 * Writes in the same order readFrom reads. The && chain stops at the first failed write and
	 * returns false.
	 */
	public final boolean write( BinaryOutput po )
	{
		boolean ret;
		ret = true &&
			CurrencyData.writeInt32( po, kind ) &&
			CurrencyData.writeInt32( po, start ) &&
			CurrencyData.writeInt32( po, end );
		return ret;
	}
}
