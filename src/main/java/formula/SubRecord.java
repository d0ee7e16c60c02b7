/*
 * Reads a readInt32 kind, then an IntPairRecord into bounds and a ByteTripleRecord into entries,
 * in that order. onReleased releases both nested records and nulls them.
 */
package formula;

/**
 * Record holding a kind, an <i>IntPairRecord</i> and a <i>ByteTripleRecord</i>.
 *
 */
public final class SubRecord extends DocumentLayoutHelper
{
    public int             kind;
    public IntPairRecord    bounds;
    public ByteTripleRecord entries;

    /**
     * Constructor.
     */
    public SubRecord()
    {
        super();
        kind = 0;
        bounds = new IntPairRecord();
        entries = new ByteTripleRecord();
    }

    @Override
    public final void onReleased()
    {
        if (bounds != null)
        {
            bounds.release();
            bounds = null;
        }

        if (entries != null)
        {
            entries.release();
            entries = null;
        }
    }

    public final boolean read(DataReader stream)
    {
        boolean success = true;

        kind = CurrencyData.readInt32(stream);
        bounds.read(stream);
        entries.read(stream);

        // Always true; the results of the nested reads are not checked.
        return success;
    }
    
} // class SubRecord
