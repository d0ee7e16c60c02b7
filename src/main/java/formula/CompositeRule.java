package formula;

/**
 * Paragraph build record: a build atom, a paragraph build atom and a list of pair entries.
 */
final class CompositeRule extends LineStyle
{
  private BuildAtom header = null;
  
  private ParaBuildAtom footer = null;
  
  private ValueList items = null;
  
  public CompositeRule()
  {
    // The record type passed to the base is RT_ParaBuild.
    super((byte) 15, '\0', (char) RecordTypes.RT_ParaBuild.code);

    this.header = new BuildAtom();
    this.footer = new ParaBuildAtom();
    this.items = CurrencyData.newDefault();
  }
  
  @Override
  public final void onReleased()
  {
    if (this.header != null)
    {
      this.header.release();
      this.header = null;
    }

    if (this.footer != null)
    {
      this.footer.release();
      this.footer = null;
    }

    CurrencyData.clearList(this.items);

    if (this.items != null)
    {
      this.items.release();
      this.items = null;
    }
  }

  /**
   * Reads the build atom, the paragraph build atom and then pair entries until the body's bytes
   * run out or a read fails; returns whether every read succeeded.
   */
  @Override
  public final boolean readBody(ByteArraySource source, IdCounter counter)
  {
    DrawingState context = (DrawingState) counter;
    int end = 0;
    int start = 0;
    boolean res = this.header.readBody(source, context);
    
    // The footer is read only after the header is accepted.
    if (res)
    {
      res = this.footer.readBody(source, context);
    }

    // bytes left for the pair entries
    end = this.style.length - 48;

    // Reading stops when the bytes run out or an entry fails. It also stops when an entry consumes
    // nothing, which keeps the loop from spinning without advancing.
    while (end > 0 && res)
    {
      PairRule descr = new PairRule();
      // The entry is appended before it is read, so an entry that fails to match still stays in
      // items.
      CurrencyData.appendToList(this.items, descr, false);

      start = source.position;
      res = res && descr.read(source, context);

      if (source.position <= start)
      {
        break;
      }

      // An entry that reads 20 of the 52 remaining bytes leaves 32.
      end -= source.position - start;
    }

    return res;
  }

  /**
   * Returns the size: the base count plus those of the header, the footer and every pair entry.
   */
  @Override
  public final int getCount()
  {
    int res = super.getCount();
    int end = 0;
    int size = 0;

    res += this.header.getCount();
    res += this.footer.getCount();

    // The total is the base count plus the header, the footer and every entry's own total.
    for (end = 0, size = CurrencyData.sizeOf(this.items); end < size; end++)
    {
      PairRule descr = CurrencyData.itemAt(this.items, end);
      int data = descr.getTotalSize();
      res += data;
    }

    return res;
  }
  
  @Override
  public final boolean writeBody(ByteArrayWriter writer, IdCounter counter)
  {
    DrawingState context = (DrawingState) counter;
    boolean res = this.header.writeBody(writer, context);
    int end = 0;
    int size = 0;
    
    // Writing short-circuits, so once one part fails the parts after it are not written.
    res = res && this.footer.writeBody(writer, context);
    
    for (end = 0, size = CurrencyData.sizeOf(this.items); end < size; end++)
    {
      PairRule descr = CurrencyData.itemAt(this.items, end);
      res = res && descr.write(writer, context);
    }
    
    return res;
  }
}
