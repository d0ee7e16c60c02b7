package formula;

/**
 * Container node holding an optional paragraph and a level.
 */
final class IndentNode extends ContainerNode
{
  public Paragraph2 paragraph = null;
  
  public int level = 0;
  
  public IndentNode()
  {
    super();
    
    this.pinned = true;

    this.paragraph = null;
    this.level = 0;
  }
  
  @Override
  public final void onReleased()
  {
    if (this.paragraph != null)
    {
      this.paragraph.release();
      this.paragraph = null;
    }
  }
  
  /**
   * Returns a new instance.
   */
  @Override
  public final LayoutNode newInstance()
  {
    return new IndentNode();
  }

  /**
   * Copies this node into another one.
   */
  @Override
  public final void copyInto(LayoutNode instance, ShapeOptions2 context)
  {
    super.copyInto(instance, context);

    ((IndentNode) instance).paragraph = (this.paragraph == null) ? null : (Paragraph2) this.paragraph.getOwner();

    // The copy holds the owner of this paragraph, not the paragraph itself. When that owner
    // exists, its child is pointed at the copy.
    if ((((IndentNode) instance).paragraph) != null)
    {
      ((ChildWrapper) ((IndentNode) instance).paragraph).setChild(instance);
    }

    ((IndentNode) instance).level = this.level;
  }
  
  /**
   * Returns the level as the size of the node.
   */
  @Override
  public final int getSize()
  {
    // The size is the level, so a node at level 0 has size 0, unlike the fixed size 1 of a
    // BoundaryNode.
    int res = this.level;
    
    return res;
  }
  
  /**
   * Appends a carriage return and, unless {@code addSpace} is set, a line feed.
   */
  @Override
  public final void collectInto(TextBuffer dest, boolean addSpace)
  {
    super.collectInto(dest, addSpace);
    
    if (dest == null)
    {
      dest = new TextBuffer();
    }
    
    // The output always ends in "\r", or in "\r\n" when addSpace is false.
    CurrencyData.appendChar(dest, '\r');
    
    if (!addSpace)
    {
      if (dest == null)
      {
        dest = new TextBuffer();
      }

      CurrencyData.appendChar(dest, '\n');
    }
  }
}
