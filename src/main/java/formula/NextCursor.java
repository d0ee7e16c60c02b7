package formula;

final class NextCursor extends CharStyle
{

  public NextCursor(DocumentLayoutHelper owner)
  {
    super(owner);
  }
  
  @Override
  public final void onReleased()
  {
  }
  
  /**
   * @return the parent entity style.
   */
  @Override
  public final CharStyle getParentStyle()
  {
    LayoutNode node = this.getRootFormula();
    
    // The parent style is the owner node's bounds style, or null when there is no owner node.
    CharStyle res = (node != null) ? node.getBounds(true) : null;
    
    return res;
  }
  
  /**
   * @return the kind of entity style.
   */
  @Override
  public final int getKind()
  {
    return RunKind.DEFAULT;
  }
}
