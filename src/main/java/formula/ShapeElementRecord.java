/*
 * A visual shape atom carrying an element type, a length, a count and flag bits after the base
 * time element value. Subclasses fix the starting time element and element types through the
 * constructor, but readBody replaces both with the values in the stream. Fields are read and
 * written in the same order, and getCount reports 20 bytes.
 */
package formula;

class ShapeElementRecord extends ShapeAtom2 {
  public TimelineElementType recordType = TimelineElementType.TL_ET_ShapeType;
  private int length = 0;
  public int count = 0;
  public int flagBits = 0;

  public ShapeElementRecord(TimeElementType shapeType, TimelineElementType elementType) {
    super((byte)0, (char)0, (char)RecordTypes.RT_VisualShapeAtom.code, shapeType);
    this.recordType = elementType;
    this.length = 0;
    this.count = 0;
    this.flagBits = 0;
  }

  @Override
  public final void onReleased() {

  }

  @Override
  public boolean readBody(ByteArraySource source, IdCounter context) {
    // The result reflects only the base read; the four field reads after it do not change it.
    boolean result = super.readBody(source, context);
    recordType = TimelineElementType.fromValue(CurrencyData.readValueFrom(source));
    length = CurrencyData.readIntFrom(source);
    count = CurrencyData.readIntFrom(source);
    flagBits = CurrencyData.readValueFrom(source);
    return result;
  }

  @Override
  public int getCount() {
    // The base 4 bytes plus four 4-byte fields gives 20.
    int size = super.getCount();
    size += 4;
    size += 4;
    size += 4;
    size += 4;
    return size;
  }

  @Override
  public boolean writeBody(ByteArrayWriter target, IdCounter context) {
    // && short-circuits, so the fields after the first failed write are not written.
    return  super.writeBody(target, context) &&
            CurrencyData.writeValueTo(target, recordType.value) &&
            CurrencyData.writeIntTo(target, length) &&
            CurrencyData.writeIntTo(target, count) &&
            CurrencyData.writeValueTo(target, flagBits);
  }
}
