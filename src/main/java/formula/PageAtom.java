package formula;

final class PageAtom extends ShapeAtom2 {
  public PageAtom() {
    super((byte)0, (char)0, (char)RecordTypes.RT_VisualPageAtom.code, TimeElementType.TL_TVET_Page);
  }

  @Override
  public final void onReleased() {

  }

  @Override
  public final boolean accepts(ByteArraySource source, IdCounter context) {
    return super.accepts(source, context);
  }

  @Override
  public final int getCount() {
    return super.getCount();
  }

  @Override
  public final boolean allowsDrop(ByteArrayWriter output, IdCounter context) {
    return super.allowsDrop(output, context);
  }
}
