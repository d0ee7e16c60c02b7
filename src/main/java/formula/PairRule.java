package formula;

/**
 * Entry of a paragraph build list: a level info record followed by a time node.
 */
final class PairRule extends DocumentLayoutHelper
{
  private LevelInfoRecord  first  = null;
  
  private TimeNode second = null;

  public PairRule()
  {
    super();
    
    this.first = new LevelInfoRecord();
    this.second = new TimeNode();
  }
  
  @Override
  public final void onReleased()
  {
    // Each part is nulled after release, so a second call does nothing.
    if (this.first != null)
    {
      this.first.release();
      this.first = null;
    }
    
    if (this.second != null)
    {
      this.second.release();
      this.second = null;
    }
  }

  /**
   * Reads the level info record and then the time node; returns whether both reads succeeded.
   */
  public final boolean read(ByteArraySource source, DrawingState context)
  {
    // The time node is read only if the level info record was accepted. The pair fails if either
    // part fails.
    boolean res = this.first.readBody(source, context);
    
    if (res)
    {
      res = this.second.readBody(source, context);
    }
    
    return res;
  }

  /**
   * Returns the size of the two parts together.
   */
  public final int getTotalSize()
  {
    // The pair has no bytes of its own, so its size is just the sum of its two parts.
    int res = 0;
    
    res += this.first.getCount();
    res += this.second.getCount();

    return res;
  }
  
  /**
   * Writes the level info record and then the time node; returns whether both writes succeeded.
   */
  public final boolean write(ByteArrayWriter writer, DrawingState context)
  {
    boolean res = this.first.writeBody(writer, context);
    
    // The time node is not written once the level info record has failed.
    res = res && this.second.writeBody(writer, context);

    return res;
  }
}
