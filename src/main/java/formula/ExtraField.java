/*
 * Wraps an extra-field block read in one piece, writes it back only when it is non-empty, and
 * reports size zero when nothing was read.
 */
package formula;

public final class ExtraField extends DocumentLayoutHelper
{
	public ByteBlock2 data = null;
	
	public ExtraField()
	{
		super();
		this.data = null;
	}
	
	@Override
	public final void onReleased()
	{
		if( this.data != null )
		{
			this.data.release();
			this.data = null;
		}
	}
	
	public final boolean read(DataReader reader,int size)
	{
		this.data = CurrencyData.readBlock(reader,size,false);
		// read returns false when readBlock yields null, and data is then left null.
		return this.data != null;
	}
	
	public final boolean write(BinaryOutput writer)
	{
		return ( this.data.length() > 0 ) ? CurrencyData.writeBlock(writer,this.data) : true;
	}
	
	public final int size()
	{
		return ( this.data != null ) ? CurrencyData.byteSourceLength(this.data) : 0;
	}
}
