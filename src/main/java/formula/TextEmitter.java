/*
 * Walks visited layout nodes and builds their text in one buffer. Text shapes add their text,
 * while other blocks and the ranges of columns, table rows and paragraphs each add a single space.
 * At each paragraph start, a collector holding the buffer's current length is added to the shared
 * output list.
 */
package formula;

/**
 * Collects the text of visited nodes and records paragraph positions.
 */
final class TextEmitter extends BaseElementFilter
{
  public TextBuilder buffer = null;
  
  private Document context = null;
  
  private ValueList output = null;
  
  public TextEmitter(Document context, ValueList output)
  {
    super();
    
    this.context = context;
    this.output = output;
    this.buffer = new TextBuilder();
  }
  
  @Override
  public final void onReleased()
  {
    if (this.buffer != null)
    {
      // Nulling the field after release means a second release call skips the buffer.
      this.buffer.release();
      this.buffer = null;
    }
  }
  
  @Override
  public final void onElementStart(LayoutNode node, int start, int end)
  {
    if (node instanceof Paragraph)
    {
      int count = this.buffer.length();
      // The buffer length before the paragraph's own text is its offset: with 12 characters
      // collected so far, the collector gets 12.
      ParagraphCollector collector = new ParagraphCollector(count, this.context, (Paragraph) node);
      
      CurrencyData.appendToList(this.output, collector, false);
    }
  }
  
  @Override
  public final void onElementRange(LayoutNode node, int start, int end, int depth)
  {
    if (node instanceof Column || node instanceof TableRow3 || node instanceof Paragraph)
    {
      // The space keeps the text of neighbouring cells, rows and paragraphs from running together.
      this.buffer.appendString(" ");
    }
  }

  /**
   * Called for one block.
   */
  @Override
  public final void onBlock(LayoutNode node, int index)
  {
    if (node instanceof TextShape)
    {
      StringValue text = ((TextShape) node).getText();
      
      if (text != null)
      {
        this.buffer.appendText(text);
      }
    }
    else
    {
      // A block that is not a text shape stands in as one space.
      this.buffer.appendString(" ");
    }
  }
}
