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
	public final boolean accepts (ByteArraySource source, IdCounter parent)
  {
  	boolean success = super.accepts (source, parent);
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
  	// The four bytes added here must match the int written by allowsDrop.
  	return (super.getCount () + 4);
  }
  
  @Override
	public final boolean allowsDrop (ByteArrayWriter sink, IdCounter parent)
  {
  	return (
  		super.allowsDrop (sink, parent)
  		&& CurrencyData.writeIntValue (sink, this.value)
  	);
  }
}
