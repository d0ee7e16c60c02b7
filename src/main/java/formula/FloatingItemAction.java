package formula;

class FloatingItemAction extends BaseCommand
{
  public FloatingShapeAnchor floatingItem = null;

  public FloatingItemAction(Document parent, FloatingShapeAnchor floatingItem, StringValue name)
  {
    super(parent, name);
    this.floatingItem = (FloatingShapeAnchor)(floatingItem != null ? floatingItem.retain() : null);
  }

  @Override
  public void onReleased()
  { 
    if (this.floatingItem != null)
    {
      this.floatingItem.release();
      this.floatingItem = null;
    }
  }
  
  /**
   * If floatingItem is null on entry, nothing is replaced. On a
   * match, the held anchor is swapped for newChild, which is retained.
   */
  @Override
  public final void onChildChanged(int oldIndex, int newIndex, DocumentLayoutHelper newChild, boolean simple)
  {
    // Locate a matching item and replace it
    if (this.floatingItem != null && oldIndex == this.floatingItem.sequence)
    {
      this.floatingItem.release();
      this.floatingItem = (FloatingShapeAnchor)(newChild != null ? newChild.retain() : null);
    }
  }

}
