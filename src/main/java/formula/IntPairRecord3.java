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
     * Reads two 32-bit values (a point or a ratio of the binary slide records) in field order and
     * always succeeds.
     */
    public final boolean load(final ByteArraySource source) {
        first = CurrencyData.readInt(source);
        second = CurrencyData.readInt(source);
        return true;
    }
    
    public final boolean verify(final ByteArrayWriter dest) {
        // Writes in load order. Short-circuiting means second is not written if first fails.
        return CurrencyData.writeInt32(dest, first) && CurrencyData.writeInt32(dest, second);
    }
}
