package formula;

/**
 * Base record that is checked against its start position after reading.
 *
 */
public final class ClippedRecord extends BaseRecord
{
    @Override
    public final void onReleased()
    {
    }

    @Override
    public final boolean read(DataReader stream)
    {
        boolean success = true;

        int start = stream.position();
        success = super.read(stream);
        if (success)
            success = seekAndCheck(start, stream);

        return success;
    }

} // class ClippedRecord
