/*
 * Splits an int into two 16-bit halves and joins them back together.
 */
package formula;

public final class PackedCharPair extends DocumentLayoutHelper {
    public char low = '\0';
    public char high = '\0';

    public PackedCharPair() {
        this.low = 0;
        this.high = 0;
    }

    public final void setPacked(int value) {
        this.low = (char)value;
        // Example: 0x00030002 gives low 2 and high 3, and getPacked rebuilds 0x00030002.
        this.high = (char)(value >>> 16);
    }

    public final int getPacked() {
        return this.low | this.high << 16;
    }
}
