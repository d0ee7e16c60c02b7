/*
 * Holds a single byte reported through onByte and hands it back from createHandler; the other
 * callbacks do nothing, and both bracket and wrap queries answer false.
 */
package formula;

final class ByteFlagsRecord extends CellProperties {
    private byte value = 0;

    public ByteFlagsRecord() {
    }

    @Override
    public final void onReleased() {
    }

    @Override
    public final void onByte(byte value) {
        this.value = value;
    }

    @Override
    public final void onFlag(boolean flag) {
    }

    @Override
    public final void onReversed(boolean flag) {
    }

    @Override
    public final byte createHandler() {
        // Returns the last byte passed to onByte, or 0 if onByte was never called.
        return this.value;
    }

    @Override
    public final boolean isBracketed() {
        return false;
    }

    @Override
    public final boolean isWrapped() {
        return false;
    }

    @Override
    public final TextNode createCopy() {
        // The copy starts at 0, because the stored byte is not carried over.
        return new ByteFlagsRecord();
    }

    @Override
    public final void attachTo(TextNode node) {
        super.attachTo(node);
    }

    @Override
    public final boolean canAttach(TextNode node) {
        return super.canAttach(node);
    }
}
