package formula;

/**
 * Property whose body adds one 32-bit word: options in the low 30 bits, the flag in the top bit.
 */
final class EscherBoolProperty extends EscherRecord {
  private int options = 0;
  private boolean highBit = false;

  @Override
  public final void onReleased() {
  }

  public EscherBoolProperty()
  {
	  super();
	  this.options = 0;
	  this.highBit = false;
  }

  /** The low 30 bits: for a shape's place record (0xF11D), the id of the shape it is placed by. */
  public final int getOptions() {
	return this.options;
  }

  /** The top bit: for a shape's place record, whether the shape goes after that shape. */
  public final boolean isHighBit() {
	return this.highBit;
  }

  @Override
  public final boolean readBody(ByteArraySource reader) {
	boolean valid;
	valid = super.readBody(reader);
	int value;
	// Options and flag share this one word.
	value = CurrencyData.readInt(reader);
	// low 30 bits hold the options, the top bit the flag
	this.options = value & 0x3fffffff;
	this.highBit = ((value & 0x80000000) != 0);
	return valid;
  }

  @Override
  public final int getBodySize() {
	return super.getBodySize()+4;
  }

  @Override
  public final boolean writeRecord(ByteArrayWriter writer) {
	boolean valid;
	valid = super.writeRecord(writer);
	int value;
	// Packs the same layout readBody unpacks; e.g. options 5 with the flag set gives 0x80000005.
	value = ((this.options & 0x3fffffff)) |
			 ((this.highBit ? 0x80000000 : 0));
    return valid && CurrencyData.writeInt(writer,value);
  }
}
