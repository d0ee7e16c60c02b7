/*
 * Table reader whose rows each carry one short value after their text, read with readShortValue
 * and written back with writeShort.
 */
package formula;

public final class BoolTableReader extends TableReader {
public BoolTableReader() { super(); }
@Override
public final void onReleased() { }
@Override
public final IndexedValue createRow(ByteArraySource in, int rowLength) { return new ShortValue(); }
@Override
public final boolean readRow(ByteArraySource in, IndexedValue row) { ((ShortValue)row).value = CurrencyData.readShortValue(in); return true; }
@Override
public final boolean matchRow(ByteArrayWriter in, IndexedValue row) { return CurrencyData.writeShort(in, ((ShortValue)row).value); }
}
