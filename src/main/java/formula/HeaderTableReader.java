package formula;

public final class HeaderTableReader extends TableReader {
public HeaderTableReader() { super(); }
@Override
public final void onReleased() { }
@Override
public final IndexedValue createRow(ByteArraySource in, int rowLength) {
TextPropertiesAtom row = new TextPropertiesAtom();
byte flags = DataUtils.readByte(in);
row.leadChar = (char)(flags & 3);
row.flagEnabled = (flags & 4) != 0;
row.trailChar = (char)((flags & 112) >>> 4);
row.shortValue = DataUtils.readShortValue(in);
row.byteA = DataUtils.readByte(in);
row.byteB = DataUtils.readByte(in);
row.blockData.read(in);
row.rawBytes = new byte[24];
DataUtils.readBytes(in, row.rawBytes, 0, 24, true);
return row;
}
@Override
public final int rowSize(IndexedValue row, int dataWidth) { return super.rowSize(row, dataWidth) + 39; }
@Override
public final boolean matchesRow(ByteArrayWriter in, IndexedValue row) {
TextPropertiesAtom r = (TextPropertiesAtom)row;
int flags = r.leadChar & 3;
flags |= r.flagEnabled ? 4 : 0;
flags |= r.trailChar << 4 & 112;
boolean result = true;
result = result && DataUtils.matchByte(in, (byte)flags);
result = result && DataUtils.matchShort(in, r.shortValue);
result = result && DataUtils.matchByte(in, r.byteA);
result = result && DataUtils.matchByte(in, r.byteB);
if(!r.blockData.matches(in)) {
throw new RuntimeException("Read Error");
}
result = result && DataUtils.matchBytes(in, r.rawBytes, 0, 24);
return result;
}
}
