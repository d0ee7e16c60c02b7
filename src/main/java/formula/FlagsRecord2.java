/*
 * Wraps a two-byte flag word in which bit 0 is visible and bit 1 is locked. Both read paths decode
 * the booleans from the word. Both write paths rebuild the word from the booleans first, so any
 * other bits that were read in are dropped on output. For example, reading 0x0007 sets both flags,
 * and writing then emits 0x0003.
 */
package formula;

final class FlagsRecord2 extends TextNode {
    public boolean visible = false;
    private boolean locked = false;
    private char flags = 0;

    public FlagsRecord2() {
        this.visible = false;
        this.locked = false;
        this.flags = 0;
    }

    // Reads the 16-bit little-endian flag word.
    @Override
    public final boolean acceptsBytes(byte[] buffer, IntHolder2 offset) {
        this.flags = (char) ((buffer[offset.value] & 255) + ((buffer[offset.value + 1] & 255) << 8));
        // Bits above bit 1 stay in flags but are not reflected in either boolean.
        this.visible = (this.flags & 1) != 0;
        this.locked = (this.flags & 2) != 0;
        if (offset != null) {
            offset.value = offset.value + 2;
        }
        return true;
    }

    public final boolean readFrom(DataReader reader) {
        this.flags = CurrencyData.readChar(reader);
        this.visible = (this.flags & 1) != 0;
        this.locked = (this.flags & 2) != 0;
        return true;
    }

    @Override
    public final int getByteLength() {
        // The flag word has a fixed size. CellRecord, RangeRecord, StringRecord and ValueRecord
        // add this value into their own lengths.
        return 2;
    }

    @Override
    public final boolean fillBytes(byte[] buffer, IntHolder2 offset) {
        // The stored word is overwritten here, so setting visible or locked directly takes effect
        // on the next write.
        this.flags = (char) ((this.visible ? 1 : 0) | (this.locked ? 2 : 0));
        buffer[offset.value] = (byte) (short) this.flags;
        buffer[offset.value + 1] = (byte) ((short) this.flags >>> 8 & 255);
        if (offset != null) {
            offset.value = offset.value + 2;
        }
        return true;
    }

    public final boolean writeTo(BinaryOutput writer) {
        this.flags = (char) ((this.visible ? 1 : 0) | (this.locked ? 2 : 0));
        return CurrencyData.writeChar(writer, this.flags);
    }

    @Override
    public final TextNode createCopy() {
        return new FlagsRecord2();
    }

    @Override
    public final void attachTo(TextNode node) {
        super.attachTo(node);
        // The cast fails with ClassCastException for any other node type. All three fields are
        // copied, including the raw word.
        FlagsRecord2 other = (FlagsRecord2) node;
        this.visible = other.visible;
        this.locked = other.locked;
        this.flags = other.flags;
    }

    @Override
    public final boolean canAttach(TextNode node) {
        FlagsRecord2 other = (FlagsRecord2) node;
        return this.visible == other.visible && this.locked == other.locked && this.flags == other.flags;
    }
}
