/*
 * Wraps one child record that is chosen while reading. readBody asks selectChild, which subclasses
 * override, to create the child. It then copies this record's header style onto the child, rewinds
 * the source to where the body began and lets the child read the body. Count, write, scale and
 * visitor calls go to the child when there is one, and release frees it.
 */
package formula;

class ChainAtom extends LineStyle {
  public BaseRecordAdapter child = null;

  public ChainAtom() {
    super((byte)0, (char)0, (char)0);
    this.child = null;
  }

  @Override
  public final void onReleased() {
    if (child != null) {
      child.release();
      child = null;
    }
  }

  @Override
  public boolean readBody(ByteArraySource source, IdCounter buffer) {
    boolean result = false;
    int startPos = source.position;
    DrawingState state = (DrawingState)buffer;

    // The default selectChild returns false and leaves child null, so a plain ChainAtom never
    // reads a body.
    if (selectChild(source, state)) {
      child.apply(style);
      // selectChild may read bytes to peek at the body, so the position is restored and the child
      // reads from the body's start.
      source.position = startPos;
      if (child.readBody(source, state)) result = true;
    }

    return result;
  }

  @Override
  public final int getCount() {
    int count = 0;
    if (child != null) {
      count += child.getCount();
    }
    return count;
  }

  @Override
  public final boolean writeBody(ByteArrayWriter target, IdCounter data) {
    boolean result = false;
    if (child != null) {
      result = child.writeBody(target, data);
      // Takes the child's header back after writing, the reverse of the apply(style) call in
      // readBody.
      apply(child.getPrimitive());
    }
    return result;
  }

  public boolean selectChild(ByteArraySource source, DrawingState state) {
    return false;
  }

  @Override
  public final int scale(int height) {
    // With no child, or with a child of neither type, the base scaling result is returned.
    int size = super.scale(height);
    if (child != null) {
      if (child instanceof LineStyle) {
        size = ((LineStyle)child).scale(height);
      } else if (child instanceof CompositeRecord6) {
        size = ((CompositeRecord6)child).getSize();
      }
    }
    return size;
  }

  @Override
  public final void visitChildren(ShapeVisitor visitor) {
    if (child != null) {
      // Only LineStyle children are visited; other children are skipped.
      if (child instanceof LineStyle) {
        ((LineStyle)child).accept(visitor);
      }
    }
  }
}
