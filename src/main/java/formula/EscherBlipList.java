/*
 * Holds a list of nested records, each read and written through an EscherRecordLoader. The
 * header's instance field gives how many to read. The body size is the base size plus each nested
 * record's full record size, and writing walks the same list in order.
 */
package formula;

public final class EscherBlipList extends EscherRecord {
  public ValueList blips = null;

  public EscherBlipList()
  {
	  this.blips = CurrencyData.newDefault();
  }

  @Override
  public final void onReleased() {
    // The list's items are released before the list, and the field is nulled so a repeated release
    // is a no-op.
    CurrencyData.releaseList(this.blips);
    if (this.blips != null) {
      this.blips.release();
      this.blips = null;
    }
  }

  @Override
  public final boolean readBody(ByteArraySource reader) {
	  boolean valid;
	  valid = super.readBody(reader);
	  int i;
	  EscherRecordLoader blip;
	  for (i = 0; i < this.header.recordInstance; i++) {
	      blip = new EscherRecordLoader();
	      // After a failure, later loaders are added without reading, so the list still holds
	      // recordInstance entries.
	      if (valid && blip.readRecord(reader))
	        valid = true;
	      else
	        valid = false;
	      CurrencyData.addItem(this.blips, blip, false);
	    }
	  return valid;
  }

  @Override
  public final int getBodySize() {
	  int result;
	  result = super.getBodySize();
	  int i;
	  for (i = 0; i < CurrencyData.sizeOf(this.blips); i++)
		result += ((EscherRecordLoader)CurrencyData.elementAt(this.blips,i)).getRecordSize();
	  return result;
  }

  @Override
  public final boolean writeBody(ByteArrayWriter writer) {
	  boolean valid;
	  valid = super.writeBody(writer);
	  EscherRecordLoader blip;
	  int i;
	  for (i = 0; i < CurrencyData.sizeOf(this.blips);i++) {
	      blip = (EscherRecordLoader)CurrencyData.elementAt(this.blips, i);
	      // Writing stops at the first failure, but the loop still runs to the end.
	      valid = valid && blip.writeRecord(writer);
	    }
	  return valid;
  }
}
