/*
 * Consumes two readInt32 values and four readChar values and keeps none of them; read always
 * returns true, so it only moves the stream past this fixed layout.
 */
package formula;

/**
 * Record read as two values followed by four characters.
 *
 */
public final class DataPairRecord extends DocumentLayoutHelper
{
    /**
     * Constructor.
     */
    public DataPairRecord()
    {
        super();
    }

    @Override
    public final void onReleased()
    {
    }
    
    public final boolean read(DataReader stream)
    {
        boolean bRet = true;

        CurrencyData.readInt32(stream);
        CurrencyData.readInt32(stream);
        CurrencyData.readChar(stream);
        CurrencyData.readChar(stream);
        CurrencyData.readChar(stream);
        CurrencyData.readChar(stream);

        return bRet;
    }
	
} // class DataPairRecord
