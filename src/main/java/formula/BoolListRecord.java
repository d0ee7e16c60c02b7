/*
 * Reads a PrefixedChunkRecord prefix, then a readInt32 entry count, then that many pair entries
 * into entries, and computes the record's byte size from the list. The format field selects the
 * entry kind. TriBool._true reads ShortPairData entries that count as 4 bytes each, and any other
 * value reads IntPairRecord entries that count as 8 bytes each. format is public and starts as
 * _true, so a caller must change it before read to get 8-byte pairs.
 */
package formula;

/**
 * Record describing an array of 4-byte or 8-byte entries.
 * <p>
 * The entry type is selected by the format field.
 * </p>
 *
 */
public class BoolListRecord extends PrefixedChunkRecord
{
    public int       count;          // actual array count
    public ValueList entries;        // list entries
    public TriBool    format;         // entry type

    /**
     * Constructor.
     */
    public BoolListRecord()
    {
        super();
        count = 0;
        entries = CurrencyData.newDefault();
        format = TriBool._true;
    }
    
    @Override
    public void onReleased()
    {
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
        // The count is read even when the prefix read failed; a zero or negative count leaves the
        // loop empty and the list unchanged.
        count = CurrencyData.readInt32(stream);
        
        for (int i = 0; i < count; i++)
        {
            DocumentLayoutHelper p;
            if (format == TriBool._true)
            {
                ShortPairData pair = new ShortPairData();
                // Once success is false no more pair data is read, but an unread pair is still
                // added, so the list keeps one item per counted entry.
                if (success)
                {
                    pair.read(stream);
                    success = true;
                }
                else
                {
                    success = false;
                }
                p = pair;
            }
            else
            {
                IntPairRecord pair = new IntPairRecord();
                if (success)
                {
                    pair.read(stream);
                    success = true;                    
                }
                else
                {
                    success = false;                    
                }
                p = pair;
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
        // Four bytes for the count field plus a per-entry size from the current list; for example,
        // three entries with format _true give the prefix size + 4 + 12.
        int iSize = super.size3() + 4;
        int n = 0;
        int s = CurrencyData.listSize(entries);
        
        while (n < s)
        {
            CurrencyData.touchItem(entries, n);
            if (format == TriBool._true)
                iSize += 4;
            else
                iSize += 8;
            n++;
        }
        return iSize;
    }
    
} // class BoolListRecord
