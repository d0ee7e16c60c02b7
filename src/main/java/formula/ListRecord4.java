/*
 * Reads one skipped char, an entry count as a char, and then that many ThreeByteRecord entries
 * into entries. size6 reports 4 header bytes plus 3 bytes per listed entry.
 */
package formula;

/**
 * Record holding a list of <i>ThreeByteRecord</i> records.
 *
 */
public final class ListRecord4 extends DocumentLayoutHelper
{
    private char      count;
    private ValueList entries;

    /**
     * Constructor.
     */
    public ListRecord4()
    {
        super();
        count = 0;
        entries = CurrencyData.newDefault();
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
    
    public final boolean read(DataReader stream)
    {
        boolean success = true;

        CurrencyData.readChar(stream);
        // Stored as a char, so the count is unsigned and at most 65535, and the loop never sees a
        // negative bound.
        count = CurrencyData.readChar(stream);
        for (int n = 0; n < count; n++)
        {
            ThreeByteRecord p = new ThreeByteRecord();
            p.read(stream);
            CurrencyData.addItem(entries, p, false);
        }
        
        return success;
    }

    public final int size6()
    {
        // Two 2-byte char fields; for example, five entries give 4 + 15 = 19.
        int size = 2 + 2;
        int n = 0;
        int s = CurrencyData.listSize(entries);
        while (n < s)
        {
            CurrencyData.touchItem(entries, n);
            n++;
            size += 3;
        }
        return size;
    }
    
} // class ListRecord4
