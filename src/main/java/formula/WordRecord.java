/*
 * Reads one 32-bit word after the StubRecordTwo base without storing it, and counts its 4 bytes in
 * size3.
 */
package formula;

// ---------------------------------------------------------------------------
// Concrete two-cell record holding a 32-bit word value with no additional state.
// ---------------------------------------------------------------------------
public final class WordRecord extends StubRecordTwo
{
    // -----------------------------------------------------------------------
    // Constructs an empty WordRecord.
    // -----------------------------------------------------------------------
    public WordRecord() {
        super();
    }
    
    @Override()
    public final void onReleased() {
    }

    @Override()
    public final boolean read(DataReader reader) {
        boolean result = true;
        result = super.read(reader);
        // The word is read whatever the base read returned, and its value is discarded.
        CurrencyData.readInt32(reader);
        return result;
    }
    
    @Override()
    public final int size3() {
        int result = 0;
        
        result += super.size3();
        // Four bytes for the skipped word.
        result += 4;
        return result;
    }
}
