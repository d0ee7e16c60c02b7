/*
 * On top of QuadIntRecord, reads three header ints, a ChildList, a ByteTripleRecord, a skipped int
 * and four size/length ints, and then two byte blocks stored back to back in data. The children
 * are read only after a successful base read, and the result is true only when they were. size3
 * returns lengthA + lengthB rather than a sum of field sizes.
 */
package formula;

public final class PictureData extends QuadIntRecord {

  public int flags;
  public int shortA;
  public int shortB;
  public int sizeA;
  public int sizeB;
  public int lengthA;
  public int lengthB;
  public int intA;
  public int intB;
  public byte[] data;
  public ChildList blipData;
  private ByteTripleRecord effectList;

  public PictureData() {
    this.flags = 0;
    this.blipData = null;
    this.effectList = null;
    this.flags = 0;
    this.blipData = new ChildList();
    this.effectList = new ByteTripleRecord();
  }

  @Override
  public final void onReleased() {
    if (this.blipData != null) {
      this.blipData.release();
      this.blipData = null;
    }
    if (this.effectList != null) {
      this.effectList.release();
      this.effectList = null;
    }
  }

  @Override
  public final boolean read(final DataReader dataReader) {
    boolean success;
    boolean blipOk;
    boolean effectOk;

    success = super.read(dataReader);
    // These three ints are read whatever the base result.
    this.flags = CurrencyData.readInt32(dataReader);
    this.shortA = CurrencyData.readInt32(dataReader);
    this.shortB = CurrencyData.readInt32(dataReader);

    blipOk = false;
    if (success) {
      this.blipData.read(dataReader);
      blipOk = true;
    }
    effectOk = false;
    if (blipOk) {
      this.effectList.read(dataReader);
      effectOk = true;
    }
    CurrencyData.readInt32(dataReader);

    this.sizeA = CurrencyData.readInt32(dataReader);
    this.sizeB = CurrencyData.readInt32(dataReader);
    this.lengthA = CurrencyData.readInt32(dataReader);
    this.lengthB = CurrencyData.readInt32(dataReader);

    // data is sized from sizeB and lengthB: sizeB 20 and lengthB 100 give 120 bytes, with the
    // second block starting at index 20.
    this.data = new byte[this.sizeB + this.lengthB];

    CurrencyData.readFully(dataReader, this.data, 0, this.sizeB, true);
    CurrencyData.readFully(dataReader, this.data, this.sizeB, this.lengthB, true);

    // Copies the inherited right and bottom as they stand after all the reads above.
    this.intA = this.right;
    this.intB = this.bottom;
    return effectOk;
  }

  @Override
  public final int size3() {
    super.size3();
    return this.lengthA + this.lengthB;
  }
}
