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
        super((byte)0, '\0', (char)1);
        this.type = 1;
        this.variant = 0;
        this.header = new TripleCharMatcher();
        this.marker = 0;
        this.lengthField = new TripleCharMatcher();
        this.trailer = new TripleCharMatcher();
        this.count = 0;
        this.signature = new byte[8];
        // The signature starts zeroed, so writing before reading emits eight zero bytes.
        ArrayUtils.clearBytes(signature, 0, 8);
    }
    
    @Override
    public final void onReleased() {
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
    public final boolean accepts(final ByteArraySource source, final IdCounter counter) {
        // Field order here must match allowsDrop exactly.
        type = Currency.readCharFrom(source);
        variant = Currency.readCharFrom(source);
        header.read(source);
        marker = Currency.readCharFrom(source);
        lengthField.read(source);
        trailer.read(source);
        count = Currency.readCharFrom(source);
        // The signature is always exactly eight bytes.
        for (int i=0; 8 > i; i++) {
            byte data = Currency.readByteFrom(source);
            signature[i] = data;
        }
        return true;
    }
    
    @Override
    public final int getCount() {
        // The size is fixed at 34 whatever the fields hold.
        return 34;
    }
    
    @Override
    public final boolean allowsDrop(final ByteArrayWriter dest, final IdCounter counter) {
        boolean result = Currency.putChar(dest, type) && Currency.putChar(dest, variant) && header.matches(dest)
            && Currency.putChar(dest, marker) && lengthField.matches(dest)
            && trailer.matches(dest) && Currency.putChar(dest, count);
        for (int i=0; 8 > i; i++) {
            byte data = signature[i];
            // After a failed put, the remaining bytes are not written because of short-circuiting.
            result = result && Currency.putByte(dest, data);
        }
        return result;
    }
}
