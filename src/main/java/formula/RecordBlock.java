package formula;

/**
 * Implements a record block set.
 *
 * @see RecordGroup
 * @see ExpressionFilter
 */
final class RecordBlock
    extends TextNode
{
    private ExpressionFilter store = new ExpressionFilter();
    private boolean enabled = false;
    private int offset = 0;
    
    /**
     * Creates a new RecordBlock.
     */
    public RecordBlock()
    {
    }
    
    /**
     * Disconnect from allocated objects.
     */
    @Override
    public final void onReleased()
    {
        store = null;
    }
    
    /**
     * Reads from the provided stream.
     *
     * @param stream the stream to read from.
     * @return True if the read succeeded.
     */
    public final boolean readFrom(DataReader stream)
    {
        boolean result;
        
        // The flag byte and the offset are read only after the stored value reads successfully. On
        // failure both fields keep their earlier values.
        if (store.evaluateValue(stream))
            result = true;
        else
            result = false;
        
        if (result != false)
        {
            // Any non-zero byte reads as enabled.
            enabled = CurrencyData.readByteValue(stream) == 0?false:true;
            offset = CurrencyData.readInt32(stream);
        }
        
        return result;
    }
    
    /**
     * Retrieves the number of bytes required for writing.
     *
     * @return The number of bytes required.
     */
    @Override
    public final int getByteLength()
    {
        // Stored value length, plus 4 bytes for the int32 offset, plus 1 byte for the flag.
        return (store.getByteLength() + 4) + 1;
    }
    
    /**
     * Writes to the provided stream.
     *
     * @param stream The stream to write to.
     * @return True if the write succeeded.
     */
    public final boolean writeTo(BinaryOutput stream)
    {
        boolean result;
        
        // The write order matches readFrom: value, flag byte, offset. Writing stops at the first
        // failure.
        if (store.write(stream)!= false &&
                CurrencyData.writeByteValue(stream, (byte)(enabled?1:0)) != false &&
                CurrencyData.writeInt32(stream, offset) != false)
            result = true;
        else
            result = false;
        
        return result;
    }

    /**
     * Applies a sheet change to the stored value.
     *
     * @param src The range mover.
     * @param oldsheet The old sheet.
     * @param newsheet The new sheet.
     * @return Always true.
     */
    public final boolean apply( CellRangeMover src, char oldsheet, char newsheet )
    {
        store.setRange( src, oldsheet, newsheet );
        return true;
    }
}
