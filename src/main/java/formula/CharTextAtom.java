/*
 * Reads a char count and a byte count after the base fields, then the chars and the bytes. size3
 * counts each char as 2 bytes, plus 8 bytes for the two counts.
 */
package formula;

public final class CharTextAtom extends ExtendedRecord3 {
    private int charCount = 0;
    private int byteCount = 0;
    private char[] chars = null;
    private byte[] bytes = null;

    @Override
    public final void onReleased() {
        this.chars = null;
        this.bytes = null;
    }

    @Override
    public final boolean read(final DataReader reader) {
        boolean ok;
        final boolean status = super.read(reader);
        this.charCount = CurrencyData.readInt32(reader);
        this.byteCount = CurrencyData.readInt32(reader);
        // If either count is negative, both are reset to zero with empty arrays, and the read
        // fails before any payload is read.
        if (this.charCount < 0 || this.byteCount < 0) {
            this.charCount = 0;
            this.byteCount = 0;
            this.chars = new char[0];
            this.bytes = new byte[0];
            return false;
        }
        this.chars = new char[this.charCount];
        // Chars are read only when the base read succeeded, though the array is still allocated;
        // the bytes are read in either case. Example: counts 3 and 5 give base + 8 + 6 + 5 = base
        // + 19.
        if (status) {
            CurrencyData.readChars(reader, this.chars, this.charCount);
            ok = true;
        } else {
            ok = false;
        }
        this.bytes = new byte[this.byteCount];
        CurrencyData.readBytes(reader, this.bytes, 0,
                this.byteCount, true);
        return ok;
    }

    @Override
    public final int size3() {
        return super.size3() + 4 + 4 + this.charCount * 2
                + this.byteCount;
    }

    public CharTextAtom() {
        super();
        this.charCount = 0;
        this.byteCount = 0;
        this.chars = null;
        this.bytes = null;
    }
}
