/*
 * After the PrefixedChunkRecord fields, skips an int and two floats and reads a DibRecord2,
 * passing the record's start position. The reader then always seeks to startPosition + offset, so
 * reading continues at the declared end whatever the table consumed.
 */
package formula;

public final class TableRecord2 extends PrefixedChunkRecord {

  private DibRecord2 table;

  public TableRecord2() {
    this.table = null;
    this.table = new DibRecord2();
  }

  @Override
  public final void onReleased() {
    if (this.table != null) {
      this.table.release();
      this.table = null;
    }
  }

  @Override
  public final boolean read(final DataReader dataReader) {
    boolean success;
    boolean tableOk;

    int startPosition = dataReader.position();
    success = super.read(dataReader);
    CurrencyData.readInt32(dataReader);
    CurrencyData.readFloat(dataReader);
    CurrencyData.readFloat(dataReader);
    // Short-circuit: the table is read only after a successful base read.
    tableOk = success && this.table.read(dataReader, startPosition, false);
    dataReader.seek(startPosition + this.offset);
    return tableOk;
  }

  @Override
  public final int size3() {
    return super.size3() + 4 + 4 + 4 + this.table.size4();
  }
}
