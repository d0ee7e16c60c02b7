/*
 * Holds a fixed-layout block in this order: a shape id, an anchor quad, an extent pair, an extra
 * int, a flags byte, and one trailing byte. readFrom fills the fields and discards the trailing
 * byte. writeTo emits the same layout with a constant -2 as the trailing byte.
 */
package formula;

final class EscherClientData extends EscherRecord {
  public int shapeId = 0;
  private IntQuadNode anchor = null;
  private IntPair ext = null;
  private int extra = 0;
  public byte flags = 0;

  public EscherClientData()
  {
	  super();
	  this.shapeId = 0;
	  this.anchor = new IntQuadNode();
	  this.ext = new IntPair();
	  this.extra = 0;
	  this.flags = 0;
  }

  @Override
  public final void onReleased() {
	// Both sub-objects are released and nulled. After this, readFrom and writeTo would fail on a
	// null reference.
	if (this.anchor != null) {
		this.anchor.release();
		this.anchor = null;
	}
	if (this.ext != null) {
		this.ext.release();
		this.ext = null;
	}
  }

  public final boolean readFrom(ByteArraySource reader) {
	  this.shapeId = CurrencyData.readInt32(reader);
	  // The read order must stay the same as the write order in writeTo, or the fields will not
	  // line up.
	  this.anchor.readFrom(reader);
	  this.ext.readFrom(reader);
	  this.extra = CurrencyData.readInt32(reader);
	  this.flags = CurrencyData.readByte(reader);
	  // end-of-record marker
	  CurrencyData.readByte(reader);
	  // Reports success whatever the reader did, so callers cannot detect a short read here.
	  return true;
  }

  public final boolean writeTo(ByteArrayWriter writer) {
	boolean valid;
	valid = CurrencyData.writeInt32(writer,this.shapeId);
	valid = valid && this.anchor.writeTo(writer);
	valid = valid && this.ext.writeTo(writer);
	valid = valid && CurrencyData.writeInt32(writer,this.extra);
	valid = valid && CurrencyData.writeByte(writer,this.flags);
	// The trailing byte is always -2 on output, whatever byte was skipped on input.
	valid = valid && CurrencyData.writeByte(writer,(byte)-2);
	return valid;
  }
}
