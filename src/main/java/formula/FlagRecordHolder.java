/*
 * Owns one FlagRecord6 created with the holder, forwards readFrom to it, and releases it when the
 * holder is released.
 */
package formula;

public final class FlagRecordHolder extends DocumentLayoutHelper
{
    public FlagRecord6 record = null;

    public FlagRecordHolder()
    {
        this.record = new FlagRecord6();
    }

    @Override
    public final void onReleased()
    {
        if (this.record != null)
        {
            this.record.release();
            this.record = null;
        }
    }

    public final void readFrom(byte[] data)
    {
        this.record.readFrom(data);
    }
}
