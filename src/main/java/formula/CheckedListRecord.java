/*
 * Holds a list of ValueSlot entries stored as a byte length followed by the encoded entries. read
 * keeps reading entries until that many bytes have been consumed. check writes the summed entry
 * sizes and then each entry.
 */
package formula;

public final class CheckedListRecord extends DocumentLayoutHelper
{
    public int version = 0;
    public int flags = 0;
    public ValueList entries = null;

    public CheckedListRecord(int version, int flags)
    {
        this.version = version;
        this.flags = flags;
        this.entries = CurrencyData.newDefault();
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

    /**
     * Entries are appended to whatever the list already holds. If an entry's read returns zero,
     * the result becomes false, but the entry is still appended and reading continues until the
     * byte count is reached. Example: a length of 10 with entries of 4 and 6 bytes gives two
     * entries.
     */
    public final boolean read(ByteArraySource reader)
    {
        boolean ok = true;
        char byteLength = CurrencyData.readLength(reader);
        int start = reader.position;
        while (reader.position - start < byteLength)
        {
            ValueSlot entry = new ValueSlot();
            char count = entry.read(reader);
            if (count == '\0')
            {
                ok = false;
            }

            CurrencyData.appendItem(this.entries, entry, false);
        }

        return ok;
    }

    public final boolean check(ByteArrayWriter writer)
    {
        int entryCount = CurrencyData.listCount(this.entries);
        char totalBytes = '\0';

        for (int i = 0; i < entryCount; i++) {
            ValueSlot entry = CurrencyData.getItemAt(this.entries, i);
            // The running total is kept in a char, so it wraps above 65535 before being written as
            // a short.
            totalBytes = (char) (entry.getEncodedSize() + totalBytes);
        }

        boolean ok = CurrencyData.writeShort(writer, totalBytes);
        int entryCount2 = CurrencyData.listCount(this.entries);
        for (int i = 0; i < entryCount2; i++) {
            ValueSlot entry = CurrencyData.getItemAt(this.entries, i);
            // After the first failed write, the remaining entries are not written.
            ok = ok && entry.write(writer);
        }

        return ok;
    }
}
