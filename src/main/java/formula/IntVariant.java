package formula;

final class IntVariant extends TypedVariable
{
	public int value = 0;
	
	//
	// ----  Construction  ----
	//
	public IntVariant ()
	{
		super (TimeValueType.TL_TVT_Int);
		this.value = 0;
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
  	// A four-byte int follows the base header. It is read even when the header failed, and only
  	// the header's result is returned.
  	this.value = CurrencyData.readIntValue (source);
  	return success;
  }
  
  //
  // ----  File Saving  ----
  //
  @Override
	public final int getCount ()
  {
  	// The four bytes added here must match the int written by writeBody.
  	return (super.getCount () + 4);
  }
  
  @Override
	public final boolean writeBody (ByteArrayWriter sink, IdCounter parent)
  {
  	return (
  		super.writeBody (sink, parent)
  		&& CurrencyData.writeIntValue (sink, this.value)
  	);
  }
}
