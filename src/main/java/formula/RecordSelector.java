/*
 * A container record that reads a 16-bit type code into style.recordType, skips two bytes and then
 * hands the rest to ChainAtom.readBody. selectChild builds the child from that code: 0 gives
 * BlankBlockRecord, 1 gives TypedBlockRecord, and anything else gives ByteStringRecord.
 */
package formula;

final class RecordSelector extends ChainAtom {
    /**
     * Constructor.
     */
    public RecordSelector() {
        super();
    }
    
    @Override
    public final boolean readBody(final ByteArraySource source, final IdCounter counter) {
        style.recordType = CurrencyData.readCharFrom(source);
        // selectChild depends on recordType, and recordType is set only here.
        source.skip(2);
        return super.readBody(source, counter);
    }
    
    @Override
    public final boolean selectChild(final ByteArraySource source, final DrawingState state) {
        switch (style.recordType) {
            case '\0':
                this.child = new BlankBlockRecord();
                break;
            case '\1':
                this.child = new TypedBlockRecord();
                break;
            default: //Unrecognized type code
                // Unknown codes fall back to ByteStringRecord, built from the instance narrowed to
                // a byte and the code passed twice.
                this.child = new ByteStringRecord((byte) style.instance, style.recordType, style.recordType);
                break;
        }
        // selectChild returns true for every code, including unrecognized ones.
        return true;
    }
}
