/*
 * Pinned layout node storing a text style and a position, which it reports as its extent. copyInto
 * gives the target the holder's owner and points that holder's child at the target.
 */
package formula;

public final class TextAnchor
  extends LayoutNode
{

/*begin struct*/
  public CharStyle holder;/*optional*/
  public int position;
/*end struct*/
        
  public TextAnchor()
  {
      super();
    
      this.holder = null;
      this.position = 0;
    
      this.pinned = true;
  }
  
  @Override
  public void onReleased()
  {
    if (this.holder != null)
    {
      this.holder.release();
      this.holder = null;
    }

  }
  
  @Override
  public LayoutNode newInstance()
  {
    return new TextAnchor();
  }
  
  @Override
  public void copyInto(LayoutNode target, ShapeOptions2 context)
  {
    super.copyInto(target, context);
    ((TextAnchor)target).holder = this.holder == null ? null : (CharStyle)this.holder.getOwner();
        
    if (((TextAnchor)target).holder != null)
    {
      ((ChildWrapper)((TextAnchor)target).holder).setChild(target);
    }

    ((TextAnchor)target).position = this.position;
  }
  
  @Override
  public int computeExtent()
  {
    return this.position;
  }
}
