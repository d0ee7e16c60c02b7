/*
 * Table reader whose rows are TextPropertiesAtom records. createRow decodes a packed flag byte, an
 * indent short, two mask bytes, text properties and a 24-byte anchor block before the row text.
 * matchesRow writes those same fields back in the same order.
 */
package formula;

public final class HeaderTableReader extends TableReader {
public HeaderTableReader() { super(); }
@Override
public final void onReleased() { }
@Override
public final IndexedValue createRow(ByteArraySource in, int rowLength) {
TextPropertiesAtom row = new TextPropertiesAtom();
// Bits 0-1 give baseCharCount, bit 2 baseMaskBit, and bits 4-6 paraCharCount; for example, flags
// 0x35 give 1, true and 3.
byte flags = CurrencyData.readByte(in);
row.baseCharCount = (char)(flags & 3);
row.baseMaskBit = (flags & 4) != 0;
row.paraCharCount = (char)((flags & 112) >>> 4);
row.baseMaskIndent = CurrencyData.readShortValue(in);
row.paraMaskBit = CurrencyData.readByte(in);
row.charMaskBit = CurrencyData.readByte(in);
row.baseTextProps.readFrom(in);
row.anchorData = new byte[24];
CurrencyData.readBytes(in, row.anchorData, 0, 24, true);
return row;
}
@Override
public final int rowSize(IndexedValue row, int dataWidth) { return super.rowSize(row, dataWidth) + 39; }
@Override
public final boolean matchesRow(ByteArrayWriter in, IndexedValue row) {
TextPropertiesAtom r = (TextPropertiesAtom)row;
int flags = r.baseCharCount & 3;
flags |= r.baseMaskBit ? 4 : 0;
flags |= r.paraCharCount << 4 & 112;
boolean result = true;
result = result && CurrencyData.writeByte(in, (byte)flags);
result = result && CurrencyData.writeShort(in, r.baseMaskIndent);
result = result && CurrencyData.writeByte(in, r.paraMaskBit);
result = result && CurrencyData.writeByte(in, r.charMaskBit);
// matchesAll runs even after an earlier write has failed, unlike the short-circuited writes around
// it.
if(!r.baseTextProps.matchesAll(in)) {
result = false;
}
result = result && CurrencyData.writeBytes(in, r.anchorData, 0, 24);
return result;
}
}
