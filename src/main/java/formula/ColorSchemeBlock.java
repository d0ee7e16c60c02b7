/*
 * Reads three nested records in a fixed order after the ChunkRecord fields: one quad and then two
 * pairs. Each step runs only if the one before it was reached, so a failed base read leaves all
 * three unread and returns false. onReleased releases and drops each child, and size3 counts 16 +
 * 8 + 8 bytes for them.
 */
package formula;

public final class ColorSchemeBlock extends ChunkRecord {

  private IntQuadRecord fillBlock;
  private IntPairRecord lineBlock;
  private IntPairRecord shadowBlock;

  public ColorSchemeBlock() {
    this.fillBlock = null;
    this.lineBlock = null;
    this.shadowBlock = null;
    this.fillBlock = new IntQuadRecord();
    this.lineBlock = new IntPairRecord();
    this.shadowBlock = new IntPairRecord();
  }

  @Override
  public final void onReleased() {
    if (this.fillBlock != null) {
      this.fillBlock.release();
      this.fillBlock = null;
    }
    if (this.lineBlock != null) {
      this.lineBlock.release();
      this.lineBlock = null;
    }
    if (this.shadowBlock != null) {
      this.shadowBlock.release();
      this.shadowBlock = null;
    }
  }

  @Override
  public final boolean read(final DataReader dataReader) {
    boolean success;
    boolean color0Ok;
    boolean color1Ok;

    success = super.read(dataReader);

    color0Ok = false;
    // The nested reads' own results are not used; each flag records only that the previous step
    // ran, so the order fill, line, shadow must match the stream.
    if (success) {
      this.fillBlock.read(dataReader);
      color0Ok = true;
    }
    color1Ok = false;
    if (color0Ok) {
      this.lineBlock.read(dataReader);
      color1Ok = true;
    }
    boolean colorSchemeOk = false;
    if (color1Ok) {
      this.shadowBlock.read(dataReader);
      colorSchemeOk = true;
    }
    return colorSchemeOk;
  }

  @Override
  public final int size3() {
    return super.size3() + 16 + 8 + 8;
  }
}
