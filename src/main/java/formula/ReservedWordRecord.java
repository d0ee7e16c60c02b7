/*
 * Reads and drops one 32-bit reserved word after the StubRecordTwo base, and counts its 4 bytes in
 * size3.
 */
package formula;

// ---------------------------------------------------------------------------
// Concrete two-cell record followed by a skipped 32-bit reserved word.
// ---------------------------------------------------------------------------
public final class ReservedWordRecord extends StubRecordTwo
{
    // -----------------------------------------------------------------------
    // Constructs an empty ReservedWordRecord.
    // -----------------------------------------------------------------------
    public ReservedWordRecord() {
        super();
    }
    
    @Override()
    public final void onReleased() {
    }
    
    @Override()
    public final boolean read(DataReader reader) {
        boolean result = true;
        result = super.read(reader);
        // Read even if the base read failed, so the reader moves past this word; the value is not
        // kept.
        CurrencyData.readInt32(reader);
        return result;
    }
      
    @Override()
    public final int size3() {
        int result = 0;
        
        result += super.size3();
        // The reserved word.
        result += 4;
        return result;
    }
}
