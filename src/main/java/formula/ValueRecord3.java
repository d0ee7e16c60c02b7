/*
 * Reads and drops one 32-bit word after the base fixed-size record, and counts it as 4 bytes in
 * size3.
 */
package formula;

// ---------------------------------------------------------------------------
// Fixed-size record followed by a skipped 32-bit field.
// ---------------------------------------------------------------------------
public final class ValueRecord3 extends FixedSizeRecord
{

    // -----------------------------------------------------------------------
    // Constructs an empty ValueRecord3.
    // -----------------------------------------------------------------------
    public ValueRecord3() {
        super();
    }
    
    @Override()
    public final void onReleased() {
    }
    
    @Override()
    public final boolean read(DataReader reader) {
        boolean result = true;
        result = super.read(reader);
        // Read even when the base read failed, so the reader moves past this word; the value is
        // discarded.
        CurrencyData.readInt32(reader); 
        return result;
    }
    
    @Override()
    public final int size3() {
        int result = 0;
        
        result += super.size3();
        // The skipped word.
        result += 4;
        return result;
    }
}
