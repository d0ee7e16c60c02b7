/*
 * Holds a sequence of StreamEntry records that follow the base WrapperNode content and a four-byte
 * field. readContents keeps creating entries until a byte budget computed from the base state is
 * used up. writeContents emits a zero for the skipped field, then each entry in list order.
 * onReleased frees the entries and then the list.
 */
package formula;

final class StreamEntryList extends WrapperNode
{
    private ValueList entries;


    public StreamEntryList()
    {
        super();
        entries = CurrencyData.newDefault();
    }


    @Override
    public final void onReleased()
    {
        // The entries held in the list are released before the list object itself.
        CurrencyData.releaseList(entries);

        if (entries != null)
        {
            entries.release();
            entries = null;
        }
    }
    

    @Override
    public final boolean readContents(ByteArraySource source, IdCounter window)
    {
        boolean valid = super.readContents(source, window);

        if (valid == true)
        {
            source.skip(4);
            int bytesLeft;
            int position;

            // The budget is state.style.length minus state.header.length minus 8, less what each
            // entry consumes. For example, a budget of 24 with 12-byte entries reads two entries
            // and stops at 0.
            for (bytesLeft = this.state.style.length - this.state.header.length - 8; valid == true && bytesLeft > 0; bytesLeft -= source.position - position)
            {
                StreamEntry entry = new StreamEntry();
                // Each entry joins the list before it is read, so an entry that fails to read is
                // still kept and later released with the others.
                CurrencyData.addToList(entries, entry, false);
                position = source.position;
                valid = valid == true && entry.readContents(source, window);

                // Stops if an entry consumed no bytes, since the budget would otherwise never
                // shrink and the loop would not end.
                if (source.position <= position)
                    break;
            }
        }

        return valid;
    }


    @Override
    public final boolean writeContents(ByteArrayWriter source, IdCounter window)
    {
        boolean valid = super.writeContents(source, window);

        if (valid == true)
        {
            // Writes a zero in place of the four bytes that readContents skips.
            valid = valid && CurrencyData.writeInt32(source, 0);
            // Entries are written in stored order; once one fails, the && stops writing the rest.
            int argCount = CurrencyData.argCount(entries);

            for (int i = 0; i < argCount; i++)
            {
                StreamEntry entry = (StreamEntry) CurrencyData.argAt(entries, i);
                valid = valid && entry.writeContents(source, window);
            }
        }

        return valid;
    }
}
