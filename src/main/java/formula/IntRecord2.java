/*
 * Reads one 32-bit word after the EmptyRecord2 base without keeping it, and counts its 4 bytes in
 * size3.
 */
package formula;

// ---------------------------------------------------------------------------
// Record followed by a single skipped 32-bit value.
// ---------------------------------------------------------------------------
public final class IntRecord2 extends EmptyRecord2
{
    
    // -----------------------------------------------------------------------
    // Constructs an empty IntRecord2.
    // -----------------------------------------------------------------------
    public IntRecord2() {
        super();
    }
    
    @Override()
    public final void onReleased
    (
    ) {
    }
    
    @Override()
    public final boolean read(DataReader reader) {
        boolean result = true;
        
        result = super.read(reader);
        // The word is read even when the base read failed, so the reader still moves past it; its
        // value is dropped.
        CurrencyData.readInt32(reader);
        return result;
    }
    
    @Override()
    public final int size3() {
        int result = 0;
        
        result += super.size3();  
        // Four bytes for the skipped word.
        result +=  4;
        return result;
    }

}
