/*
 * Wraps one IntQuadRecord that is read after the EmptyRecord2 fields. The nested read's own result
 * becomes the return value, so a failure at either level returns false, and size3 adds the quad's
 * 16 bytes.
 */
package formula;

public final class EffectRecord extends EmptyRecord2 {

  private IntQuadRecord effects;

  public EffectRecord() {
    this.effects = null;
    this.effects = new IntQuadRecord();
  }

  @Override
  public final void onReleased() {
    if (this.effects != null) {
      this.effects.release();
      this.effects = null;
    }
  }

  @Override
  public final boolean read(final DataReader dataReader) {
    boolean success;

    success = super.read(dataReader);
    if (success) {
      success = this.effects.read(dataReader);
    }
    return success;
  }

  @Override
  public final int size3() {
    return super.size3() + 16;
  }
}
