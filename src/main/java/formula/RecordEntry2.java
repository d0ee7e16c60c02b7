/*
 * Reads and writes one entry: a 32-bit header packing a 20-bit length and a 12-bit value count,
 * followed by that many integer records.
 */
package formula;

final class RecordEntry2 extends DocumentLayoutHelper {
    public int length = 0;
    public ValueList values = null; //  array of integers

    public RecordEntry2() {
        super();

        this.length = 0;
        this.values = CurrencyData.newDefault();
    }

    @Override
    public final void onReleased() {
        CurrencyData.releaseItems(values);

        if(values != null) {
            values.release();
            values = null;
        }
    }

    public final boolean readFrom(ByteArraySource source, DrawingState state) {
        int info = CurrencyData.readHeader(source);
        //  low 20 bits hold the length, high 12 bits the value count
        this.length = 0xfffff & info;
        // For example, header 0x00300010 gives length 16 and count 3.
        int count = (info & ~0xfffff) >>> 20;
        int index = 0;
        while(index < count) {
            IntRecord3 value = new IntRecord3();
            value.read(source);
            CurrencyData.appendItem(this.values, value, false);
            index++;
        }
    
        // Returns true whatever the individual reads produced.
        return true;
    }

    public final boolean writeTo(ByteArrayWriter sink, DrawingState state) {
        // The count is masked to 12 bits and the length to 20 bits, so larger values lose their
        // high bits.
        boolean isValid = CurrencyData.writeHeader(sink,
            (CurrencyData.sizeOf(values) & 0xfff) << 20 | this.length & 0xfffff);
        int count = CurrencyData.countOf(values);

        int index = 0;
        while(index < count) {
            IntRecord3 value = (IntRecord3)CurrencyData.itemAt(values, index);
            isValid = isValid && value.write(sink);
            index++;
        }

        return isValid;
    }

    public final int getSize() {
        // Counts four header bytes plus four per value, so three values give 16.
        return (4 + 4 * CurrencyData.sizeOf(this.values));
    }
}
