/*
 * Skips two ints after the StubRecordOne fields and reads four ints that form two offset/length
 * pairs. It then copies the two blocks they point to into one payload array. Offsets are measured
 * from the record's starting position, and size3 returns offsetC + lengthD.
 */
package formula;

public final class OffsetRecord2 extends StubRecordOne {

  private int fieldA;
  private int lengthB;
  private int offsetC;
  private int lengthD;
  private byte[] payload;

  public OffsetRecord2() {
    this.fieldA = 0;
    this.lengthB = 0;
    this.offsetC = 0;
    this.lengthD = 0;
    this.payload = null;
    this.fieldA = 0;
    this.lengthB = 0;
    this.offsetC = 0;
    this.lengthD = 0;
    this.payload = null;
  }

  @Override public final void onReleased() {
    this.payload = null;
  }

  @Override public final boolean read(DataReader dataReader) {
    boolean success;

    // Recorded before the base read so that fieldA and offsetC can be turned into absolute
    // positions.
    int startPosition = dataReader.position();
    success = super.read(dataReader);
    CurrencyData.readInt32(dataReader);
    CurrencyData.readInt32(dataReader);
    this.fieldA = CurrencyData.readInt32(dataReader);
    this.lengthB = CurrencyData.readInt32(dataReader);
    this.offsetC = CurrencyData.readInt32(dataReader);
    this.lengthD = CurrencyData.readInt32(dataReader);
    // The block at fieldA fills indices 0 to lengthB - 1, and the block at offsetC follows from
    // index lengthB.
    this.payload = new byte[this.lengthB + this.lengthD];
    dataReader.seek(this.fieldA + startPosition);
    CurrencyData.readFully(dataReader, this.payload, 0, this.lengthB, true);

    // The reader ends just past the second block: start 0, offsetC 60 and lengthD 4 leave it at
    // 64, matching size3's 60 + 4.
    dataReader.seek(startPosition + this.offsetC);
    CurrencyData.readFully(dataReader, this.payload, this.lengthB, this.lengthD, true);
    return success;
  }

  @Override public final int size3() {
    super.size3();
    return this.offsetC + this.lengthD;
  }
}
