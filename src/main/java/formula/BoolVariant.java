package formula;

final class BoolVariant extends TypedVariable
{
	private byte flag = 0x00;
	
	//
	// ----  Construction  ----
	//
	public BoolVariant ()
	{
		super (TimeValueType.TL_TVT_Bool);
		this.flag = 0x00;
	}
	
  //
  // ----  Lifetime  ----
  //
  @Override
	public final void onReleased ()
  {
  	// No-op
  }
  
  //
  // ----  Atom Loading  ----
  //
  @Override
	public final boolean readBody (ByteArraySource source, IdCounter parent)
  {
  	boolean success = super.readBody (source, parent);
  	// One flag byte follows the base header. It is read even when the header failed, and only the
  	// header's result is returned.
  	this.flag = CurrencyData.readByte (source);
  	return success;
  }
  
  //
  // ----  File Saving  ----
  //
  @Override
	public final int getCount ()
  {
  	// The single byte added here must match the one byte writeBody writes.
  	return (super.getCount () + 1);
  }
  
  @Override
	public final boolean writeBody (ByteArrayWriter sink, IdCounter parent)
  {
  	return (
  		super.writeBody (sink, parent)
  		&& CurrencyData.writeByte (sink, this.flag)
  	);
  }
}
