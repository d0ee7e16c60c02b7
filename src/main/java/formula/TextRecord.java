/*
 * After the StubRecordOne fields, reads a flag and then a font record whose type is chosen from
 * the declared record length. It then skips any bytes left before the declared end. size3 adds 4
 * for the flag plus the font record's size5.
 */
package formula;

public final class TextRecord extends StubRecordOne {

  public int flag;
  public LogFontRecord textBody;

  public TextRecord() {
    this.flag = 0;
    this.textBody = null;
    this.flag = 0;
    this.textBody = null;
  }

  @Override
  public final void onReleased() {
    if (this.textBody != null) {
      this.textBody.release();
      this.textBody = null;
    }
  }

  @Override
  public final boolean read(final DataReader dataReader) {
    boolean success;

    int startPosition = dataReader.position();
    success = super.read(dataReader);
    this.flag = CurrencyData.readInt32(dataReader);
    // offset 400 gives 388, which is above 320, so ExtLogFontPanoseRecord is chosen; offset 300
    // gives 288, so LogFontRecord is used.
    if (this.offset - 12 > 320) {
      this.textBody = new ExtLogFontPanoseRecord();
    } else {
      this.textBody = new LogFontRecord();
    }
    success = success && this.textBody.read(dataReader);
    // Skips only forward: if the font read stopped 92 bytes into a 100-byte record, 8 bytes are
    // skipped, and a reader already at or past the end is left alone.
    if (dataReader.position() - startPosition < this.offset) {
      dataReader.skip(this.offset - (dataReader.position() - startPosition));
    }
    return success;
  }

  @Override
  public final int size3() {
    return super.size3() + 4 + this.textBody.size5();
  }
}
