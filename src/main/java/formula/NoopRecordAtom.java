package formula;

/**
 * Record without data.
 *
 */
public final class NoopRecordAtom extends DocumentLayoutHelper
{
    /**
     * Constructor.
     */
    public NoopRecordAtom()
    {
        super();
    }
    
    @Override
    public final void onReleased()
    {
    }
    
} // class NoopRecordAtom
