/*
 * Table reader whose rows are CharValueRecord values; after each row's text one char is read into
 * Value, and matchRow writes that char back.
 */
package formula;

public final class ShortTableReader extends TableReader {
public ShortTableReader() { super(); }
@Override
public final void onReleased() { }
@Override
public final IndexedValue createRow(ByteArraySource in, int rowLength) { return new CharValueRecord(); }
@Override
public final boolean readRow(ByteArraySource in, IndexedValue row) { ((CharValueRecord)row).Value = CurrencyData.readChar(in); return true; }
@Override
public final boolean matchRow(ByteArrayWriter in, IndexedValue row) { return CurrencyData.writeChar(in, ((CharValueRecord)row).Value); }
}
