/*
 * Holds a sequence of StringVariant records. readBody reads them until the header's byte length is
 * used up, and getCount and writeBody walk the same list, so the saved size matches the bytes
 * written.
 */
package formula;

final class VariantList extends LineStyle
{
	private ValueList entries = null;
	
	//
	// ----  Construction  ----
	//
	public VariantList ()
	{
		super ((byte) 0x0F, (char) 0x0001, (char) RecordTypes.RT_TimeVariantList.code);
		this.entries = CurrencyData.newDefault ();
	}
	
  //
  // ----  Lifetime  ----
  //
  @Override
	public final void onReleased ()
  {
  	CurrencyData.releaseList (this.entries);
  	
  	if (this.entries != null)
  	{
  		this.entries.release ();
  		this.entries = null;
  	}
  }
  
  //
  // ----  Atom Loading  ----
  //
  @Override
	public final boolean readBody (ByteArraySource source, IdCounter parent)
  {
		// The remaining length drops by the bytes each record consumes. For example, a length of
		// 20 holding two 10-byte records yields two entries.
		int remaining = this.style.length;
  	boolean success = true;
  	while (remaining > 0 && success)
		{
			// Read a StringVariant from the stream
			StringVariant variant = new StringVariant ();
			// Each entry is added before it is read, so an entry whose read fails still stays in
			// the list and is released by onReleased.
			CurrencyData.addItem (this.entries, variant, false);
			int old = source.position;
			success = success && variant.readRecord(source, parent);
			remaining -= (source.position - old);
		}
		return success;
  }
  
  //
  // ----  File Saving  ----
  //
  @Override
	public final int getCount ()
  {
  	int _r = super.getCount ();
  	// This must match what writeBody writes: the base size plus the size of each entry.
  	int count = CurrencyData.countOf (this.entries);
  	for (int i = 0; i < count; i++)
  		_r += ((StringVariant) CurrencyData.itemAt (this.entries, i)).getCount ();
  	return _r;
  }
  
  @Override
	public final boolean writeBody (ByteArrayWriter sink, IdCounter parent)
  {
  	boolean result = true;
  	int count = CurrencyData.countOf (this.entries);
  	for (int i = 0; i < count; i++)
  	{
  		StringVariant variant = (StringVariant)
  			CurrencyData.itemAt (this.entries, i);
  		// After a failed write, short-circuiting skips the later entries.
  		result = (result && variant.writeRecord(sink, parent));
  	}
  	return result;
  }
}
