/*
 * Holds one 16-bit char value that is read and written as two bytes; attachTo copies the value
 * from another CharRecord5, and readFrom always reports success.
 */
package formula;

final class CharRecord5 extends TextNode {
    private char value = '\0';

    public CharRecord5() {
        value = 0;
    }

    // Required overrides.
    @Override
    public final TextNode createCopy() {
        return new CharRecord5();
    }

    /**
     * The argument is cast to CharRecord5, so passing any other TextNode throws
     * ClassCastException.
     */
    @Override
    public final void attachTo(TextNode dst) {
        super.attachTo(dst);

        // Attach.
        CharRecord5 src = (CharRecord5)dst;
        this.value = src.value;
    }

    public final boolean readFrom(DataReader dr) {
        value = CurrencyData.readChar2(dr);
        return true;
    }

    @Override
    public final int getByteLength() {
        return 2;
    }

    public final boolean write(BinaryOutput bo) {
        return CurrencyData.writeCharAlias(bo, value);
    }
}
