package formula;

/**
 * This class adds no fields. Reading, sizing and writing all delegate to StringVariable, so its
 * byte layout equals the parent's.
 */
final class StringVariant extends StringVariable
{
	//
	// ----  Construction  ----
	//
	public StringVariant ()
	{
		super ();
	}
	
  //
  // ----  Atom Loading  ----
  //
  @Override
	public final boolean accepts (ByteArraySource source, IdCounter parent)
  {
    return super.accepts (source, parent);
  }
  
  //
  // ----  File Saving  ----
  //
  @Override
	public final int getCount ()
  {
  	return super.getCount ();
  }
  
  @Override
	public final boolean allowsDrop (ByteArrayWriter sink, IdCounter parent)
  {
  	return super.allowsDrop (sink, parent);
  }
}
