package formula;

public class TableReader extends DocumentLayoutHelper {
public boolean hasLongCount;
public boolean wideRows;
public ValueList entries;
public char rowFlags;
public TableReader() {
super();
this.hasLongCount = true;
this.wideRows = false;
this.entries = DataUtils.newDefault();
this.rowFlags = 0;
}
@Override
public void onReleased() {
DataUtils.clearList(this.entries);
if(this.entries != null) { this.entries.release(); this.entries = null; }
}
public IndexedValue createRow(ByteArraySource in, int rowLength) { return new IndexedValue(); }
public int rowSize(IndexedValue row, int dataWidth) { return this.hasLongCount ? dataWidth : (dataWidth + 1) << 1; }
public boolean matchesRow(ByteArrayWriter in, IndexedValue row) { return true; }
public final boolean readTable(ByteArraySource in) {
this.hasLongCount = false;
int count = DataUtils.readChar(in);
// a count of 0xFFFF marks the long form with two-byte row lengths
if(count == 65535) {
this.hasLongCount = true;
if(this.wideRows) { count = DataUtils.readInt32(in); } else { count = DataUtils.readChar(in); }
}
this.rowFlags = DataUtils.readChar(in);
for(int i = 0; i < count; ++i) {
int rowStart = in.position;
int rowLength;
if(this.hasLongCount) { rowLength = DataUtils.readChar(in); } else { rowLength = DataUtils.readByte(in) & 255; }
IndexedValue row = createRow(in, rowLength);
DataUtils.appendEntry(this.entries, row, false);
char consumed = (char)(in.position - rowStart);
int trailingCount = consumed - (this.hasLongCount ? 2 : 1);
// the rest of the row is its text
if(trailingCount < rowLength) {
char remaining = (char)((rowLength + (this.hasLongCount ? 2 : 1)) - consumed);
if(remaining > 0) {
if(!this.hasLongCount) { remaining = (char)(remaining / 2); }
int taken = remaining;
char[] chars = new char[taken];
DataUtils.readChars(in, chars, taken);
for(int j = 0; j < taken; ++j) {
if(chars[j] == 0) { row.text = DataUtils.createFromChars(chars, 0, j); break; }
}
if(row.text == null) { row.text = DataUtils.createFromChars(chars, 0, taken); }
}
}
readRow(in, row);
}
return true;
}
public boolean readRow(ByteArraySource in, IndexedValue row) { return row.applyIndex(in, this.rowFlags); }
public final boolean matchesTable(ByteArrayWriter in) {
int count = DataUtils.sizeOf((ArgList)this.entries);
boolean result = true;
if(this.hasLongCount) { result = result && DataUtils.matchTag(in, (char)65535); }
if(this.wideRows) { result = result && DataUtils.matchCount(in, count); } else { result = result && DataUtils.matchTag(in, (char)count); }
result = result && DataUtils.matchTag(in, this.rowFlags);
count = DataUtils.countOf((ArgList)this.entries);
for(int i = 0; i < count; ++i) {
IndexedValue row = (IndexedValue)DataUtils.itemAt(this.entries, i);
int textLen = DataUtils.lengthOrZero(row.text);
if(this.hasLongCount) { result = result && DataUtils.matchTag(in, (char)rowSize(row, textLen)); }
else { result = result && DataUtils.matchByte(in, (byte)rowSize(row, textLen)); }
result = result && matchesRow(in, row);
for(int j = 0; j < textLen; ++j) {
char ch = DataUtils.charAtIndex(row.text, j);
if(this.hasLongCount) { result = result && DataUtils.matchCharAt(in, ch); }
else { result = result && DataUtils.matchCharAt(in, ch); }
}
if(!this.hasLongCount) { result = result && DataUtils.matchCharAt(in, (char)0); }
result = result && matchRow(in, row);
}
return result;
}
public boolean matchRow(ByteArrayWriter in, IndexedValue row) { return row.checkIndex(in); }
public final int indexOfRow(StringValue name) {
int i = 0;
int count = DataUtils.countOf((ArgList)this.entries);
while(true) {
if(i < count) { if(DataUtils.equalsText(name, ((IndexedValue)DataUtils.itemAt(this.entries, i)).text)) { return i; } ++i; }
else { return -1; }
}
}
public final void insertRow(IndexedValue row, int index) { DataUtils.insertEntry(this.entries, row, index, true); }
public final int removeRow(int index) { DataUtils.removeEntry(this.entries, index, true); return DataUtils.sizeOf((ArgList)this.entries); }
}
