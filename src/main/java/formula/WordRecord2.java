package formula;

/**
 * Record read as two integer values.
 *
 */
public final class WordRecord2 extends DocumentLayoutHelper
{
    /**
     * Constructor.
     */
    public WordRecord2()
    {
        super();
    }

    @Override
    public final void onReleased()
    {
    }

    public final boolean read(DataReader stream)
    {
        CurrencyData.readInt32(stream);
        CurrencyData.readInt32(stream);

        return true;
    }

} // class WordRecord2
