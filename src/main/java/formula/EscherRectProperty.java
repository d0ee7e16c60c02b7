/*
 * Holds four ints in the order left, top, right, bottom. The header is set up with 0x01, instance
 * 0 and record type 0xF009. readBody and writeBody use the same field order, and the body is the
 * base size plus 16 bytes.
 */
package formula;

final class EscherRectProperty extends EscherRecord {
  public int left = 0;
  public int top = 0;
  public int right = 0;
  public int bottom = 0;

  public EscherRectProperty()
  {
	  super();
	  this.initialize((byte)0x01,(char)0x0000,'\uf009');
	  this.left = 0;
	  this.top = 0;
	  this.right = 0;
	  this.bottom = 0;
  }

  @Override
  public final void onReleased() {
  }

  @Override
  public final boolean readBody(ByteArraySource reader) {
	boolean valid;
	valid = super.readBody(reader);
	// The field order here must match writeBody.
	this.left = CurrencyData.readInt32(reader);
	this.top = CurrencyData.readInt32(reader);
	this.right = CurrencyData.readInt32(reader);
	this.bottom = CurrencyData.readInt32(reader);
	return valid;
  }

  @Override
  public final int getBodySize() {
	int result;
	result = super.getBodySize();
	// 4 bytes for each of the four ints, 16 in total.
	result += 4;
	result += 4;
	result += 4;
	result += 4;
	return result;
  }

  @Override
  public final boolean writeBody(ByteArrayWriter writer) {
	  boolean valid;
	  valid = super.writeBody(writer);
	  // Writing stops at the first failed field, so the later fields are not written.
	  valid = valid && CurrencyData.writeInt32(writer,this.left);
	  valid = valid && CurrencyData.writeInt32(writer,this.top);
	  valid = valid && CurrencyData.writeInt32(writer,this.right);
	  valid = valid && CurrencyData.writeInt32(writer,this.bottom);
	  return valid;
  }
}
