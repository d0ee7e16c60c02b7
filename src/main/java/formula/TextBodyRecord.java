/*
 * Reads a flag and two offset/length pairs after the StubRecordOne fields, then a
 * ColorTableRecord, and finally copies up to two byte blocks into one payload, each located by an
 * offset measured from the record's start. It always finishes by seeking to startPosition +
 * offset, the record's declared end. size3 returns offsetE + lengthF, the end of the second block,
 * without the base size.
 */
package formula;

public final class TextBodyRecord extends StubRecordOne {

  public int flag;
  private int offsetA;
  private int lengthD;
  private int offsetE;
  private int lengthF;
  public ColorTableRecord rich;
  private byte[] payload;

  public TextBodyRecord() {
    this.flag = 0;
    this.offsetA = 0;
    this.lengthD = 0;
    this.offsetE = 0;
    this.lengthF = 0;
    this.rich = null;
    this.payload = null;
    this.flag = 0;
    this.offsetA = 0;
    this.lengthD = 0;
    this.offsetE = 0;
    this.lengthF = 0;
    this.rich = new ColorTableRecord();
    this.payload = null;
  }

  @Override public final void onReleased() {
    if (this.rich != null) {
      this.rich.release();
      this.rich = null;
    }
    this.payload = null;
  }

  @Override public final boolean read(DataReader dataReader) {
    boolean success;
    boolean richOk;

    // Taken before the base read because offsetA, offsetE and offset are all measured from this
    // position.
    int startPosition = dataReader.position();
    success = super.read(dataReader);
    this.flag = CurrencyData.readInt32(dataReader);
    this.offsetA = CurrencyData.readInt32(dataReader);
    this.lengthD = CurrencyData.readInt32(dataReader);
    this.offsetE = CurrencyData.readInt32(dataReader);
    this.lengthF = CurrencyData.readInt32(dataReader);
    richOk = success && this.rich.read(dataReader);
    // When neither block has any bytes, payload stays null and the result is just the outcome of
    // the base and color-table reads.
    if (this.lengthD <= 0 && this.lengthF <= 0) {
      success = richOk;
    } else {
      // A block with a non-positive length is skipped: lengthD 0 with lengthF 12 gives a 12-byte
      // array, filled from index 0.
      this.payload = new byte[this.lengthD + this.lengthF];
      if (this.lengthD > 0) {
        dataReader.seek(this.offsetA + startPosition);
        // Short-circuit: once a step fails, the later block reads are skipped.
        richOk = richOk && CurrencyData
            .readFully(dataReader, this.payload, 0, this.lengthD, true);
      }
      if (this.lengthF > 0) {
        dataReader.seek(this.offsetE + startPosition);
        richOk = richOk && CurrencyData
            .readFully(dataReader, this.payload, this.lengthD, this.lengthF, true);
      }
      success = richOk;
    }
    // Start 500 with offset 120 leaves the reader at 620, whatever the blocks consumed.
    dataReader.seek(this.offset + startPosition);
    return success;
  }

  @Override public final int size3() {
    return this.offsetE + this.lengthF;
  }
}
