package formula;

/**
 * Defines a set of records.
 *
 * @see RecordBlock
 */
final class RecordGroup
    extends TextNode
{
    private char code = '\0';
    private byte width = 0;
    private byte height = 0;
    private byte depth = 0;
    private ValueList entries = CurrencyData.newDefault();
    
    /**
     * Creates a new record group.
     */
    public RecordGroup()
    {
    }
    
    /**
     * Disconnects from allocated objects.
     */
    @Override
    public final void onReleased()
    {
        CurrencyData.detachList(entries);
        if (entries != null)
        {
            entries.release();
            entries = null;
        }
    }
    
    /**
     * Loads this object from the provided stream.
     *
     * @param stream The stream to read from.
     */
    public final boolean readFrom(DataReader stream)
    {
        ValueList b = entries;
        CurrencyData.detachList(b);
        
        boolean result;
        RecordBlock block;
        byte size;
        int i;
        
        // Header order is code, width, block count, height, depth, the same as writeTo.
        code = CurrencyData.readChar(stream);
        width = CurrencyData.readByteValue(stream);
        size = CurrencyData.readByteValue(stream);
        height = CurrencyData.readByteValue(stream);
        depth = CurrencyData.readByteValue(stream);
        
        result = true;
        
        // size is a signed byte, so a stored count above 127 is negative and no blocks are read.
        for (i = 0; result != false && i < size; i++, i=(byte)i)
        {
            block = new RecordBlock();
            // Reading stops at the first block that fails. Blocks read before it stay in the list,
            // and the failed block is not appended.
            result = block.readFrom(stream);
            if (result != false)
                CurrencyData.appendItem(b, block, true);
            // Each block is released here whether or not it was appended.
            block.release();
        }
        
        return result;
    }
    
    /**
     * Retrieves the number of bytes required to write a record group.
     *
     * @return The number of bytes required for writing.
     */
    @Override
    public final int getByteLength()
    {
        int total;
        int i;
        int count;
        RecordBlock block;
        
        ValueList b = entries;
        count = CurrencyData.countOf(b);
        // 6 header bytes: the code char plus four single-byte fields. Two 10-byte blocks give a
        // total of 26.
        total = 6;
        
        for (i = 0; i < count; i++)
        {
            block = (RecordBlock)CurrencyData.getItem(b, i);
            total += block.getByteLength();
        }
        
        return total;
    }
    
    /**
     * Writes a record group to the provided stream.
     *
     * @param stream The stream to write to.
     */
    public final boolean writeTo(BinaryOutput stream)
    {
        boolean result;
        RecordBlock block;
        int i;
        int count;
        
        ValueList b = entries;
        count = CurrencyData.countOf(b);
        
        result = CurrencyData.writeChar(stream, code)!=false &&
                CurrencyData.writeByteValue(stream, width)!=false &&
                CurrencyData.writeByteValue(stream, (byte)count)!=false &&
                CurrencyData.writeByteValue(stream, height) != false &&
                CurrencyData.writeByteValue(stream, depth) != false;
        
        // Writing stops at the first block that fails.
        for (i = 0; result!= false && i < count; i++)
        {
            block = (RecordBlock)CurrencyData.getItem(b, i);
            result = block.writeTo(stream);
        }
        
        return result;
    }

    /**
     * Applies a sheet change to every record block.
     *
     * @param src The range mover.
     * @param oldsheet The old sheet.
     * @param newsheet The new sheet.
     * @return Always true.
     */
    public final boolean apply( CellRangeMover src, char oldsheet, char newsheet )
    {
        ValueList b = entries;
        int size;
        int i;
        
        size = CurrencyData.countOf( b );
        for( i = 0; i < size; i++ )
        {
            RecordBlock block = (RecordBlock)CurrencyData.getItem( b, i );
            block.apply( src, oldsheet, newsheet );
        }
        
        return true;
    }
}
