/*
 * Stores two chars, read and written in the same order. readFrom always reports success.
 */
package formula;

final class EscherCharPair extends DocumentLayoutHelper {
  private char first = 0;
  private char second = 0;

  public EscherCharPair()
  {
	  this.first = 0;
	  this.second = 0;
  }

  public final boolean readFrom(ByteArraySource reader) {
	this.first = CurrencyData.readChar(reader);
	this.second = CurrencyData.readChar(reader);
	return true;
  }

  public final boolean isValid(ByteArrayWriter writer) {
	// The second char is not written if writing the first one fails.
	return CurrencyData.writeChar(writer,this.first) &&
	       CurrencyData.writeChar(writer,this.second);
  }
}
