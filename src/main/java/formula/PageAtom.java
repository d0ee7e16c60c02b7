/*
 * A visual page atom that hands reading, writing and size to ShapeAtom2 unchanged, so its body is
 * the single 4-byte time element value, which starts out as page.
 */
package formula;

final class PageAtom extends ShapeAtom2 {
  public PageAtom() {
    // Version and instance are zero, and the record type is the visual page code.
    super((byte)0, (char)0, (char)RecordTypes.RT_VisualPageAtom.code, TimeElementType.TL_TVET_Page);
  }

  @Override
  public final void onReleased() {

  }

  @Override
  public final boolean readBody(ByteArraySource source, IdCounter context) {
    return super.readBody(source, context);
  }

  @Override
  public final int getCount() {
    return super.getCount();
  }

  @Override
  public final boolean writeBody(ByteArrayWriter output, IdCounter context) {
    return super.writeBody(output, context);
  }
}
