/*
 * Peeks at the shape body's type value with a temporary ShapeAtom2 to choose the child: a chart
 * element shape for the chart element type, or a shape data atom for any other type.
 */
package formula;

final class ShapeSelector extends ChainAtom {
  public ShapeSelector() { }

  @Override
  public final boolean selectChild(ByteArraySource source, DrawingState state) {
    boolean result = false;
    ShapeAtom2 shapeAtom = new ShapeAtom2((byte)0, (char)0, (char)RecordTypes.RT_VisualShapeAtom.code, TimeElementType.TL_TVET_Shape);

    shapeAtom.apply(style);

    // This read moves the source forward; ChainAtom.readBody rewinds it before the child reads.
    if (shapeAtom.readBody(source, state)) {
      result = true;
    }

    // The child is set even when the peek fails, but then the method returns false and the child
    // never reads.
    if (shapeAtom.type == TimeElementType.TL_TVET_ChartElement) {
      this.child = new ChartElementShape();
    } else {
      this.child = new ShapeDataAtom();
    }

    shapeAtom.release();
    return result;
  }
}
