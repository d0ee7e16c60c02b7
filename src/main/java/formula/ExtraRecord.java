package formula;

/**
 * Record describing a composite record structure.
 * <p>
 * The record extends a <i>BaseRecord</i> by appending a <i>ChildList</i>.
 * </p> 
 *
 */
public class ExtraRecord extends BaseRecord
{
    public ChildList extra;

    /**
     * Constructor.
     */
    public ExtraRecord()
    {
        super();
        extra = new ChildList();
    }

    @Override
    public void onReleased()
    {
        if (extra != null)
        {
            extra.release();
            extra = null;
        }
    }
    
    @Override
    public boolean read(DataReader stream)
    {
        boolean success = super.read(stream);
        if (success)
            extra.read(stream);
        return success;
    }

    @Override
    public int size3()
    {
        final int Size = 24;
        
        return super.size3() + Size;
    }

} // class ExtraRecord
