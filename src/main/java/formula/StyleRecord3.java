/*
 * Stores and serializes a record made of a kind byte, two attribute blocks, a short count and a
 * list of StraightConnector entries, in that order. readFrom fills the fields from a DataReader,
 * writeTo emits them in the same order to a BinaryOutput, and getLength gives the matching size.
 * Both reading and writing stop at the first step that fails and report it through their boolean
 * result.
 */
package formula;

/**
 * Record holding a kind byte, two attribute blocks, a short count and a list of
 * {@link StraightConnector} entries.
 */
final class StyleRecord3 extends TextNode
{
    private byte kind;
    private CharRecord3 data;
    private CharValueRecord3 extra;
    private short count;
    private ValueList entries;
    
    public void setKind(byte value)
    {
        this.kind = value;
    
    }
    
    /**
     * Only returns the stored kind byte; it creates nothing.
     */
    public byte createHandler()
    {
        return this.kind;
    
    }
    
    public CharRecord3 getData()
    {
        return this.data;
    
    }
    
    public CharValueRecord3 getExtra()
    {
        return this.extra;
    
    }
    
    public void setCount(short value)
    {
        this.count = value;
    
    }
    
    public ValueList getEntries()
    {
        return this.entries;
    
    }
    
    public StyleRecord3()
    {
        this.kind = 0;
        this.data = new CharRecord3();
        this.extra = new CharValueRecord3();
        this.count = 0;
        this.entries = CurrencyData.newDefault();
    
    }
    
    @Override
    public void onReleased()
    {
        // The attribute blocks are dropped without a release call, while the entry list is cleared
        // and then released.
        this.data = null;
        this.extra = null;
        CurrencyData.clearItems(this.entries);
        if(this.entries != null)
        {
            this.entries.release();
            this.entries = null;
        }
    
    }
    
    @Override
    public boolean readFrom(CharCode context, DataReader source, int bound)
    {
        this.kind = CurrencyData.readByte(source);
        this.data.readFrom(source);
        this.extra.read(source);
        this.count = CurrencyData.readShort(source);
        ValueList list = this.entries;
        // The entry count is an unsigned 16-bit value. The loop stops at the first entry that
        // fails to read; that entry is not added and false is returned.
        int itemCount = CurrencyData.readChar(source);
        boolean ok = true;
        int index = 0;
        while(ok && index < itemCount)
        {
            StraightConnector connection = new StraightConnector();
            ok = connection.read(source);
            if(ok)
            {
                // Entries are appended, so any already in the list stay in front of the new ones.
                CurrencyData.appendItem(list, connection, false);
            }
            index = (char)(index + 1);
        
        }
        return ok;
    
    }
    
    @Override
    public int getLength(CharCode context)
    {
        // fixed 9-byte header plus 6 bytes per entry
        return CurrencyData.countItems(this.entries) * 6 + 9;
    
    }
    
    @Override
    public boolean writeTo(CharCode context, BinaryOutput sink)
    {
        boolean ok;
        ok = CurrencyData.writeByteChecked(sink, this.kind);
        ok = ok && this.data.writeTo(sink);
        ok = ok && this.extra.write(sink);
        ok = ok && CurrencyData.writeShort(sink, this.count);
        ValueList list = this.entries;
        // The count is cut to 16 bits, and the loop writes exactly that many entries, the number
        // readFrom will expect.
        char itemCount = (char)CurrencyData.countItems(list);
        ok = ok && CurrencyData.writeChar(sink, itemCount);
        char index = 0;
        while(ok && index < itemCount)
        {
            // Each list entry must be a StraightConnector.
            ok = ((StraightConnector)CurrencyData.getEntry(list, index)).write(sink);
            index = (char)(index + 1);
        
        }
        return ok;
    
    }
    
    @Override
    public boolean applyVisitor(CellRangeMover visitor)
    {
        // Always reports false without visiting anything.
        return false;
    
    }
    
}
