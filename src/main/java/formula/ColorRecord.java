/*
 * Holds one IntQuadRecord that is read after the ChunkRecord fields and released with this record;
 * size3 counts it as 16 bytes.
 */
package formula;

public final class ColorRecord extends ChunkRecord {

  public IntQuadRecord colorMap;

  public ColorRecord() {
    this.colorMap = null;
    this.colorMap = new IntQuadRecord();
  }

  @Override public final void onReleased() {
    if (this.colorMap != null) {
      this.colorMap.release();
      this.colorMap = null;
    }
  }

  @Override public final boolean read(DataReader dataReader) {
    boolean superOk;
    boolean colorOk;

    superOk = super.read(dataReader);
    colorOk = false;
    if (superOk) {
      // The quad is read only after a successful base read, and its own result is not checked, so
      // the return value depends on the base read alone.
      this.colorMap.read(dataReader);
      colorOk = true;
    }
    return colorOk;
  }

  @Override public final int size3() {
    return super.size3() + 16;
  }
}
