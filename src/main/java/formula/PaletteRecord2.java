/*
 * Reads a readInt32 mode, a ByteTripleRecord into entries and a readInt32 flags value, in that
 * order, and always returns true.
 */
package formula;

/**
 * Record holding a mode, a <i>ByteTripleRecord</i> and flags.
 *
 */
public final class PaletteRecord2 extends DocumentLayoutHelper
{
    public int             mode;
    public ByteTripleRecord entries;
    public int             flags;

    /**
     * Constructor.
     */
    public PaletteRecord2()
    {
        super();
        mode = 0;
        entries = new ByteTripleRecord();
        flags = 0;
    }
   
    @Override
    public final  void onReleased()
    {
        // Releases the nested ByteTripleRecord and nulls the field, so a repeated release skips
        // it.
        if (entries != null)
        {
            entries.release();
            entries = null;
        }
    }    
    
    public final boolean read(DataReader stream)
    {
        boolean success = true;
        
        mode = CurrencyData.readInt32(stream);
        entries.read(stream);
        flags = CurrencyData.readInt32(stream);
        return success;
    }
    
} // class PaletteRecord2
