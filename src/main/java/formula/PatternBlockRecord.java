/*
 * Reads a flag char of which only bit 0 is kept, a TripleCharMatcher header, a code byte, one
 * padding byte and then a RecordSelector body. verify writes the same fields back in the same
 * order. getCount adds the fixed prefix to the body's own size.
 */
package formula;

/**
* PatternBlockRecord
*/
final class PatternBlockRecord extends DocumentLayoutHelper {
    private boolean flag = false;
    private TripleCharMatcher header = null;
    private byte code = 0;
    private RecordSelector body = null;
    
    /**
     * Constructor.
     */
    public PatternBlockRecord() {
        super();
        this.flag = false;
        this.header = new TripleCharMatcher();
        this.code = 0;
        this.body = new RecordSelector();
    }
    
    @Override
    public final void onReleased() {
        // Each child is released once and then set to null, so a repeated release does nothing.
        if (header != null) {
            header.release();
            header = null;
        }
        if (body != null) {
            body.release();
            body = null;
        }
    }
    
    public final boolean load(final ByteArraySource source, final DrawingState state) {
        char sourceValue = CurrencyData.readCharFrom(source);
        // Only the low bit survives: a stored value of 3 loads as true and is written back as 1.
        this.flag = (sourceValue & 1) != 0;
        header.read(source);
        this.code = CurrencyData.readByteFrom(source);
        // The padding byte is discarded here, and verify writes it back as zero.
        source.skip(1);
        // The state must also be an IdCounter, or this cast throws ClassCastException.
        return body.readBody(source, (IdCounter)state);
    }
    
    public final int getCount() {
        // The 10 counts the fields in front of the body: the flag char, the header, the code byte
        // and the padding byte.
        return 10 + body.getCount();
    }
    
    public final boolean verify(final ByteArrayWriter dest, final DrawingState state) {
        int charValue = flag ? 1 : 0;
        return CurrencyData.writeChar(dest, (char)charValue) &&
            header.write(dest) &&
            CurrencyData.writeByte(dest, code) &&
            CurrencyData.writeByte(dest, (byte)0) &&
            body.writeBody(dest, state);
    }
}
