/*
 * Reads and writes a body made of one flag byte, one pad byte, and a record handled by its own
 * BlipRecordFactory, which this class creates and releases.
 */
package formula;

final class BlipEntityRecord extends LineStyle {
    private byte flagByte = 0;
    private BlipRecordFactory factory = null;

    public BlipEntityRecord() {
        super((byte) 0, (char) 0, (char) RecordTypes.RT_BlipEntity9Atom.code);
        this.flagByte = (byte) 0;
        this.factory = new BlipRecordFactory();
    }

    @Override
    public final void onReleased() {
        if (this.factory != null) {
            this.factory.release();
            this.factory = null;
        }
    }

    @Override
    public final boolean readBody(ByteArraySource source, IdCounter context) {
        this.flagByte = CurrencyData.readByteFrom(source);
        // The pad byte is skipped on read and written back as 0, so its input value is not kept.
        source.skip(1);
        return this.factory.readRecord(source);
    }

    @Override
    public final int getCount() {
        int sz = super.getCount();
        // These two increments cover the flag and pad bytes; the factory's record size follows.
        ++sz;
        ++sz;
        sz += this.factory.getRecordSize();
        return sz;
    }

    @Override
    public final boolean writeBody(ByteArrayWriter writer, IdCounter context) {
        boolean result = true;
        result = result && CurrencyData.writeByteTo(writer, this.flagByte);
        result = result && CurrencyData.writeByteTo(writer, (byte) 0);
        result = result && this.factory.writeRecord(writer);
        return result;
    }
}
