/*
 * After the PrefixedChunkRecord fields, reads an index, skips two floats, and reads a DibRecord2,
 * passing the record's start position and true. The reader is not moved afterwards and stays where
 * the table read leaves it. size3 adds 12 for the three values plus the table's size4.
 */
package formula;

public final class TableRecord22 extends PrefixedChunkRecord {

  public int index;
  public DibRecord2 table;

  public TableRecord22() {
    this.index = 0;
    this.table = null;
    this.index = 0;
    this.table = new DibRecord2();
  }

  @Override public final void onReleased() {
    if (this.table != null) {
      this.table.release();
      this.table = null;
    }
  }

  @Override public final boolean read(DataReader dataReader) {
    boolean success;
    boolean tableOk;

    // Captured before the base read and passed to the table read.
    int startPosition = dataReader.position();
    success = super.read(dataReader);
    this.index = CurrencyData.readInt32(dataReader);
    CurrencyData.readFloat(dataReader);
    CurrencyData.readFloat(dataReader);
    tableOk = success;
    if (success) {
      tableOk = success && this.table.read(dataReader, startPosition, true);
    }
    return tableOk;
  }

  @Override public final int size3() {
    return super.size3() + 4 + 4 + 4 + this.table.size4();
  }
}
