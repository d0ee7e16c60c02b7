package formula;

/**
 * IntPairRecord3
 */
final class IntPairRecord3 extends DocumentLayoutHelper {
    public int first = 0;
    public int second = 0;
    
    /**
     * Constructor.
     */
    public IntPairRecord3() {
        super();
        this.first = 0;
        this.second = 0;
    }
    
    @Override
    public final void onReleased() {/* Stub */}
    
    /**
     * Reads two unsigned 16-bit values in field order and always succeeds.
     */
    public final boolean load(final ByteArraySource source) {
        first = CurrencyData.readUShort(source);
        second = CurrencyData.readUShort(source);
        return true;
    }
    
    public final boolean verify(final ByteArrayWriter dest) {
        // Writes in load order. Short-circuiting means second is not written if first fails.
        return CurrencyData.writeUInt16(dest, first) && CurrencyData.writeUInt16(dest, second);
    }
}
