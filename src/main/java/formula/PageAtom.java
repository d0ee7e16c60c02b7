package formula;

final class PageAtom extends ShapeAtom2 {
  public PageAtom() {
    super((byte)0, (char)0, (char)RecordTypes.RT_VisualPageAtom.code, TimeElementType.TL_TVET_Page);
  }

  @Override
  public final void onReleased() {

  }

  @Override
  public final boolean read(ByteArraySource source, IdCounter context) {
    return super.read(source, context);
  }

  @Override
  public final int getCount() {
    return super.getCount();
  }

  @Override
  public final boolean write(ByteArrayWriter output, IdCounter context) {
    return super.write(output, context);
  }
}
