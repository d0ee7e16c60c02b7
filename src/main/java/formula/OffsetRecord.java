/*
 * Reads six ints after the StubRecordOne fields, then gathers two byte blocks into one payload
 * array; both blocks are located by offsets measured from where this record starts. size3 reports
 * the end of the second block relative to that start, not a sum of field sizes.
 */
package formula;

public final class OffsetRecord extends StubRecordOne {

  public int offsetA;
  private int offsetBase;
  public int lengthB;
  private int offsetC;
  public int lengthC;
  public byte[] payload;

  public OffsetRecord() {
    this.offsetA = 0;
    this.offsetBase = 0;
    this.lengthB = 0;
    this.offsetC = 0;
    this.lengthC = 0;
    this.payload = null;
    this.offsetA = 0;
    this.offsetBase = 0;
    this.lengthB = 0;
    this.offsetC = 0;
    this.lengthC = 0;
    this.payload = null;
  }

  @Override public final void onReleased() {
    this.payload = null;
  }

  @Override public final boolean read(DataReader dataReader) {
    boolean success;

    // Captured before the base read because offsetBase and offsetC are measured from the record's
    // first byte.
    int startPosition = dataReader.position();
    success = super.read(dataReader);
    this.offsetA = CurrencyData.readInt32(dataReader);
    CurrencyData.readInt32(dataReader);
    this.offsetBase = CurrencyData.readInt32(dataReader);
    this.lengthB = CurrencyData.readInt32(dataReader);
    this.offsetC = CurrencyData.readInt32(dataReader);
    this.lengthC = CurrencyData.readInt32(dataReader);
    // The payload holds block B at index 0, followed by block C at index lengthB.
    this.payload = new byte[this.lengthB + this.lengthC];
    // Example: a record starting at 100 with offsetBase 40 and lengthB 8 reads bytes 140 to 147
    // into payload[0..7]; offsetC 48 then reads from 148.
    dataReader.seek(this.offsetBase + startPosition);
    CurrencyData.readFully(dataReader, this.payload, 0, this.lengthB, true);
    dataReader.seek(startPosition + this.offsetC);
    CurrencyData.readFully(dataReader, this.payload, this.lengthB, this.lengthC, true);
    return success;
  }

  @Override public final int size3() {
    super.size3();
    // offsetC 48 with lengthC 10 gives 58, the record's extent from its start.
    return this.offsetC + this.lengthC;
  }
}
