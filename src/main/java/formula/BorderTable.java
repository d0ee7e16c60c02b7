/*
 * Keeps an ordered list of BorderFlags2 entries and serializes them after the parent record as a
 * reserved zero int, then each entry in list order. Reading appends entries until the record's
 * remaining byte budget runs out, and onReleased clears and releases the list.
 */
package formula;

final class BorderTable
  extends WrapperNode
{
  private ValueList entries   = null;

  public BorderTable()
  {
    entries = CurrencyData.newList();
  }


  @Override
  public final void onReleased()
  {
    CurrencyData.clearList(entries);

    if (entries != null)
    {
      entries.release();
      entries = null;
    }
  }


  @Override
  public final boolean readContents(ByteArraySource aInput, IdCounter aContext)
  // - read this object
  {
    boolean oK = super.readContents(aInput, aContext);

    if (oK)
    {
      // Skips the 4 reserved bytes that writeContents writes as a zero int.
      aInput.skip(4);

      // The bytes left for entries are the style length less the header length and 8 more.
      int left = state.style.length - state.header.length - 8;

      BorderFlags2 entry;

      while (oK && (left > 0))
      {
        int offset = aInput.position;

        entry = new BorderFlags2();
        // The entry joins the list before it is read, so an entry whose read fails stays in the
        // list.
        CurrencyData.addItem(entries, entry, false);

        oK = oK && entry.readContents(aInput, aContext);

        int consumed = aInput.position - offset;

        // A read that advances nothing would never shrink 'left', so it ends the loop as a
        // failure.
        if (consumed <= 0)
        {
          oK = false;
        }

        left -= consumed;
      }
    }

    return oK;
  }


  @Override
  public final boolean writeContents(ByteArrayWriter aOutput, IdCounter srcRef)
  // - write this object
  {
    boolean oK = super.writeContents(aOutput, srcRef);

    if (oK)
    {
      // reserved 4 bytes

      oK = oK && CurrencyData.writeRecordInt(aOutput, 0);

      int count = CurrencyData.getLength(entries);

      for (int i=0; i<count; i++)
      {
        BorderFlags2 extent = (BorderFlags2)CurrencyData.getItem(entries, i);

        oK = oK && extent.writeContents(aOutput, srcRef);
      }
    }

    return oK;
  }
}
