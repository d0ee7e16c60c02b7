/*
 * Serializes a fixed 16-byte record made of a 2-byte code, a 2-byte scale and a 4-byte value,
 * followed by 8 more bytes. attachTo copies the three fields from another NumberRecord, and
 * canAttach compares them.
 */
package formula;

final class NumberRecord extends TextNode {
    private char code = 0;
    private short scale = 0;
    private int value = 0;

    public final void setCode(char value) {
        this.code = value;
    }

    public final char getCode() {
        return this.code;
    }

    public final void setScale(short value) {
        this.scale = value;
    }

    public final short getScale() {
        return this.scale;
    }

    public final int getValue() {
        return this.value;
    }

    public final void setValue(int value) {
        this.value = value;
    }

    public NumberRecord() {
    }

    @Override
    public final void onReleased() {
    }

    public final boolean readFrom(DataReader reader) {
        this.code = CurrencyData.readChar(reader);
        this.scale = CurrencyData.readShort(reader);
        this.value = CurrencyData.readInt32(reader);
        // trailing 8 bytes are read and discarded
        CurrencyData.readLong(reader);
        return true;
    }

    @Override
    public final int getByteLength() {
        // 2 + 2 + 4 + 8 = 16, which includes the trailing 8-byte block.
        return 16;
    }

    public final boolean writeTo(BinaryOutput writer) {
        // The trailing 8 bytes are always written as zero, so whatever was read there is not
        // carried through a read-write round trip.
        return CurrencyData.writeChar(writer, this.code) && CurrencyData.writeShort(writer, this.scale) && CurrencyData.writeInt32(writer, this.value) && CurrencyData.writeLong(writer, 0L);
    }

    @Override
    public final TextNode createCopy() {
        return new NumberRecord();
    }

    @Override
    public final void attachTo(TextNode node) {
        super.attachTo(node);
        // The cast throws ClassCastException if node is not a NumberRecord.
        NumberRecord other = (NumberRecord) node;
        this.code = other.code;
        this.scale = other.scale;
        this.value = other.value;
    }

    @Override
    public final boolean canAttach(TextNode node) {
        // Any other node type reports no match instead of failing on the cast below.
        if (!(node instanceof NumberRecord)) {
            return false;
        }
        NumberRecord other = (NumberRecord) node;
        return this.code == other.code && this.scale == other.scale && this.value == other.value;
    }
}
