/*
 * Holds one alternate-mode value decoded from the stream. read lets the base record consume its
 * own part, then reads a 32-bit integer and maps it to an AlternateModeEnum through fromValue.
 * size3 adds those 4 bytes to the base size.
 */
package formula;

// ---------------------------------------------------------------------------
// Concrete fixed-size record carrying a normalised AlternateModeEnum value
// obtained by interpreting a raw 32-bit field.
// ---------------------------------------------------------------------------
public final class AlternateModeRecord extends FixedSizeRecord
{
    /**
     * Starts as _alternate and is set to it again in the constructor; read replaces it with
     * whatever fromValue returns for the stored integer.
     */
    public AlternateModeEnum alternateMode = AlternateModeEnum._alternate;

    // -----------------------------------------------------------------------
    // Constructs an AlternateModeRecord with a default alternate mode.
    // -----------------------------------------------------------------------
    public AlternateModeRecord() {
        super();
        this.alternateMode = AlternateModeEnum._alternate;
    }
    
    @Override()
    public final void onReleased() {
    }
    
    @Override()
    public final boolean read(DataReader reader) {
        boolean result = true;
        result = super.read(reader);
        // The integer is read even when the base read reported failure, so the reader still moves
        // past this field; only the base result is returned.
        this.alternateMode = AlternateModeEnum.fromValue(CurrencyData.readInt32(reader));
        return result;
    }
    
    @Override()
    public final int size3() {
        int result = 0;
        
        result += super.size3();
        // The single 32-bit mode field.
        result += 4;
        return result;
    }
}
