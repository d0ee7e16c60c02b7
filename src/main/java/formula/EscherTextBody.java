/*
 * Holds a list of TextPropertyRecord runs plus raw text bytes. A run whose charInfo.flagBit15 is
 * set owns length bytes of textData, laid out in run order. A run's byte offset is therefore the
 * sum of the lengths of the earlier flagged runs. readBody reads recordInstance runs and treats
 * the rest of the body as text. The insert and remove methods keep runs sorted by charInfo.value,
 * keep textData in step with them, and adjust recordInstance by one.
 */
package formula;

import java.io.ByteArrayOutputStream;

public class EscherTextBody extends EscherRecord {
  public ValueList children5 = null;  //< TextPropertyRecord
  public int textLength = 0;
  public byte[] textData = null;  // byte

  public EscherTextBody()
  {
	  super();
	  this.children5 = CurrencyData.newDefault();
	  this.textLength = 0;
	  this.textData = null;
  }

  @Override
  public void onReleased() {
    // The runs list and its items are released, and the text buffer is dropped.
    CurrencyData.releaseList(this.children5);
    if (this.children5 != null) {
      this.children5.release();
      this.children5 = null;
    }
    this.textData = null;
  }

  @Override
  public final boolean readBody(ByteArraySource reader) {
	  boolean valid;
	  int start0;
	  int read0;
	  valid = super.readBody(reader);
	  // The position is noted here so the bytes consumed by the runs can be measured afterwards.
	  start0 = reader.position;
	  for (int i = 0; i < this.header.recordInstance; i++) {
	      TextPropertyRecord run = new TextPropertyRecord();
	      // After a failure, later runs are added unread, so the list still has recordInstance
	      // entries.
	      if (valid && run.readFields(reader))
	        valid = true;
	      else
	        valid = false;
	      CurrencyData.addItem(this.children5, run, false);
	    }
	  read0 = reader.position - start0;
	  // whatever follows the runs in the record is raw text data
	  this.textLength = this.header.bodyLength - read0;
	  if (this.textLength > 0) {
	      // read in steps so the buffer only grows with data actually present
	      ByteArrayOutputStream buffer = new ByteArrayOutputStream();
	      if (valid) {
	        // The chunk is at most 4096 bytes, so for example 10000 bytes are read as 4096, 4096
	        // and 1808.
	        byte[] chunk = new byte[Math.min(this.textLength, 4096)];
	        int remaining = this.textLength;
	        while (remaining > 0) {
	          int count = Math.min(remaining, chunk.length);
	          if (!CurrencyData.readBytes(reader, chunk, 0, count, true)) {
	            // On a failed chunk the loop stops, and the bytes already buffered are kept.
	            valid = false;
	            break;
	          }
	          buffer.write(chunk, 0, count);
	          remaining -= count;
	        }
	      }
	      else
	        valid = false;
	      this.textData = buffer.toByteArray();
	      // textLength is reset to the bytes actually buffered, which is shorter than planned
	      // after a failure.
	      this.textLength = this.textData.length;
	      for (int i = 0; i < CurrencyData.sizeOf(this.children5); i++) {
	          TextPropertyRecord run = CurrencyData.elementAt(this.children5, i);
	          // Only runs that own text bytes have flagged cleared, and only when text was
	          // present.
	          if (run.charInfo.flagBit15) run.flagged = false;
	       }
	    }
	  return valid;
  }

  @Override
  public final int getBodySize() {
	  int size0;
	  size0 = 0;
	  for (int i = 0; i < CurrencyData.sizeOf(this.children5); i++)
	      size0 += ((TextPropertyRecord)CurrencyData.elementAt(this.children5, i)).getSize();
	  // The size is the run sizes plus the text bytes; super.getBodySize is not added here.
	  return this.textLength + size0;
  }

  @Override
  public final void updateHeaderLength() {
    super.updateHeaderLength();
    // After the base length update, the instance field is set to the current run count, so the
    // header matches the list before writing.
    setRecordInstance((char)CurrencyData.countOf(this.children5));
  }

  @Override
  public final boolean writeBody(ByteArrayWriter writer) {
	  boolean valid;
	  valid = super.writeBody(writer);
	  int i;
	  TextPropertyRecord run;
	  for (i = 0; i < CurrencyData.sizeOf(this.children5); i++ ) {
	        run = (TextPropertyRecord)CurrencyData.elementAt(this.children5, i);
	        // All run fields are written first, and the text follows them.
	        valid = valid && run.validateFields(writer);
	    }
	  if (this.textLength>0)
		valid = valid && CurrencyData.writeBytes(writer,this.textData,0,this.textLength);
	  else
		for (i = 0; i < CurrencyData.sizeOf(this.children5); i++ ) {
	      run = (TextPropertyRecord)CurrencyData.elementAt(this.children5, i);
	      valid = valid && run.isDataValid(writer);
		}
	  return valid;
  }

  @Override
  public final void visitChildren(ShapeVisitor visitor)
  {
	IntHolder2 pos;
	int i;
	// One position holder is shared across all runs, so each visit continues in textData where the
	// previous one stopped.
	pos = new IntHolder2(0);
	for (i = 0; i < CurrencyData.sizeOf(this.children5); i++)
		visitor.handleRecord((TextPropertyRecord)CurrencyData.elementAt(this.children5,i),this.textData,pos);
  }

  /**
   * The run index and byte offset computed by insertRunAt are discarded here.
   */
  public final TextPropertyRecord insertRun(char aCharIdx,boolean inline,boolean hasData,int macroGBA)
  {
	TextPropertyRecord result;
	IntHolder2 runIndex,byteOffset;
	runIndex = new IntHolder2(0);
	byteOffset = new IntHolder2(0);
	result = this.insertRunAt(aCharIdx,inline,hasData,macroGBA,runIndex,byteOffset);
	return result;
  }

  /**
   * The new run is inserted before the first run with a larger charInfo.value, so a run with an
   * equal value goes after the existing ones. byteOffset sums the lengths of the flagged runs
   * before the insertion point. For example, with runs at 0 (flagged, length 5), 3 (not flagged)
   * and 8 (flagged, length 4), inserting at 5 gives index 2 and byteOffset 5.
   */
  private TextPropertyRecord insertRunAt(char aCharIdx,boolean inline,boolean hasData,int macroGBA,IntHolder2 runIndex,IntHolder2 byteOffset)
  {
	TextPropertyRecord result;
	result = new TextPropertyRecord();
	result.charInfo.value = aCharIdx;
	result.charInfo.flagBit14 = inline;
	result.charInfo.flagBit15 = hasData;
	result.length = macroGBA;
	TextPropertyRecord item;
	int i;
	boolean inserted;
	byteOffset.value = 0;
	inserted=false;
	for (i = 0; i < CurrencyData.sizeOf(this.children5); i++) {
		item = (TextPropertyRecord)CurrencyData.elementAt(this.children5,i);
		if (item.charInfo.value > aCharIdx) {
		  runIndex.value = i;
		  CurrencyData.insertItem(this.children5, result,runIndex.value, false);
		  inserted = true;
		  break;
		}
		if (item.charInfo.flagBit15) byteOffset.value = byteOffset.value+item.length;
	}
	// If no larger value exists, the run is appended, and runIndex takes the index that addItem
	// returns.
	if (! inserted) runIndex.value = CurrencyData.addItem(this.children5, result,false);
	// The header count is kept equal to the list size for each inserted run.
	this.header.recordInstance++;
	return result;
  }

  public final TextPropertyRecord insertText(char aCharIdx,byte[] aText,int macroGBA)
  {
	TextPropertyRecord result;
	IntHolder2 runIndex,byteOffset;
	byte[] newTextData;
	runIndex = new IntHolder2(0);
	byteOffset = new IntHolder2(0);
	// The run is inserted inline and with data, so its bytes are spliced in at byteOffset below.
	result = this.insertRunAt(aCharIdx,true,true,macroGBA,runIndex,byteOffset);
	result.flagged = true;
	int newTextLength;
	// For example, textLength 9, byteOffset 5 and 3 new bytes give 12 bytes: old 0–4, new 5–7,
	// then old 5–8 at 8–11.
	newTextLength = this.textLength + macroGBA;
	newTextData = new byte[newTextLength];
	// With offset 0 there is no prefix to copy, which also covers an empty textData.
	if (byteOffset.value > 0)
		ArrayUtils.copyBytes(newTextData,this.textData,byteOffset.value);
	ArrayUtils.copyBytesRange(newTextData,byteOffset.value,aText,0,macroGBA);
	// The tail is copied only if old bytes remain after the insertion point.
	if (byteOffset.value < this.textLength)
		ArrayUtils.copyBytesRange(newTextData,byteOffset.value+macroGBA,this.textData,byteOffset.value,this.textLength-byteOffset.value);
	this.textLength = newTextLength;
	this.textData = null;
	this.textData = newTextData;
	return result;
  }

  public final TextPropertyRecord addRunAt(char anIndex,int aLength)
  {
	TextPropertyRecord result;
	// The run is added without data and with length 0.
	result = this.findOrAddRun(anIndex,false,false,0);
	return result;
  }

  public final TextPropertyRecord findOrAddRun(char aCharIdx,boolean inline,boolean hasData,int macroGBA)
  {
	TextPropertyRecord result;
	result = this.findRun(aCharIdx);
	if (result==null)
		result = this.insertRun(aCharIdx,inline,false,macroGBA);
	return result;
  }

  public final TextPropertyRecord findRun(char aCharIdx)
  {
	TextPropertyRecord result;
	int i;
	for (i = 0; i < CurrencyData.sizeOf(this.children5); i++) {
	      result = (TextPropertyRecord)CurrencyData.elementAt(this.children5, i);
	      // The first run with a matching index is returned. Duplicates after it are not reached.
	      if (result.charInfo.value == aCharIdx) return result;
	     }
	     result = null;
	  return result;
  }

  public final void replaceText(char anIndex,byte[] aText,int aLength)
  {
	// The removal comes first, so the old run's bytes leave textData before the new bytes are
	// spliced in at the same position.
	this.removeRun(anIndex);
	this.insertText(anIndex,aText,aLength);
  }

  public final void removeRun(char anIndex)
  {
	  TextPropertyRecord run;
	  IntHolder2 newTextLength;
	  int i;
	  int byteOffset;
	  byteOffset = 0;
	  newTextLength = new IntHolder2(this.textLength);
	  // byteOffset counts the flagged bytes before the matching run, which is where that run's own
	  // bytes start.
	  for (i = 0, byteOffset = 0; i < CurrencyData.sizeOf(this.children5); i++) {
	      run = (TextPropertyRecord)CurrencyData.elementAt(this.children5, i);
	      if (run.charInfo.value == anIndex) {
	    	  if (run.charInfo.flagBit15)
	  		CurrencyData.shiftBytes(this.textData,newTextLength,byteOffset, run.length);
		    CurrencyData.removeItem(this.children5,i,true);
		    this.header.recordInstance--;
		    // Only the first run with this index is removed, and the header count drops by one. If
		    // nothing matches, the text length is unchanged.
		    break;
		  }
	      else if (run.charInfo.flagBit15) byteOffset += run.length;
	  }
	  this.textLength = newTextLength.value;
  }
}
