/*
 * Extends BaseRecord with one trailing readInt32 value that is consumed but not kept, and adds 4
 * to the base size3 to account for it.
 */
package formula;

/**
 * Extended base record helper.
 *
 */
public class ExtendedRecord3 extends BaseRecord
{
    /**
     * Constructor.
     */
    public ExtendedRecord3()
    {
        super();
    }
    
    @Override
    public void onReleased()
    {
    }
    
    @Override
    public boolean read(DataReader stream)
    {
        boolean success = super.read(stream);
        
        // Read even when the base read failed; only the base result is returned.
        CurrencyData.readInt32(stream);
        
        return success;
    }

    @Override
    public int size3()
    {
        final int ExtendedSize = 4;
        
        return super.size3() + ExtendedSize;
    }

} // class ExtendedRecord3
