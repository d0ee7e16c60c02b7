/*
 * Reads and writes a fixed-size record body made of a type, a variant, a header matcher, a marker,
 * a length matcher, a trailer matcher, a count and an 8-byte signature. readBody and writeBody use
 * the same order. The type defaults to 1, the code for which RecordSelector creates this class.
 */
package formula;

final class TypedBlockRecord extends LineStyle {
    private char type = 0;
    private char variant = 0;
    private TripleCharMatcher header = null;
    private char marker = 0;
    private TripleCharMatcher lengthField = null;
    private TripleCharMatcher trailer = null;
    private char count = 0;
    private byte[] signature = null;
    
    /**
     * Constructor.
     */
    public TypedBlockRecord() {
        // The third header argument is 1, the record type that RecordSelector maps to this class.
        super((byte)0, '\0', (char)1);
        this.type = 1;
        this.variant = 0;
        this.header = new TripleCharMatcher();
        this.marker = 0;
        this.lengthField = new TripleCharMatcher();
        this.trailer = new TripleCharMatcher();
        this.count = 0;
        this.signature = new byte[8];
        // The signature is zeroed, so writing a freshly constructed record emits eight zero bytes.
        ArrayUtils.clearBytes(signature, 0, 8);
    }
    
    @Override
    public final void onReleased() {
        // Each matcher is released once and then set to null, so a repeated release does nothing.
        if (header != null) {
            header.release();
            header = null;
        }
        if (lengthField != null) {
            lengthField.release();
            lengthField = null;
        }
        if (trailer != null) {
            trailer.release();
            trailer = null;
        }
        signature = null;
    }
    
    @Override
    public final boolean readBody(final ByteArraySource source, final IdCounter counter) {
        // Field order here must match writeBody exactly.
        type = CurrencyData.readCharFrom(source);
        variant = CurrencyData.readCharFrom(source);
        header.read(source);
        marker = CurrencyData.readCharFrom(source);
        lengthField.read(source);
        trailer.read(source);
        count = CurrencyData.readCharFrom(source);
        // Exactly eight bytes are read into the array allocated in the constructor.
        for (int i=0; 8 > i; i++) {
            byte data = CurrencyData.readByteFrom(source);
            signature[i] = data;
        }
        return true;
    }
    
    @Override
    public final int getCount() {
        // The size is fixed and must equal the bytes that writeBody emits.
        return 34;
    }
    
    @Override
    public final boolean writeBody(final ByteArrayWriter dest, final IdCounter counter) {
        // Because of short-circuiting, the first failed write skips every later field in this
        // chain.
        boolean result = CurrencyData.writeChar(dest, type) && CurrencyData.writeChar(dest, variant) && header.write(dest)
            && CurrencyData.writeChar(dest, marker) && lengthField.write(dest)
            && trailer.write(dest) && CurrencyData.writeChar(dest, count);
        for (int i=0; 8 > i; i++) {
            byte data = signature[i];
            // Once result is false, the && skips the remaining signature writes.
            result = result && CurrencyData.writeByte(dest, data);
        }
        return result;
    }
}
