/*
 * Reads the DocumentRecord base data, then keeps as trailer any bytes that lie between the base
 * size and the record's offset field.
 */
package formula;

/**
 * Record that keeps the bytes following the base record data.
 *
 */
public final class TrailingBytesRecord extends DocumentRecord
{
    private byte[]                    trailer;

    /**
     * Constructor.
     */
    public TrailingBytesRecord()
    {
        super();
        trailer = null;
    }

    @Override
    public final void onReleased()
    {
        trailer = null;
    }

    @Override
    public final boolean read(DataReader stream)
    {
        boolean success = true;
        success = super.read(stream);

        int baseSize = size3();
        // For example, an offset of 40 with a base size3 of 32 reads 8 trailing bytes; an offset
        // not above the base size leaves trailer null.
        if (this.offset > baseSize)
        {
            trailer = new byte[this.offset - baseSize];
            if (success)
                success = CurrencyData.readFully(stream, trailer, 0, this.offset - baseSize, true);
        }

        return success;
    }

} // class TrailingBytesRecord
