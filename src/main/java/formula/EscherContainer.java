/*
 * Reads a header record and then a sequence of child records from a reader. Type 0xF007 becomes a
 * PictureBlip child. Types from 0xF018 to 0xF117 have their bodies skipped. Any other type ends
 * the loop. getSize and writeTo walk the header and then the children in the same order, so the
 * output holds the picture records but not the skipped ones.
 */
package formula;

public class EscherContainer extends DocumentLayoutHelper {
  public ShapeContainer3 header = null;
  public ValueList children = null;
    //< EscherRecord

  public EscherContainer()
  {
	super();
	this.header = null;
	// The header starts null, so it must be assigned before readFrom, getSize or writeTo runs.
	this.children = CurrencyData.newDefault();
  }

  @Override
  public void onReleased() {
	// Both the header and the children, with their contents, are released, and both fields are
	// nulled.
	if (this.header != null) {
		this.header.release();
		this.header = null;
	}
	CurrencyData.releaseList(this.children);
    if (this.children != null) {
      this.children.release();
      this.children = null;
    }
  }

  public final boolean readFrom(ByteArraySource reader) {
	  EscherDataRecord header;
	  EscherRecord child = null;
	  FlagHolder control;
	  boolean valid = true;
	  control = new FlagHolder(false);
	  // The onLoaded hook runs before this.header is used; it is the point where a subclass can
	  // supply the header.
	  this.onLoaded();
	  if (this.header.readRecord(reader))
		valid = true;
	  else
		valid = false;
	  // A single scratch header is reused for every child record, and each child copies what it
	  // needs from it.
	  header = new EscherDataRecord();
	  // Reading continues only while no step has failed and the reader reports another chunk.
	  while (valid && reader.readChunk(control)) {
	    header.readHeader(reader);
	    child = null;
	    if (header.recordType == '\uf007') {
	        child = new PictureBlip(BlipType.msoblipUNKNOWN);
	        // The child takes its header fields from the scratch header before it reads its own
	        // body.
	        child.populateFrom(header);
	        valid = child.readBody(reader);
	    }
	    else if ((header.recordType >= '\uf018') &&
	             (header.recordType <= '\uf117')) {
	        // nested records in this range are skipped
	        reader.seek(header.bodyLength);
	        valid = true;
	    }
	    else {
	        // unknown record: stop reading without failing
	        reader.skip(8);
	        break;
	    }
	    // Skipped record ranges leave child null, so only picture records end up in the list.
	    if (child != null)
	      CurrencyData.addItem(this.children,child,false);
	  }
	  // The scratch header is released on every exit path from the loop, including the break.
	  header.release();
	  header = null;
	  return valid;
  }

  public final int getSize() {
	  int result;
	  result = 0;
	  // Total size = header record size + sum of the children's record sizes.
	  result += this.header.getRecordSize();
	  int i;
	  for (i = 0; i < CurrencyData.sizeOf(this.children);i++)
		result += ((EscherRecord)CurrencyData.elementAt(this.children,i)).getRecordSize();
	  return result;
  }

  public final boolean writeTo(ByteArrayWriter writer) {
	  boolean valid;
	  EscherRecord child;
	  valid = this.header.writeRecord(writer);
	  int i;
	  for (i = 0; i < CurrencyData.sizeOf(this.children);i++ ) {
		child = (EscherRecord)CurrencyData.elementAt(this.children,i);
		valid = valid && child.writeRecord(writer);
	  }
	  return valid;
  }

  /**
   * Empty here; it is the hook that readFrom calls before reading the header.
   */
  public void onLoaded()
  {
	
  }
}
