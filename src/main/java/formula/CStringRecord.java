package formula;

/**
 * a c-style null-terminated string.
 */
class CStringRecord extends LineStyle
{
    
    /**
     * Make me a new C-style string record.
     *
     */
    public CStringRecord()
    {
        // Both tables exist from construction until onReleased, so the other methods use them
        // without null checks.
        super((byte)0, (char)0, (char)RecordTypes.RT_CString.code);

        nameTable = new UnicodeText();
        valueTable = new BorderSpec();
    }

    /**
     *Release my resources
     */
    @Override
    public void onReleased()
    {
      // Each table is released and cleared, so a second call does nothing.
      if( nameTable != null ) { nameTable.release(); nameTable = null; }
      if( valueTable != null ) { valueTable.release(); valueTable = null; }
    }

    /**
     * Read the name, whose length in characters is half the header's name length.
     */
    @Override
    public boolean readBody(ByteArraySource table, IdCounter delegate)
    {
        // Header name length is in bytes; 20 bytes reads 10 UCS-2 characters.
        return nameTable.readFrom(table, (char)(style.length / 2));
    }

    @Override
    public int getCount()
    {
        // Two bytes per name character plus 8; a 10-character name adds 28 to the base count.
        return
            (super.getCount()) 
            + ((nameTable.length << 1)
                    + 8);
    }

    /** Get my size fixed up. */
    @Override
    public final int scale(int byteCount)
    {
        // Depends only on the name: 10 characters gives 20 bytes.
        return nameTable.length << 1;
    }

    /**
     * Check the record to determine if it is hit by byteArray.
     */
    @Override
    public final boolean writeContents(ByteArrayWriter byteArray,
            IdCounter drawingState)
    {
        int position1 = byteArray.position;

        // Called a second time at position1 after writeBody has stored the measured lengths, then
        // writing resumes at position2.
        boolean success = this.writeRecordHeader(byteArray);

        if( success )
            success = writeBody(byteArray, drawingState);

        int position2 = byteArray.position;
        
        if( success )
            success = byteArray.writeFlag(position1);
    
        if( success )
            success = this.writeRecordHeader(byteArray);
        
        if( success )
            success = byteArray.writeFlag(position2);
        
        return  success;
    }

    /**
     * Write the name and the value, recording their lengths.
     */
    @Override
    public final boolean writeBody(ByteArrayWriter byteArray,
            IdCounter drawingState)
    {
        DrawingState state = (DrawingState)drawingState;

        int xmin = byteArray.position;
        
        boolean success = matchHeader(byteArray);

        int headerEnd = byteArray.position;
        // Byte count of the name as written, which readBody later halves into characters.
        style.length = headerEnd - xmin;
        
        // Written first with the old length; it is rewritten at headerEnd once the body length is
        // known.
        if( success )
            success = valueTable.writeTo(byteArray);

        xmin = byteArray.position;

        if( success )
            success = this.matchBody(byteArray, state);

        int xmax = byteArray.position;
        // Counts only the body bytes, excluding valueTable itself.
        valueTable.length = xmax - xmin;
        
        if( success )
            success = byteArray.writeFlag(headerEnd);

        if( success )
            success = valueTable.writeTo(byteArray);
        
        // Returns to the end of the body so later writes follow it.
        if( success )
            success = byteArray.writeFlag(xmax);
        
        return  success;
    }

    /**
     * Do I match the specified parameters?
     */
    private boolean matchHeader(ByteArrayWriter byteArray)
    {
        return nameTable.writeTo(byteArray);
    }

    /**
     * Do I match the specified parameters?
     */
    public boolean matchBody(ByteArrayWriter byteArray,
            DrawingState drawingState)
    {
        // The base body writes nothing and always succeeds.
        return true;
    }
    
    /** The name, in UCS-2. */
    public UnicodeText nameTable = null;
    
    /** The value. */
    public BorderSpec valueTable = null;
}
