/*
 * Two-byte record holding a char of bit flags, read and written as one unit; hasFlag tests bits in
 * it.
 */
package formula;

final class CharRecord4 extends TextNode {

    public char flags = 0;

    public CharRecord4() {
        flags = 0;
    }

    @Override
    public final void onReleased() {
        // primitives only; nothing to release
    }

    @Override
    public final boolean readFrom(CharCode fmt, DataReader reader, int readerLen) {
        flags = CurrencyData.readChar2(reader);
        return true;
    }

    @Override
    public final int getLength(CharCode fmt) {
        return 2;
    }

    @Override
    public final boolean writeTo(CharCode fmt, BinaryOutput writer) {
        return CurrencyData.writeCharAlias(writer, flags);
    }

    /**
     * True only when every bit of flag is set: with flags 0x6, flag 0x2 gives true, while flag 0x9
     * gives 0x6 & 0x9 = 0, which is not 0x9, so false.
     */
    public final boolean hasFlag(char flag) {
        return (flags & flag) == flag;
    }
}
