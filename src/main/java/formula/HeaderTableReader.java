package formula;

public final class HeaderTableReader extends TableReader {
public HeaderTableReader() { super(); }
@Override
public final void onReleased() { }
@Override
public final IndexedValue createRow(ByteArraySource in, int rowLength) {
TextPropertiesAtom row = new TextPropertiesAtom();
byte flags = CurrencyData.readByte(in);
row.leadChar = (char)(flags & 3);
row.flagEnabled = (flags & 4) != 0;
row.trailChar = (char)((flags & 112) >>> 4);
row.shortValue = CurrencyData.readShortValue(in);
row.byteA = CurrencyData.readByte(in);
row.byteB = CurrencyData.readByte(in);
row.blockData.read(in);
row.rawBytes = new byte[24];
CurrencyData.readBytes(in, row.rawBytes, 0, 24, true);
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
result = result && CurrencyData.matchesByte(in, (byte)flags);
result = result && CurrencyData.matchesShort(in, r.shortValue);
result = result && CurrencyData.matchesByte(in, r.byteA);
result = result && CurrencyData.matchesByte(in, r.byteB);
if(!r.blockData.matches(in)) {
throw new RuntimeException("Read Error");
}
result = result && CurrencyData.matchesBytes(in, r.rawBytes, 0, 24);
return result;
}
}
