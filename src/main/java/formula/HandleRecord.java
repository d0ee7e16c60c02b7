/*
 * Reads one 32-bit handle after the StubRecordTwo base and keeps it in the public handle field;
 * size3 adds its 4 bytes.
 */
package formula;

// ---------------------------------------------------------------------------
// Concrete two-cell record holding a 32-bit handle value.
// ---------------------------------------------------------------------------
public final class HandleRecord extends StubRecordTwo
{
    /**
     * Zero until read stores the value from the stream.
     */
    public int    handle = 0;
    
    public HandleRecord() {
        super();
        this.handle = 0;
    }
    
    @Override()
    public final void onReleased() {
    }
    
    @Override()
    public final boolean read(DataReader reader) {
        boolean result = true;
        result = super.read(reader);
        // Read regardless of the base result, which is the only value returned.
        this.handle = CurrencyData.readInt32(reader);
        return result;
    }
    
    @Override()
    public final int size3() {
        int result = 0;
        
        result += super.size3();
        result += 4;
        return result;
    }
}
