/*
 * Reads a 32-bit mapping-mode word after the base fixed-size record and passes it to
 * MapModeEnum.fromValue without keeping the result, so the record's effect is to move the reader
 * past that word. size3 counts the word as 4 bytes.
 */
package formula;

// ---------------------------------------------------------------------------
// Concrete fixed-size record carrying a raw 32-bit MapModeEnum value that is
// read but not kept.
// ---------------------------------------------------------------------------
public final class MapModeRecord extends FixedSizeRecord
{

    // -----------------------------------------------------------------------
    // Constructs a MapModeRecord.
    // -----------------------------------------------------------------------
    public MapModeRecord() {
        super();
        final MapModeEnum initialMode = MapModeEnum._mm_text;
        final MapModeEnum defaultMode = MapModeEnum._mm_text;
    }
    
    @Override()
    public final void onReleased() {
    }
    
    @Override()
    public final boolean read(DataReader reader) {
        boolean result = true;
        result = super.read(reader);
        // The converted value is dropped, and the word is read even when the base read failed.
        MapModeEnum.fromValue(CurrencyData.readInt32(reader));
        return result;
    }
    
    @Override()
    public final int size3() {
        int result = 0;
        
        result += super.size3();
        // Four bytes for the mapping-mode word.
        result += 4;
        return result;
    }
}
