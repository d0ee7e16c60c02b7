package formula;

/**
 * Record without data.
 *
 */
public final class NoopRecord extends DocumentLayoutHelper
{
    /**
     * Constructor.
     */
    public NoopRecord()
    {
        super();
    }
    
    @Override
    public final void onReleased()
    {
    }
    
} // class NoopRecord
