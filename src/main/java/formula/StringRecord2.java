/*
 * After the SimpleRecord fields, reads a 16-byte header quad, a character count and that many
 * chars, then seeks to the record's declared end. The result reports only whether the header step
 * ran; size3 counts 16 for the header, 4 for the count and 2 bytes per char.
 */
package formula;

public final class StringRecord2 extends SimpleRecord {

  private IntQuadRecord header;
  private int charCount;
  private char[] chars;

  public StringRecord2() {
    this.header = null;
    this.charCount = 0;
    this.chars = null;
    this.header = new IntQuadRecord();
    this.charCount = 0;
    this.chars = null;
  }

  @Override public final void onReleased() {
    if (this.header != null) {
      this.header.release();
      this.header = null;
    }
    this.chars = null;
  }

  @Override public final boolean read(DataReader dataReader) {
    boolean success;
    boolean headerOk;

    int startPosition = dataReader.position();
    success = super.read(dataReader);
    headerOk = false;
    if (success) {
      this.header.read(dataReader);
      headerOk = true;
    }
    this.charCount = CurrencyData.readInt32(dataReader);
    // The char array is allocated even when the header step failed, in which case the chars are
    // not read.
    this.chars = new char[this.charCount];
    if (headerOk) {
      CurrencyData.readChars(dataReader, this.chars, this.charCount);
    }

    // offset is used as the record's length measured from startPosition; if the reader stopped
    // anywhere else it seeks there, so start 200 with offset 64 lands on 264.
    if (dataReader.position() - startPosition != this.offset) {
      dataReader.seek(this.offset + startPosition);
    }
    return headerOk;
  }

  @Override public final int size3() {
    return super.size3() + 16 + 4 + (this.charCount << 1);
  }
}
