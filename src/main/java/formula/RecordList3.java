/*
 * Reads and writes a counted list of ValueSlot entries, with an extra prefix char when mode is 1.
 * readRecords consumes the count and then the slots. computeSize works out the total again from
 * the slots, and write emits that total less 2, followed by the slots.
 */
package formula;

public final class RecordList3 extends DocumentLayoutHelper {
    public char _prefix;
    public ValueList _slots;

    public RecordList3() {
        this._prefix = 0;
        this._slots = CurrencyData.newDefault();
    }

    @Override
    public final void onReleased() {
        CurrencyData.releaseList(this._slots);
        if(this._slots != null) {
            this._slots.release();
            this._slots = null;
        }

    }

    public final boolean readRecords(ByteArraySource source, int mode) {
        int remaining = CurrencyData.readCount(source);
        if(mode == 1) {
            this._prefix = (char)CurrencyData.readCount(source);
            // The count read first also covers the prefix, so 2 is taken off. For example, a count
            // of 10 in mode 1 leaves 8 for the slots.
            remaining = (char)(remaining - 2);
        }

        while(remaining > 0) {
            ValueSlot slot = new ValueSlot();
            char slotSize = slot.read(source);
            // A zero-size slot would loop forever, and an oversized one would run past the count,
            // so both end the read with false. Slots added before that point stay in the list.
            if(slotSize == 0 || slotSize > remaining) {
                return false;
            }
            CurrencyData.addSlot(this._slots, slot, false);
            remaining = (char)(remaining - slotSize);
        }

        return true;
    }

    public final char computeSize(int mode) {
        int headerSize = mode == 1?4:2;
        int count = CurrencyData.sizeOf(this._slots);
        char size = (char)headerSize;

        for(int index = 0; index < count; ++index) {
            ValueSlot slot = (ValueSlot)CurrencyData.getRecord(this._slots, index);
            size = (char)(slot.getEncodedSize() + size);
        }

        return size;
    }

    public final boolean write(ByteArrayWriter writer, int mode) {
        // The written count leaves out the count field itself. In mode 1 with slots of size 3 and
        // 5, computeSize gives 4+3+5=12, and 10 is written.
        boolean result = CurrencyData.writeChar(writer, (char)(this.computeSize(mode) - 2))?true:false;
        if(mode == 1) {
            result = result && CurrencyData.writeChar(writer, this._prefix)?true:false;
        }

        int count = CurrencyData.sizeOf(this._slots);

        for(int index = 0; index < count; ++index) {
            ValueSlot slot = (ValueSlot)CurrencyData.getRecord(this._slots, index);
            result = result && slot.write(writer);
        }

        return result;
    }
}
