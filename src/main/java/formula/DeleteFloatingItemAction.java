/*
 * Switches a floating item between floating and inline. execute converts the held anchor to
 * inline. undo places a new floating object at floatRange, using the old anchor's absolute
 * position and size, and copies the saved shape's attributes and the old wrap type onto it. It
 * then swaps the held anchor for the new one and maps the old sequence number to the new one
 * through the context. floatingItem2 holds the retained shape taken in the constructor, which undo
 * rebuilds from.
 */
package formula;

/**
 * floatRange is only set by onChanged, so onChanged must run before undo.
 */
final class DeleteFloatingItemAction extends FloatingItemAction
{
  private Shape2 floatingItem2 = null;
  private TextCursor floatRange = null;

  public DeleteFloatingItemAction(Document parent, FloatingShapeAnchor floatingItem)
  {
    super(parent, floatingItem, ArrayUtils.convert(new StringValue("Delete Floating Item")));
    ShapeBase2 item = floatingItem.getShape();
    // The shape is retained here and released in onReleased; an anchor without a shape leaves
    // floatingItem2 null.
    this.floatingItem2 = (Shape2)(item != null ? item.retain() : null);
    this.floatRange = null;
  }

  @Override
  public final void onReleased()
  {
    if (this.floatingItem2 != null)
    {
      this.floatingItem2.release();
      this.floatingItem2 = null;
    }
    if (this.floatRange != null)
    {
      this.floatRange.release();
      this.floatRange = null;
    }
  }

  @Override
  public final void onChanged()
  {
    // The cursor is taken at offset 0 of the anchor and lifted to the top node, so undo reinserts
    // at that top-level position.
    this.floatRange = this.floatingItem.anchor.newCursor(0, false);
    this.floatRange.moveToTopNode();
  }


  @Override
  public final boolean undo(TextDocumentRecord record)
  {
    TextCursor cursor = this.floatRange.copy();
    // Geometry and wrapping are read from the old anchor before it is released below.
    double left = this.floatingItem.getAbsoluteHorizontal();
    double top = this.floatingItem.getAbsoluteVertical();
    double width = this.floatingItem.getAbsoluteWidth();
    double height = this.floatingItem.getAbsoluteHeight();
    ShapeNode shape1;
    // A picture is rebuilt from its imageData. Any other shape is passed whole to the other
    // placeObject overload.
    if (this.floatingItem2 instanceof PictureShape)
      shape1 = this.context2.store.placeObject(cursor, left, top, width, height, ((PictureShape)this.floatingItem2).imageData);
    else
      shape1 = this.context2.store.placeObject(this.floatingItem2, cursor, left, top, width, height);
    ((Shape2)shape1.shapeAnchor.getShape()).copyAttributes(this.floatingItem2, -4);
    shape1.shapeAnchor.applyWrapType(this.floatingItem.wrapType);

    // A new anchor is created; replace the old one and relink under its sequence number.
    int oldIndex = this.floatingItem.sequence;
    if (this.floatingItem != null)
    {
      this.floatingItem.release();
      this.floatingItem = null;
    }
    // The new anchor is retained so this action keeps its own hold. Later undo runs and
    // onChildChanged match against its sequence.
    this.floatingItem = (FloatingShapeAnchor)(shape1.shapeAnchor != null ? shape1.shapeAnchor.retain() : null);

    this.context.refresh(oldIndex, this.floatingItem.sequence, this.floatingItem, true);

    cursor.release();
    return true;
  }

  @Override
  public final boolean execute(TextDocumentRecord record)
  {
    this.floatingItem.convertToInline();
    return true;
  }

}
