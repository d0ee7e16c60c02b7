/*
 * Reads type, flags, a skipped value, a ByteTripleRecord into parameters, another skipped value
 * and then length. Only when type is 7 does it read length further values into values.
 */
package formula;

/**
 * Record holding a table of values.
 *
 */
public final class ColorTableRecord extends DocumentLayoutHelper
{
    public int             type;           // table type
    public int             flags;          // record flags
    public ByteTripleRecord parameters;     // table parameters
    public int             length;         // table length
    public int[]               values;         // values, read for type 7 only

    /**
     * Constructor.
     */
    public ColorTableRecord()
    {
        super();
        type = 0;
        flags = 0;
        parameters = new ByteTripleRecord();
        length = 0;
        values = null;
    }

    @Override
    public final void onReleased()
    {
        if (parameters != null)
        {
            parameters.release();
            parameters = null;
        }

        values = null;
    }
    
    public final boolean read(DataReader stream)
    {
        boolean success = true;

        type = CurrencyData.readInt32(stream);
        flags = CurrencyData.readInt32(stream);
        CurrencyData.readInt32(stream);
        parameters.read(stream);
        CurrencyData.readInt32(stream);
        length = CurrencyData.readInt32(stream);
        if (type == 7)
        {
            // A negative length returns false before allocation, so new int[length] cannot throw.
            // For any type other than 7, values stays null and no table data is read.
            if (length < 0)
                return false;
            // A length of 0 gives an empty array, not null.
            values = new int[length];
            for (int i = 0; i < length; i++)
                values[i] = CurrencyData.readInt32(stream);
        }

        return success;
    }

} // class ColorTableRecord
