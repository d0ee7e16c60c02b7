package formula;

/**
 * The media atom at the head of a sound or video container (record type 0x1004): the external
 * object id, 4 bytes, then the loop/rewind/narration flags, 2 bytes, and 2 unused bytes.
 */
final class ExternalMediaAtom extends LineStyle {
    public int objectId = 0;
    public char flags = 0;
    public char unused = 0;

    public ExternalMediaAtom() {
        super((byte) 0, '\u0000', (char) 0x1004);
    }

    @Override
    public final boolean readBody(ByteArraySource source, IdCounter counter) {
        this.objectId = CurrencyData.readInt(source);
        this.flags = CurrencyData.readUInt16(source);
        this.unused = CurrencyData.readUInt16(source);
        return true;
    }

    @Override
    public final int getCount() {
        return super.getCount() + 8;
    }

    @Override
    public final boolean writeBody(ByteArrayWriter writer, IdCounter counter) {
        return CurrencyData.writeInt(writer, this.objectId) && CurrencyData.writeUInt16(writer, this.flags)
                && CurrencyData.writeUInt16(writer, this.unused);
    }
}
