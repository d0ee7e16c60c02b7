package formula;

public final class Table2 extends DocumentLayoutHelper
{
    public char count;
    public short[] values;
    public ValueList parts;
    
    public Table2() {
        this.count = '\0';
        this.values = null;
        this.parts = null;
        this.count = '\0';
        this.values = null;
        this.parts = CurrencyData.newDefault();
    }
    
    @Override
    public final void onReleased() {
        this.values = null;
        CurrencyData.clearList(this.parts);
        if (this.parts != null) {
            this.parts.release();
            this.parts = null;
        }
    }
    
    public final void append(final short a0, final short a1, final Section2 buf) {
        ++this.count;
        final short[] v = new short[this.count + 1];
        if (this.count > '\u0001') {
            ArrayUtils.copyShorts(v, 0, this.values, 0, this.count);
        }
        else {
            v[0] = a0;
        }
        this.values = null;
        this.values = v;
        CurrencyData.appendToList(this.parts, buf, false);
        this.values[this.count] = a1;
    }
    
    public final void readFrom(final byte[] buffer, final char recordLength) {
        int nRecordOffset = 0;
        final int limit = Math.min(buffer.length, recordLength);
        this.count = (char)(buffer[1] & 0xFF);
        this.values = new short[this.count + 1];
        nRecordOffset = 2;
        for (int i = 0; i < this.count + 1 && nRecordOffset + 1 < limit; ++i) {
            final short n = (short)((buffer[nRecordOffset] & 0xFF) + ((buffer[nRecordOffset + 1] & 0xFF) << 8));
            nRecordOffset += 2;
            this.values[i] = n;
        }
        for (int i = 0; i < this.count && nRecordOffset + 3 < limit; ++i) {
            final Section2 section2 = new Section2();
            nRecordOffset = section2.readFrom(buffer, (char)limit, nRecordOffset);
            CurrencyData.appendToList(this.parts, section2, false);
        }
    }
    
    public final char computeSize() {
        char n = '\u0002';
        n += (char)(this.count + 1 << 1);
        for (int n2 = CurrencyData.countOf(this.parts), i = 0; i < n2; ++i) {
            n += ((Section2)CurrencyData.itemAt(this.parts, i)).computeSize();
        }
        return n;
    }
    
    public final void writeTo(final byte[] buffer) {
        int n = 0;
        int n2 = 0;
        buffer[0] = 0;
        buffer[1] = (byte)this.count;
        n2 = 2;
        for (int i = 0; i < this.count + 1; ++i) {
            n = this.values[i];
            buffer[n2] = (byte)(n & 0xFF);
            buffer[n2 + 1] = (byte)(n >>> 8 & 0xFF);
            n2 += 2;
        }
        for (int n3 = CurrencyData.countOf(this.parts), j = 0; j < n3; ++j) {
            n2 = ((Section2)CurrencyData.itemAt(this.parts, j)).writeTo(buffer, n2);
        }
    }
}
