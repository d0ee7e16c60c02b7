/*
 * Holds a list of fixed-size two-char entries. readBody creates one entry for each count in the
 * header's instance field, getBodySize adds 4 bytes per stored entry, and writeBody writes the
 * entries back in list order.
 */
package formula;

final class EscherArrayProperty extends EscherRecord {
  private ValueList pairs = null;

  @Override
  public final void onReleased() {
    // The list's contents are released first and then the list itself, and the field is cleared so
    // a second release finds null.
    CurrencyData.releaseList(this.pairs);
    if (this.pairs != null) {
      this.pairs.release();
      this.pairs = null;
    }
  }

  public EscherArrayProperty()
  {
	  super();
	  this.pairs = CurrencyData.newDefault();
  }

  @Override
  public final boolean readBody(ByteArraySource reader) {
	boolean valid;
	valid = super.readBody(reader);
	for (int i = 0; i < this.header.recordInstance; i++) {
		EscherCharPair pair;
		pair = new EscherCharPair();
		// Once valid turns false, the remaining entries are not read from the reader, but they are
		// still created and added, so the list length always matches the header count.
		if (valid && pair.readFrom(reader))
			valid = true;
		else
			valid = false;
		CurrencyData.addItem(this.pairs,pair,false);
	}
	return valid;
  }

  @Override
  public final int getBodySize() {
	int result;
	result = super.getBodySize();
	int i;
	for (i = 0; i < CurrencyData.sizeOf(this.pairs); i++) {
		CurrencyData.elementAt(this.pairs,i);
		// Each pair counts as a fixed 4 bytes on top of the base body size.
		result += 4;
	}
	return result;
  }

  @Override
  public final boolean writeBody(ByteArrayWriter writer) {
	boolean valid;
	valid = super.writeBody(writer);
	for (int i = 0; i < CurrencyData.sizeOf(this.pairs); i++) {
		EscherCharPair pair;
		pair = (EscherCharPair)CurrencyData.elementAt(this.pairs,i);
		// Short-circuit: after the first failed write, no further pairs are written.
		valid = valid && pair.isValid(writer);
	}
	return valid;
  }
}
