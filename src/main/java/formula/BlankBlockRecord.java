/*
 * Reads and writes a fixed 34-byte record body made of a 16-bit kind value, a TripleCharMatcher
 * block and padding. On read, 26 bytes after the matcher are skipped. On write, thirteen zero
 * chars are emitted in their place, so a read then a write keeps the same length. The kind
 * defaults to 0, the code for which RecordSelector creates this class.
 */
package formula;

/**
* BlankBlockRecord
*/
final class BlankBlockRecord extends LineStyle {
    private char kind = 0;
    private TripleCharMatcher data = null;
    
    /**
     * Constructor.
     */
    public BlankBlockRecord() {
        super((byte)0, '\0', '\0');
        kind = 0;
        data = new TripleCharMatcher();
    }
    
    @Override
    public final void onReleased() {
        // The null check lets onReleased run more than once without releasing the matcher twice.
        if (data != null) {
            data.release();
            data = null;
        }
    }
    
    @Override
    public final boolean readBody(final ByteArraySource source, final IdCounter counter) {
        this.kind = CurrencyData.readCharFrom(source);
        data.read(source);
        // The reserved tail is skipped, so its contents are not kept and are written back as
        // zeros.
        source.skip(26);
        return true;
    }
    
    @Override
    public final int getCount() {
        // The size is fixed no matter what was read, and it must agree with the bytes readBody
        // consumes and writeBody emits.
        return 34;
    }
    
    @Override
    public final boolean writeBody(final ByteArrayWriter dest, final IdCounter counter) {
        // Because of short-circuiting, a failed kind write skips the matcher. The padding loop
        // still runs, and its write results are ignored.
        boolean result = CurrencyData.writeChar(dest, kind) && data.write(dest);
        for (int i=0; 13 > i; i++) {
            char value = 0;
            CurrencyData.writeChar(dest, value);
        }
        return result;
    }
}
