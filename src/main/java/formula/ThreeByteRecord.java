/*
 * Consumes three single bytes and keeps none; ListRecord4 reads these as its entries and counts
 * each one as 3 bytes in size6.
 */
package formula;

/**
 * Record holding three bytes.
 *
 */
public final class ThreeByteRecord extends DocumentLayoutHelper
{
    /**
     * Constructor.
     */
    public ThreeByteRecord()
    {
        super();
    }
    
    @Override
    public final void onReleased()
    {
    }

    public final boolean read(DataReader stream)
    {
        boolean success = true;

        CurrencyData.readByte(stream);
        CurrencyData.readByte(stream);
        CurrencyData.readByte(stream);
        
        return success;
    }

} // class ThreeByteRecord
