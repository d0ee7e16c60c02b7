/*
 * Reads the DocumentRecord base data followed by a BoundsRecord; the BoundsRecord is read only
 * when the base read succeeds.
 */
package formula;

/**
 * Record followed by a <i>BoundsRecord</i>.
 *
 */
public final class BitmapHolderRecord extends DocumentRecord
{
    private BoundsRecord header2;
    private NoopRecordAtom   tail;

    /**
     * Constructor.
     */
    public BitmapHolderRecord()
    {
        super();
        header2 = new BoundsRecord();
        tail = null;
    }

    @Override
    public final void onReleased()
    {
        if (header2 != null)
        {
            header2.release();
            header2 = null;
        }
    }

    @Override
    public final boolean read(DataReader stream)
    {
        boolean success = true;
        success = super.read(stream);
        // The BoundsRecord consumes three readInt32 values after the base data, and its return
        // value does not change the result.
        if (success)
            header2.read(stream);
        return success;
    }

} // class BitmapHolderRecord
