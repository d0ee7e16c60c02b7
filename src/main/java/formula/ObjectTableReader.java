/*
 * Table reader whose rows are BufferHolderRecord values; each row's payload after its text is read
 * into, and written from, the row's workBuffer, passing that buffer's result on.
 */
package formula;

public final class ObjectTableReader extends TableReader {
public ObjectTableReader() { super(); }
@Override
public final void onReleased() { }
@Override
public final IndexedValue createRow(ByteArraySource in, int rowLength) { return new BufferHolderRecord(); }
@Override
public final boolean readRow(ByteArraySource in, IndexedValue row) { return ((BufferHolderRecord)row).workBuffer.readFrom(in); }
@Override
public final boolean matchRow(ByteArrayWriter in, IndexedValue row) { return ((BufferHolderRecord)row).workBuffer.write(in); }
}
