/*
 * Reads and writes a counted table of rows, each with a length prefix, optional zero-terminated
 * text and a payload handled by overridable hooks. For each row, readTable calls createRow,
 * appends the row to entries, takes the leftover row bytes as text, then calls readRow.
 * matchesTable writes the same layout back through rowSize, matchesRow and matchRow. readTable
 * sets hasLongCount and rowFlags, so reading first makes a later write keep the same form.
 * indexOfRow, insertRow and removeRow work on the same entries list, which onReleased clears and
 * releases.
 */
package formula;

public class TableReader extends DocumentLayoutHelper {
public boolean hasLongCount;
/**
 * Must be set before readTable or matchesTable; it chooses a 32-bit rather than 16-bit count after
 * the 0xFFFF marker.
 */
public boolean wideRows;
public ValueList entries;
public char rowFlags;
public TableReader() {
super();
this.hasLongCount = true;
this.wideRows = false;
this.entries = CurrencyData.newDefault();
this.rowFlags = 0;
}
@Override
public void onReleased() {
CurrencyData.clearList(this.entries);
if(this.entries != null) { this.entries.release(); this.entries = null; }
}
public IndexedValue createRow(ByteArraySource in, int rowLength) { return new IndexedValue(); }
/**
 * In the long form the text width is returned unchanged; in the short form it counts the chars
 * plus a terminator, doubled into bytes, so width 3 gives (3+1)<<1 = 8.
 */
public int rowSize(IndexedValue row, int dataWidth) { return this.hasLongCount ? dataWidth : (dataWidth + 1) << 1; }
public boolean matchesRow(ByteArrayWriter in, IndexedValue row) { return true; }
public final boolean readTable(ByteArraySource in) {
// Starts in the short form; the long form is used only when the marker is read.
this.hasLongCount = false;
int count = CurrencyData.readChar(in);
// a count of 0xFFFF marks the long form with two-byte row lengths
if(count == 65535) {
this.hasLongCount = true;
if(this.wideRows) { count = CurrencyData.readInt32(in); } else { count = CurrencyData.readChar(in); }
}
this.rowFlags = CurrencyData.readChar(in);
for(int i = 0; i < count; ++i) {
int rowStart = in.position;
int rowLength;
if(this.hasLongCount) { rowLength = CurrencyData.readChar(in); } else { rowLength = CurrencyData.readByte(in) & 255; }
IndexedValue row = createRow(in, rowLength);
CurrencyData.appendEntry(this.entries, row, false);
// Bytes taken so far by the length prefix and createRow together.
char consumed = (char)(in.position - rowStart);
int trailingCount = consumed - (this.hasLongCount ? 2 : 1);
// the rest of the row is its text
if(trailingCount < rowLength) {
// Bytes left in the row are the length plus the prefix minus those consumed; for example, short
// form, rowLength 10 and consumed 5 leave 6 bytes, halved below to 3 chars.
char remaining = (char)((rowLength + (this.hasLongCount ? 2 : 1)) - consumed);
if(remaining > 0) {
// In the short form the remainder is a byte count halved into chars; in the long form it is used
// directly as a char count.
if(!this.hasLongCount) { remaining = (char)(remaining / 2); }
int taken = remaining;
char[] chars = new char[taken];
CurrencyData.readChars(in, chars, taken);
// Text ends at the first zero char; without one, every char taken becomes the text.
for(int j = 0; j < taken; ++j) {
if(chars[j] == 0) { row.text = CurrencyData.createFromChars(chars, 0, j); break; }
}
if(row.text == null) { row.text = CurrencyData.createFromChars(chars, 0, taken); }
}
}
// readRow's result is ignored, so readTable returns true once all rows are read.
readRow(in, row);
}
return true;
}
public boolean readRow(ByteArraySource in, IndexedValue row) { return row.applyIndex(in, this.rowFlags); }
public final boolean matchesTable(ByteArrayWriter in) {
int count = CurrencyData.sizeOf(this.entries);
boolean result = true;
// The 0xFFFF marker precedes the count only in the long form.
if(this.hasLongCount) { result = result && CurrencyData.writeChar(in, (char)65535); }
if(this.wideRows) { result = result && CurrencyData.writeInt32(in, count); } else { result = result && CurrencyData.writeChar(in, (char)count); }
result = result && CurrencyData.writeChar(in, this.rowFlags);
// The header count came from sizeOf, while the loop bound comes from countOf.
count = CurrencyData.countOf(this.entries);
for(int i = 0; i < count; ++i) {
IndexedValue row = (IndexedValue)CurrencyData.itemAt(this.entries, i);
int textLen = CurrencyData.lengthOrZero(row.text);
if(this.hasLongCount) { result = result && CurrencyData.writeChar(in, (char)rowSize(row, textLen)); }
else { result = result && CurrencyData.writeByte(in, (byte)rowSize(row, textLen)); }
result = result && matchesRow(in, row);
for(int j = 0; j < textLen; ++j) {
char ch = CurrencyData.charAtIndex(row.text, j);
if(this.hasLongCount) { result = result && CurrencyData.writeChar(in, ch); }
else { result = result && CurrencyData.writeChar(in, ch); }
}
// The short form ends the text with a zero char, which the reader treats as the end of the text.
if(!this.hasLongCount) { result = result && CurrencyData.writeChar(in, (char)0); }
result = result && matchRow(in, row);
}
return result;
}
public boolean matchRow(ByteArrayWriter in, IndexedValue row) { return row.checkIndex(in); }
/**
 * Linear search comparing name with each row's text via equalsText; returns the first matching
 * index, or -1.
 */
public final int indexOfRow(StringValue name) {
int i = 0;
int count = CurrencyData.countOf(this.entries);
while(true) {
if(i < count) { if(CurrencyData.equalsText(name, ((IndexedValue)CurrencyData.itemAt(this.entries, i)).text)) { return i; } ++i; }
else { return -1; }
}
}
public final void insertRow(IndexedValue row, int index) { CurrencyData.insertEntry(this.entries, row, index, true); }
/**
 * Returns the number of entries left after the removal.
 */
public final int removeRow(int index) { CurrencyData.removeEntry(this.entries, index, true); return CurrencyData.sizeOf(this.entries); }
}
