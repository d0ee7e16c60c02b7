package formula;

/**
 * Layout node with optional text blocks before and after it.
 */
public class BoundaryNode extends LayoutNode
{
  public TextBlock before = null;

  public TextBlock after = null;
  
  public Head head = null;
  
  public Tail2 tail = null;
  
  public BoundaryNode()
  {
    super();

    this.before = null;
    this.after = null;
    this.head = null;
    this.tail = null;
  }
  
  @Override
  public void onReleased()
  {
    if (this.before != null)
    {
      this.before.release();
      this.before = null;
    }

    if (this.after != null)
    {
      this.after.release();
      this.after = null;
    }
    
    if (this.head != null)
    {
      this.head.release();
      this.head = null;
    }
    
    if (this.tail != null)
    {
      this.tail.release();
      this.tail = null;
    }
  }
  
  /**
   * Returns the size.
   */
  @Override
  public int getSize()
  {
    // A boundary node takes up exactly one position.
    return 1;
  }
  
  /**
   * Returns the extent size.
   */
  @Override
  public int computeExtent()
  {
    return 1;
  }
  
  /**
   * Returns the absolute index of a position in the node.
   * 
   * @param start the position.
   */
  @Override
  public int locateOffset(int start)
  {
    // The position is relative to the node's start. A start of 40 and a position of 0 give index
    // 40.
    return this.getStart() + start;
  }
  
  /**
   * Sets the head and the tail, retaining each new one and releasing the one it replaces.
   */
  public final void setParts(Head head, Tail2 content)
  {
    // When the same head is passed again, nothing changes. This keeps the current head from being
    // released before it is retained again.
    if (this.head != head)
    {
      Head oldHead = this.head;
      
      if (oldHead != null)
      {
        oldHead.release();
        oldHead = this.head = null;
      }
      
      // The new head is retained here, so the caller keeps its own reference.
      this.head = (Head) ((head == null) ? null : head.retain());
    }
    
    if (this.tail != content)
    {
      Tail2 oldTail = this.tail;
      
      if (oldTail != null)
      {
        oldTail.release();
        oldTail = this.tail = null;
      }
      
      this.tail = (Tail2) ((content == null) ? null : content.retain());
    }
  }
  
  /**
   * Returns the head as the node's view.
   */
  @Override
  public final DocumentLayoutHelper createView()
  {
    Head head = this.head;
    
    // The head is returned retained, and null when there is none.
    DocumentLayoutHelper res = (head == null) ? null : head.retain();

    return res;
  }
  
  /**
   * Returns null: a boundary node makes no new instance.
   */
  @Override
  public LayoutNode newInstance()
  {
    return null;
  }
  
  /**
   * Copies this node into another one, sharing the before and after blocks.
   * 
   * @param dest the node copied into.
   * @param src the shape options.
   */
  @Override
  public void copyInto(LayoutNode dest, ShapeOptions2 src)
  {
    super.copyInto(dest, src);
    
    BoundaryNode copy = (BoundaryNode) dest;
    TextBlock block = this.before;
    
    // The blocks are shared by retaining them, not copied. Head and tail are not carried over to
    // the copy.
    copy.before = (TextBlock) ((block == null) ? null : block.retain());
    block = this.after;
    copy.after = (TextBlock) ((block == null) ? null : block.retain());
  }
  
  /**
   * Reports the node to the filter.
   */
  @Override
  public final void visit(int offset, int parIndex, int section, BaseElementFilter filter)
  {
    // The whole node is reported to the filter as one block at the given offset.
    filter.onBlock(this, offset);
  }
  
  /**
   * Creates the block before the node if it is missing.
   */
  public final void ensureBefore()
  {
    if (this.before == null)
    {
      BaseDocument doc = this.getTheme();
      
      this.before = new TextBlock();
      // A new block is loaded from this node's theme document.
      this.before.load((ShapeGroup) doc);
    }
  }
  
  /**
   * Creates the block after the node if it is missing.
   */
  public final void ensureAfter()
  {
    if (this.after == null)
    {
      BaseDocument doc = this.getTheme();
      
      this.after = new TextBlock();
      this.after.load((ShapeGroup) doc);
    }
  }
  
  @Override
  public final void layoutAt(ValueList list, TextRange range)
  {
    super.layoutAt(list, range);

    // A command is added only when a block exists and the node intersects the range.
    if ((this.after != null || this.before != null) && this.intersects(range))
    {
      ShapeGroup group = (ShapeGroup) this.getTheme();
      
      // The after block is used only for CopyableAtom nodes, otherwise the before block. At most
      // one command is added per node.
      if (this.after != null && this instanceof CopyableAtom)
      {
        AnimationEditCommand afterCommand = new AnimationEditCommand(group, true, this.after, this);
        
        CurrencyData.appendToList(list, afterCommand, false);
      }
      else
      {
        if (this.before != null)
        {
          AnimationEditCommand beforeCommand = new AnimationEditCommand(group, false, this.before, this);
          
          CurrencyData.appendToList(list, beforeCommand, false);
        }
      }
    }
  }
  
  /**
   * Applies the block edit forward or backward.
   */
  @Override
  public final void accept(ShapeGroup book, boolean isForward)
  {
    AnimationEditCommand command = null;
    
    if (this.after != null || this.before != null)
    {
      // The block is chosen the same way as in layoutAt.
      if (this.after != null && this instanceof CopyableAtom)
      {
        command = new AnimationEditCommand(book, true, this.after, this);
      }
      else if (this.before != null)
      {
        command = new AnimationEditCommand(book, false, this.before, this);
      }
      
      if (command != null)
      {
        if (isForward)
        {
          command.redo();
        }
        else
        {
          command.undo();
        }
        
        // The command is applied at once and released, so no command outlives this call.
        command.release();
      }
    }
  }
}
