package formula;

final class RunMatcher extends LineStyle
{
  public ValueList items = null;

  public RunMatcher()
  {
    super((byte) 15, '\0', (char) RecordTypes.RT_List.code);
    this.items = CurrencyData.newDefault();
  }

  @Override
  public final void onReleased()
  {
    CurrencyData.clearEntries(this.items);
    if (this.items != null)
    {
      this.items.release();
      this.items = null;
    }
  }

  @Override
  public final boolean readBody(ByteArraySource source, IdCounter status)
  {
    // The byte budget starts at this.style.length and drops by what each entry reads. For
    // example, a limit of 12 with entries of 5 and 7 bytes gives two entries.
    int remaining = this.style.length;
    int startOffset;
    boolean ok = true;
    // Read entries until the record's length is consumed.
    while (remaining > 0)
    {
      RecordFactory2 entry = new RecordFactory2();
      // The entry is appended before it is read, so a failed entry stays in items.
      CurrencyData.listAppend(this.items, entry, false);
    
      startOffset = source.position;
      ok = ok && entry.readContents(source, status);
      if (!ok)
        break;
    
      remaining -= (source.position - startOffset);
    }

    return ok;
  }

  @Override
  public final boolean writeBody(ByteArrayWriter source, IdCounter status)
  {
    int count = CurrencyData.listSize(this.items);
    boolean ok = true;
    // Entries are written in list order. Once one fails, the remaining ones are skipped.
    for (int i = 0; i < count; i += 1)
    {
      RecordFactory2 entry = (RecordFactory2)CurrencyData.listGet(this.items, i);
      ok = ok && entry.writeContents(source, status);
    }

    return ok;
  }
}
