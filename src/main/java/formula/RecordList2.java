/*
 * Holds a list of RecordEntry2 entries, read back-to-back from one record body until its byte
 * length is used up. It writes them out in the same order.
 */
package formula;

final class RecordList2 extends LineStyle {
    public ValueList records = null;

    public RecordList2() {
        super((byte)0, (char)0, (char)RecordTypes.RT_PersistDirectoryAtom.code);

        this.records = CurrencyData.newDefault();
    }

    @Override
    public final void onReleased() {
        CurrencyData.releaseItems(records);

        if(records != null) {
            records.release();
            records = null;
        }
    }

    @Override
    public final boolean readBody(ByteArraySource source, IdCounter counter) {
        DrawingState state = (DrawingState)counter;
        boolean isValid = true;
        // The byte budget is this.style.length at the time of the call.
        int length = this.style.length;
        // For example, a 24-byte body holding entries of 8 and 16 bytes yields two entries and
        // ends at 0.
        while(isValid && length > 0) {
            RecordEntry2 record = new RecordEntry2();
            if(isValid && record.readFrom(source, state))
                isValid = true;
            else isValid = false;
    
            // Each entry is appended even when its read fails or overruns.
            CurrencyData.appendItem(this.records, record, false);
            int size = record.getSize();
            // An entry larger than the remaining budget marks the body invalid, which ends the
            // loop.
            if(size > length)
                isValid = false;
            length -= size;
        }
    
        return isValid;
    }

    @Override
    public final boolean writeBody(ByteArrayWriter sink, IdCounter counter) {
        DrawingState state = (DrawingState)counter;
        boolean isValid = true;
    
        int count = CurrencyData.countOf(records);
        int index = 0;
        while(index < count) {
            RecordEntry2 record = (RecordEntry2)CurrencyData.itemAt(records, index);
            // Once one write fails, the short-circuit skips the remaining entries.
            isValid = isValid && record.writeTo(sink, state);
            index++;
        }
    
        return isValid;
    }
}
