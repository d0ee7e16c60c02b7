/*
 * Reads the shape element fields with a temporary ShapeElementRecord to choose the child: a sound
 * atom for the sound element type, a shape selector for the shape element type, and a failure for
 * any other type.
 */
package formula;

final class VisualShapeSelector extends ChainAtom {
  public VisualShapeSelector() { }

  @Override
  public final boolean selectChild(ByteArraySource source, DrawingState state) {
    ShapeElementRecord shapeRec = new ShapeElementRecord(TimeElementType.TL_TVET_Shape, TimelineElementType.TL_ET_ShapeType);
    shapeRec.apply(style);
    // This moves the source forward; ChainAtom.readBody rewinds it before the chosen child reads.
    boolean valid = shapeRec.readBody(source, state);

    switch (shapeRec.recordType) {
      case TL_ET_SoundType:
        this.child = new SoundAtom();
        break;
      case TL_ET_ShapeType:
        // ShapeSelector is itself a chain, so it peeks at the same body again to choose between a
        // chart element and shape data.
        this.child = new ShapeSelector();
        break;
      default:
        // An unknown element type fails even if the read succeeded, and child stays unset.
        valid = false;
        break;
    }

    shapeRec.release();
    return valid;
  }
}
