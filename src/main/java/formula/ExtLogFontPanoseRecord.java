package formula;

/**
 * Record describing an extended font.
 * <p>
 * This record builds on an <i>ExtLogFontRecord</i> structure and appends
 * an <i>IntArrayRecord2</i>.
 * </p>
 *
 */
public final class ExtLogFontPanoseRecord extends ExtLogFontRecord
{
    private IntArrayRecord2 panose;
    
    /**
     * Constructor.
     */
    public ExtLogFontPanoseRecord()
    {
        super();
        panose = new IntArrayRecord2();
    }
    
    @Override
    public final void onReleased()
    {
        if (panose != null)
        {
            panose.release();
            panose = null;
        }
    }    

    @Override
    public final boolean read(DataReader stream)
    {
        boolean success = true;
        success = super.read(stream);
        if (success)
            panose.readFrom(stream);
            
        return success;
    }

    @Override
    public final int size5()
    {
        final int ExtendedSize = 8;
        return super.size5() + ExtendedSize;
    }

} // class ExtLogFontPanoseRecord
