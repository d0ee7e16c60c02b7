/*
 * Holds four unsigned 16-bit values that load reads and verify writes, both in the order first to
 * fourth. load returns true in every case. verify writes the fields and reports whether every
 * write succeeded, stopping at the first failure.
 */
package formula;

/**
 * IntQuadRecord2
 */
public final class IntQuadRecord2 extends DocumentLayoutHelper {
    public int first = 0;
    public int second = 0;
    public int third = 0;
    public int fourth = 0;
    
    /**
     * Constructor.
     */
    public IntQuadRecord2() {
        super();
        this.first = 0;
        this.second = 0;
        this.third = 0;
        this.fourth = 0;
    }
    
    @Override
    public final void onReleased() {/* Stub */}
    
    public final boolean load(final ByteArraySource source) {
        // readUShort yields values from 0 to 65535, so every field stays non-negative after
        // loading.
        first = CurrencyData.readUShort(source);
        second = CurrencyData.readUShort(source);
        third = CurrencyData.readUShort(source);
        fourth = CurrencyData.readUShort(source);
        return true;
    }
    
    public final boolean verify(final ByteArrayWriter dest) {
        // Because of short-circuiting, a failed write leaves the remaining fields unwritten.
        return CurrencyData.writeUInt16(dest, first) && CurrencyData.writeUInt16(dest, second) &&
            CurrencyData.writeUInt16(dest, third) && CurrencyData.writeUInt16(dest, fourth);
    }
}
