/*
 * Holds one 32-bit int that is read and written as four bytes; attachTo copies the value from
 * another IntRecord4, and readFrom always reports success.
 */
package formula;

final class IntRecord4 extends TextNode {
    private int value = 0;

    public IntRecord4() {
        value = 0;
    }

    // Required overrides.
    @Override
    public final TextNode createCopy() {
        return new IntRecord4();
    }

    @Override
    public final void attachTo(TextNode dst) {
        super.attachTo(dst);

        // Attach.
        IntRecord4 src = (IntRecord4)dst;
        this.value = src.value;
    }

    public final boolean readFrom(DataReader dr) {
        value = CurrencyData.readInt32(dr);
        return true;
    }

    @Override
    public final int getByteLength() {
        return 4;
    }

    public final boolean write(BinaryOutput bo) {
        return CurrencyData.writeInt32(bo, value);
    }
}
