/*
 * Holds two ints: the first is read and written with readInt and writeInt, the second with the
 * Int32 variants. readFrom always reports success.
 */
package formula;

final class EscherShortPairProperty extends DocumentLayoutHelper {
  public int first = 0;
  public int second = 0;

  public EscherShortPairProperty()
  {
	  super();
	  this.first = 0;
	  this.second = 0;
  }

  public final boolean readFrom(ByteArraySource reader) {
	this.first = CurrencyData.readInt(reader);
	this.second = CurrencyData.readInt32(reader);
	return true;
  }

  public final boolean isValid(ByteArrayWriter writer) {
	  // The second value is not written if writing the first one fails.
	  return CurrencyData.writeInt(writer,this.first) &&
			 CurrencyData.writeInt32(writer,this.second);
  }
}
