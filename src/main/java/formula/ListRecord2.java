/*
 * Reads a SimpleRecord base, a 16-byte header quad, an entry count, that many VersionRecord
 * entries, and then one byte block whose length is the sum of the entries' value fields, padded to
 * a 4-byte boundary. The entries go into a ValueList that stays until onReleased clears and
 * releases it. size3 walks the list again, counting 16 bytes per entry plus its value, and rounds
 * the total up to a multiple of 4.
 */
package formula;

public final class ListRecord2 extends SimpleRecord {

  private IntQuadRecord header;
  private int entryCount;
  private ValueList entries;
  private byte[] payload;

  public ListRecord2() {
    this.header = null;
    this.entryCount = 0;
    this.entries = null;
    this.payload = null;
    this.header = new IntQuadRecord();
    this.entryCount = 0;
    this.entries = CurrencyData.newDefault();
    this.payload = null;
  }

  @Override public final void onReleased() {
    if (this.header != null) {
      this.header.release();
      this.header = null;
    }
    CurrencyData.clearList(this.entries);
    if (this.entries != null) {
      this.entries.release();
      this.entries = null;
    }
    this.payload = null;
  }

  @Override public final boolean read(DataReader dataReader) {
    boolean success;
    boolean headerOk;

    success = super.read(dataReader);
    headerOk = false;
    if (success) {
      this.header.read(dataReader);
      headerOk = true;
    }
    // The count is read even after a failed header step; entries are then created and added but
    // not read from the stream.
    this.entryCount = CurrencyData.readInt32(dataReader);
    int totalLength = 0;
    for (int i = 0; i < this.entryCount; ++i) {
      VersionRecord current = new VersionRecord();
      if (headerOk) {
        current.read(dataReader);
      }
      // Entry values add up to the block length: values 3 and 6 make a 9-byte block, followed by
      // padding of 4 - 1 = 3.
      totalLength += current.value;
      CurrencyData.addEntry(this.entries, current, false);
    }

    this.payload = new byte[totalLength];
    // Short-circuit: the block is not read when the header step failed, and a failed block read
    // also makes the result false.
    if (!headerOk || !CurrencyData
        .readFully(dataReader, this.payload, 0, totalLength, true)) {
      headerOk = false;
    }
    int padding = 4 - totalLength % 4;
    if (padding != 4) {
      dataReader.seek(padding + dataReader.position());
    }

    return headerOk;
  }

  @Override public final int size3() {
    int size = super.size3() + 16 + 4;
    int count = CurrencyData.sizeOf(this.entries);
    for (int i = 0; i < count; i++) {
      DocumentLayoutHelper item = CurrencyData.entryAt(this.entries, i);
      size += 4 + 4 + 8;
      size += ((VersionRecord) item).value;
    }
    // Adding 3 and then shifting right and left by 2 rounds up to a multiple of 4, so 37 becomes
    // 40.
    return (size + 3) >> 2 << 2;
  }
}
