/*
 * A visual shape atom that follows the base type value with an element type, a length, a count and
 * flag bits. These fields are read and written in that order after the base value. The size is the
 * base 4 bytes plus 4 bytes for each field, 20 in all.
 */
package formula;

final class ShapeDataAtom extends ShapeAtom2 {
  private TimelineElementType recordType = TimelineElementType.TL_ET_ShapeType;
  public int length = 0;
  public int count = 0;
  public int flagBits = 0;

  public ShapeDataAtom() {
    super((byte)0, (char)0, (char)RecordTypes.RT_VisualShapeAtom.code, TimeElementType.TL_TVET_Shape);
    this.recordType = TimelineElementType.TL_ET_ShapeType;
    this.length = 0;
    this.count = 0;
    this.flagBits = 0;
  }

  @Override
  public final void onReleased() {

  }

  @Override
  public final boolean readBody(ByteArraySource source, IdCounter context) {
    // The return value comes only from the base read; the four field reads that follow cannot turn
    // it to false.
    boolean result = super.readBody(source, (DrawingState)context);
    recordType = TimelineElementType.fromValue(CurrencyData.readValueFrom(source));
    length = CurrencyData.readIntFrom(source);
    // count goes through readValueFrom here, and writeBody matches this with writeValueTo.
    count = CurrencyData.readValueFrom(source);
    flagBits = CurrencyData.readValueFrom(source);
    return result;
  }

  @Override
  public final int getCount() {
    // 4 from the base plus 4 × 4 gives 20.
    int total = super.getCount();
    total += 4;
    total += 4;
    total += 4;
    total += 4;
    return total;
  }

  @Override
  public final boolean writeBody(ByteArrayWriter output, IdCounter context) {
    boolean result = false;

    // Each field is written only after the one before it succeeded, so the first failure ends the
    // write with false.
    if (super.writeBody(output, (DrawingState)context)) {
      if (CurrencyData.writeValueTo(output, recordType.value)) {
        if (CurrencyData.writeIntTo(output, length)) {
          if (CurrencyData.writeValueTo(output, count)) {
            result = CurrencyData.writeValueTo(output, flagBits);
          }
        }
      }
    }

    return result;
  }
}
