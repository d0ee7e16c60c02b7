/*
 * Reads only the BaseRecord data and reports a constant size3 of 8 without consulting the base
 * size.
 */
package formula;

/**
 * Fixed sized record helper.
 *
 */
public class FixedSizeRecord extends BaseRecord
{
    /**
     * Constructor.
     */
    public FixedSizeRecord()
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
        return super.read(stream);
    }

    @Override
    public int size3()
    {
        return 8;
    }

} // class FixedSizeRecord
