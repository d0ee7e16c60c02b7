/*
 * Holds four bytes that are read and written in the fixed order first, second, third, fourth.
 */
package formula;

final class ByteQuadRecord extends DocumentLayoutHelper
{
	private byte first = 0x00, second = 0x00, third = 0x00, fourth = 0x00;
	
	//
	// ----  Construction  ----
	//
  public ByteQuadRecord ()
  {
  	this.first = 0x00;
  	this.second = 0x00;
  	this.third = 0x00;
  	this.fourth = 0x00;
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
  public final boolean readFlags (ByteArraySource source)
  {
  	this.first = CurrencyData.readByte (source);
  	this.second = CurrencyData.readByte (source);
  	this.third = CurrencyData.readByte (source);
  	this.fourth = CurrencyData.readByte (source);
  	// Reading reports success unconditionally.
  	return true;
  }
  
  //
  // ----  File Saving  ----
  //
  public final boolean writeFlags (ByteArrayWriter sink)
  {
    // Writing stops at the first failed byte. The fourth byte's result decides success.
    if (
    	CurrencyData.writeByte (sink, this.first)
    	&& CurrencyData.writeByte (sink, this.second)
    	&& CurrencyData.writeByte (sink, this.third)
    ) return CurrencyData.writeByte (sink, this.fourth);
  	return false;
  }
}
