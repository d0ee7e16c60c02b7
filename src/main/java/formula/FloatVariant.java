package formula;

final class FloatVariant extends TypedVariable
{
	private float value = 0.0f;
	
	//
	// ----  Construction  ----
	//
	public FloatVariant ()
	{
		super (TimeValueType.TL_TVT_Float);
		this.value = 0.0f;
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
  	// A four-byte float follows the base header. It is read even when the header failed, and only
  	// the header's result is returned.
  	this.value = CurrencyData.readFloatValue (source);
  	return success;
  }
  
  //
  // ----  File Saving  ----
  //
  @Override
	public final int getCount ()
  {
  	// The four bytes added here must match the float written by writeBody.
  	return (super.getCount () + 4);
  }
  
  @Override
	public final boolean writeBody (ByteArrayWriter sink, IdCounter parent)
  {
  	return (
  		super.writeBody (sink, parent)
  		&& CurrencyData.writeFloatValue (sink, this.value)
  	);
  }
}
