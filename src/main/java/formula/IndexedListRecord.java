/*
 * Reads a PrefixedChunkRecord prefix, an index count and an extra count. It then reads count
 * readInt32 indices into indices and extraCount ShortPairData entries into entries. size3
 * recomputes the byte size from count and the current list length, so it reflects the last read.
 */
package formula;

/**
 * Record describing an index array followed by extra data entries.
 *
 */
public class IndexedListRecord extends PrefixedChunkRecord
{
    public int      count;          // index count
    private int     extraCount;     // extra field count
    public int[]    indices;        // actual indices
    public ValueList entries;        // extra data

    /**
     * Constructor.
     */
    public IndexedListRecord()
    {
        super();
        count = 0;
        extraCount = 0;
        indices = null;
        entries = CurrencyData.newDefault();
    }
    
    @Override
    public void onReleased()
    {
        indices = null;
        CurrencyData.clearList(entries);
        if (entries != null)
        {
            entries.release();
            entries = null;
        }
    }    

    @Override
    public boolean read(DataReader stream)
    {
        boolean success = true;

        success = super.read(stream);

        count = CurrencyData.readInt32(stream);
        extraCount = CurrencyData.readInt32(stream);

        // Negative counts reset both fields to zero and fail before any array is allocated;
        // indices keeps its previous value, which is null on a fresh record.
        if (count < 0 || extraCount < 0)
        {
            count = 0;
            extraCount = 0;
            return false;
        }

        // A count of 0 yields an empty array, not null.
        indices = new int[count];
        
        for (int i = 0; i < count; i++)
        {
            int v = CurrencyData.readInt32(stream);
            indices[i] = v;
        }

        for (int i = 0; i < extraCount; i++)
        {
            ShortPairData p = new ShortPairData();
            // After a failed prefix read, entries are added without reading their data, so the
            // list still holds extraCount items.
            if (success)
            {
                p.read(stream);
                success = true;
            }
            else
            {
                success = false;
            }
            CurrencyData.addItem(entries, p, false);
        }

        return success;
    }

    /**
     * Return size.
     * @return size
     */
    @Override
    public int size3()
    {
        // Four bytes for each of the two count fields.
        final int ExtendedSize = 4 * 2;
        
        int iSize = super.size3() + ExtendedSize;
        // Each index and each list entry adds 4; for example, count 2 with three entries gives the
        // prefix size + 8 + 8 + 12.
        int iIdxSize = iSize + (count << 2);
        
        int n = 0;
        int s = CurrencyData.listSize(entries);
        
        while (n < s)
        {
            CurrencyData.touchItem(entries, n);
            n++;
            iIdxSize += 4;
        }
        return iIdxSize;
    }

} // class IndexedListRecord
