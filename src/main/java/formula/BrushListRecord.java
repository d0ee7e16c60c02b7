package formula;

/**
 * Record holding a <i>BrushRecord2</i> and following entries.
 *
 */
public final class BrushListRecord extends DocumentLayoutHelper
{
    private BrushRecord2  header;
    private ValueList     items; // additional entries

    /**
     * Constructor.
     */
    public BrushListRecord()
    {
        super();
        header = new BrushRecord2();
        items = CurrencyData.newDefault();
    }

    @Override
    public final void onReleased()
    {
        if (header != null)
        {
            header.release();
            header = null;
        }

        CurrencyData.clearList(items);
        if (items != null)
        {
            items.release();
            items = null;
        }
    }

    /**
     * Read data.
     * @param stream stream to read data from
     * @param endPos length of the data to read
     * @return <i>true</i> if read successfully, <i>false</i> otherwise
     */
    public final boolean read(DataReader stream, int endPos)
    {
        CurrencyData.clearList(items);
        endPos += stream.position();
        boolean success = header.read(stream);
        
        while (stream.position() < endPos)
        {
            IntQuadRecord p = new IntQuadRecord();
            p.read(stream);
            CurrencyData.addItem(items, p, false);
        }

        return success;
    }

} // class BrushListRecord
