/*
 * Adds no state of its own. Each method passes straight to StringVariable, so its stored form and
 * size are exactly the parent's.
 */
package formula;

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
	public final boolean readBody (ByteArraySource source, IdCounter parent)
  {
    return super.readBody (source, parent);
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
	public final boolean writeBody (ByteArrayWriter sink, IdCounter parent)
  {
  	return super.writeBody (sink, parent);
  }
}
