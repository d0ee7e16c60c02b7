/*
 * Base for time element atoms whose body is one 4-byte value, read with readValueFrom and mapped
 * to a TimeElementType. The constructor passes zero for version and instance and keeps only the
 * record type and the starting type.
 */
package formula;

class ShapeAtom2 extends LineStyle {
  public TimeElementType type = TimeElementType.TL_TVET_Shape;

  public ShapeAtom2(byte version, char instance, char recordType, TimeElementType type) {
    super((byte)0, (char)0, recordType);
    this.type = type;
  }

  @Override
  public void onReleased() {

  }

  @Override
  public boolean readBody(ByteArraySource source, IdCounter context) {
    // Always reports success; this read replaces the type given to the constructor.
    type = TimeElementType.fromValue(CurrencyData.readValueFrom(source));
    return true;
  }

  @Override
  public int getCount() {
    // Four bytes, for the single type value.
    return 4;
  }

  @Override
  public boolean writeBody(ByteArrayWriter output, IdCounter context) {
    return CurrencyData.writeValueTo(output, type.value);
  }
}
