/*
 * Skips four readInt32 values and then reads an IntQuadRecord into info, which is the only part it
 * keeps.
 */
package formula;

/**
 * Record holding four values followed by an <i>IntQuadRecord</i>.
 *
 */
public final class BrushRecord2 extends DocumentLayoutHelper
{
    private IntQuadRecord info;

    /**
     * Constructor.
     */
    public BrushRecord2()
    {
        super();
        info = new IntQuadRecord();
    }

    @Override
    public final void onReleased()
    {
        if (info != null)
        {
            info.release();
            info = null;
        }
    }

    /**
     * Returns true whatever the reads do; the four leading values are consumed only to reach info.
     */
    public final boolean read(DataReader stream)
    {
        boolean success = true;

        CurrencyData.readInt32(stream);
        CurrencyData.readInt32(stream);
        CurrencyData.readInt32(stream);
        CurrencyData.readInt32(stream);
        info.read(stream);
        return success;
    }
    
} // class BrushRecord2
