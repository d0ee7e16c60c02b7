/*
 * Holds eleven boolean flags and converts them to and from one 16-bit char, one bit per flag.
 * packFlags and unpackFlags use the same bit layout, so a round trip restores every field.
 */
package formula;

public final class BitFlags extends DocumentLayoutHelper {
    private boolean leftBorder;
    private boolean rightBorder;
    private boolean topBorder;
    private boolean bottomBorder;
    private boolean diagonal;
    public boolean hidden;
    public boolean locked;
    public boolean wrapped;
    public boolean shrink;
    private boolean indent;
    private boolean rtl;

    public BitFlags() {
        leftBorder = false;
        rightBorder = false;
        topBorder = false;
        bottomBorder = false;
        diagonal = false;
        hidden = false;
        locked = false;
        wrapped = false;
        shrink = false;
        indent = false;
        rtl = false;
    }

    /**
     * Sets bit k for the k-th field in declaration order, from leftBorder in bit 0 to rtl in bit
     * 10. For example, leftBorder and hidden alone give 1 | 32 = 33. The largest result is 2047,
     * which fits in a char.
     */
    public final char packFlags() {
        int bits = leftBorder ? 1 : 0;
        bits |= rightBorder ? 2 : 0;
        bits |= topBorder ? 4 : 0;
        bits |= bottomBorder ? 8 : 0;
        bits |= diagonal ? 16 : 0;
        bits |= hidden ? 32 : 0;
        bits |= locked ? 64 : 0;
        bits |= wrapped ? 128 : 0;
        bits |= shrink ? 256 : 0;
        bits |= indent ? 512 : 0;
        bits |= rtl ? 1024 : 0;
        return (char)bits;
    }

    /**
     * Reverses packFlags bit for bit. Bits 11 to 15 of packed are ignored.
     */
    public final void unpackFlags(char packed) {
        int v = packed;
        leftBorder = (v & 1) != 0;
        rightBorder = (v & 2) != 0;
        topBorder = (v & 4) != 0;
        bottomBorder = (v & 8) != 0;
        diagonal = (v & 16) != 0;
        hidden = (v & 32) != 0;
        locked = (v & 64) != 0;
        wrapped = (v & 128) != 0;
        shrink = (v & 256) != 0;
        indent = (v & 512) != 0;
        rtl = (v & 1024) != 0;
    }
}
